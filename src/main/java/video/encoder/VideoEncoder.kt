/*
 * Feeds bitmaps to an H.264 MediaCodec encoder through its input Surface and writes the encoded
 * output to a MediaMuxer. drawFrame drains ready output before painting each bitmap, and
 * drainEncoder moves encoded buffers into the muxer with timestamps it computes itself. The
 * encoder, surface, muxer and bufferInfo are public and set outside this class, and must be ready
 * before the first drawFrame. Clearing encoding makes the next drain end input and release
 * everything.
 */
package video.encoder

import reporting.ErrorReporter
import android.graphics.Bitmap
import android.graphics.Color
import android.media.MediaCodec
import android.media.MediaMuxer
import android.util.Log
import android.view.Surface

class VideoEncoder {
    val mimeType = "video/avc"
    var inputSurface: Surface? = null
    var muxer: MediaMuxer? = null
    var encoder: MediaCodec? = null
    var bufferInfo: MediaCodec.BufferInfo? = null
    var trackIndex: Int = 0
    var muxerStarted: Boolean = false
    /**
     * Presentation time for the next written sample, in microseconds; it grows by one frame period
     * per sample.
     */
    var nextPtsUs: Long = 0

    val iFrameInterval = 5
    var encoding = true
    /**
     * Controls timestamp spacing only: at 30, each sample comes 1000000 / 30 = 33333 µs after the
     * last, by integer division.
     */
    var frameRate = 30

    fun drawFrame(bitmap: Bitmap?) {
        if (encoding) {
            try {
                // Draining first frees output buffers so the codec can take the new frame; a drain
                // failure is reported and drawing still goes ahead.
                drainEncoder(false)
            } catch (e: IllegalStateException) {
                Log.getStackTraceString(e)
                ErrorReporter.getInstance().recordException(e)
            }

            val surface = inputSurface
            if (surface != null) {
                val canvas = surface.lockCanvas(null)
                // Painting black first clears the whole surface, since the bitmap is drawn at the
                // top-left at its own size and may not cover it.
                canvas.drawColor(Color.BLACK)
                try {
                    canvas.drawBitmap(bitmap!!, 0f, 0f, null)
                } finally {
                    inputSurface!!.unlockCanvasAndPost(canvas)
                }
            }
        }
    }

    /**
     * Pulls encoded buffers until none are ready. With endOfStream set, it first signals end of
     * input and keeps polling until the end-of-stream buffer appears.
     */
    fun drainEncoder(endOfStream: Boolean) {
        if (endOfStream) {
            encoder!!.signalEndOfInputStream()
        }

        var encodeOutputBuffers = encoder!!.outputBuffers
        while (encoding) {
            val encoderStatus = encoder!!.dequeueOutputBuffer(bufferInfo!!, 2500)

            when {
                // Without end of stream, an empty poll ends this drain; with it, the loop keeps
                // polling with a 2500 µs timeout.
                encoderStatus == MediaCodec.INFO_TRY_AGAIN_LATER -> if (!endOfStream) break
                encoderStatus == MediaCodec.INFO_OUTPUT_BUFFERS_CHANGED -> encodeOutputBuffers =
                    encoder!!.outputBuffers

                // The muxer needs the codec's output format to add its track, so the track is
                // added and the muxer started here, once.
                encoderStatus == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED -> {
                    if (muxerStarted) throw RuntimeException("format changed twice")
                    val newFormat = encoder!!.outputFormat
                    muxer?.let {
                        trackIndex = it.addTrack(newFormat)
                        it.start()
                    }

                    muxerStarted = true
                }

                encoderStatus < 0 -> Unit

                else -> {
                    val encodedData = encodeOutputBuffers!![encoderStatus]
                        ?: throw RuntimeException(
                            "encoderOutputBuffer " + encoderStatus +
                                    " was null"
                        )

                    if ((bufferInfo!!.flags and MediaCodec.BUFFER_FLAG_CODEC_CONFIG) != 0) {
                        // Codec config data is not written as a sample
                        bufferInfo!!.size = 0
                    }

                    if (bufferInfo!!.size != 0) {
                        if (!muxerStarted) throw RuntimeException("muxer hasn't started")

                        // adjust the ByteBuffer values to match BufferInfo
                        encodedData.position(bufferInfo!!.offset)
                        encodedData.limit(bufferInfo!!.offset + bufferInfo!!.size)
                        // Timestamps are assigned in output order rather than taken from the
                        // codec, so samples sit exactly one frame period apart.
                        bufferInfo!!.presentationTimeUs = nextPtsUs
                        nextPtsUs += 1000000L / frameRate
                        muxer?.writeSampleData(trackIndex, encodedData, bufferInfo!!)
                    }

                    encoder!!.releaseOutputBuffer(encoderStatus, false)

                    if ((bufferInfo!!.flags and MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0) {
                        break
                    }
                }
            }
            if (!encoding) {
                // Encoding was stopped: end the input stream, then free the encoder
                try {
                    encoder!!.signalEndOfInputStream()
                    try {
                        release()
                    } catch (e: Exception) {
                        ErrorReporter.getInstance().recordException(e)
                    }
                } catch (e: IllegalStateException) {
                    ErrorReporter.getInstance().recordException(e)
                }
                break
            }
        }
    }

    /**
     * Stops and frees the encoder, surface and muxer in that order. A failure in one step is
     * reported and does not stop the rest, and a field is nulled only after its release succeeds.
     */
    fun release() {
        if (encoder != null) {
            try {
                encoder!!.stop()
            } catch (e: Exception) {
                ErrorReporter.getInstance().recordException(e)
            }
            try {
                encoder!!.release()
                encoder = null
            } catch (e: Exception) {
                ErrorReporter.getInstance().recordException(e)
            }
        }
        if (inputSurface != null) {
            try {
                inputSurface!!.release()
                inputSurface = null
            } catch (e: Exception) {
                Log.getStackTraceString(e)
                ErrorReporter.getInstance().recordException(e)
            }
        }
        if (muxer != null) {
            try {
                muxer!!.stop()
            } catch (e: Exception) {
                Log.getStackTraceString(e)
                ErrorReporter.getInstance().recordException(e)
            }
            try {
                muxer!!.release()
                muxer = null
            } catch (e: Exception) {
                Log.getStackTraceString(e)
                ErrorReporter.getInstance().recordException(e)
            }
        }
    }
}
