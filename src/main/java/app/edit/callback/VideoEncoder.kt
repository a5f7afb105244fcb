/*
 * Draws slideshow frames onto an encoder input Surface through a Canvas and moves the encoded AVC
 * output into a MediaMuxer. Each drawFrame call first drains pending output, then locks the
 * canvas, passes the frame rate and size to the shared renderer, paints the layers and posts the
 * frame to the encoder. drainEncoder adds the track and starts the muxer on the first output
 * format, writes samples using its own clock, and releases everything once running turns false.
 * The encoder and bufferInfo must be assigned before drainEncoder runs, because it dereferences
 * them with !!.
 */
package app.edit.callback

import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Matrix
import android.media.MediaCodec
import android.media.MediaFormat
import android.media.MediaMuxer
import android.view.Surface
import app.effect.frames.SlideshowRenderer
import reporting.ErrorReporter
import java.nio.ByteBuffer

class VideoEncoder {

    var encoder: MediaCodec? = null
    var muxer: MediaMuxer? = null
    var surface: Surface? = null
    /**
     * Both methods check this flag. When it is false, drawFrame does nothing, and the drain loop
     * breaks to signal end of input and call release.
     */
    var running = true

    /**
     * Set once, on the first INFO_OUTPUT_FORMAT_CHANGED; a second format change throws, and sample
     * writes before it throw.
     */
    var muxerStarted: Boolean = false
    /**
     * Index returned by addTrack; it is valid only after muxerStarted is true.
     */
    var videoTrackIndex: Int = 0

    val mimeType: String = MediaFormat.MIMETYPE_VIDEO_AVC

    val iFrameInterval: Int = 5

    /**
     * Starts at 0 and grows with each sample written; release does not reset it.
     */
    var presentationTimeUs: Long = 0

    /**
     * Reused for every dequeueOutputBuffer call, which fills its offset, size, flags and
     * timestamp.
     */
    var bufferInfo: MediaCodec.BufferInfo? = null

    fun drawFrame(
        feed: Int, width: Int, height: Int, frameRate: Int
    ) {
        if (running) {
            try {
                // Draining before drawing frees encoder output so the next posted frame can be
                // consumed; an IllegalStateException is recorded and drawing continues.
                drainEncoder(false)
            } catch (e: IllegalStateException) {
                ErrorReporter.getInstance().recordException(e);
            }

            if (surface != null) {
                val canvas: Canvas? = surface!!.lockCanvas(null)
                // These values are set before any drawing call; frameRate is also read by
                // drainEncoder to step the sample clock.
                renderer.value.frameRate = frameRate
                renderer.value.viewWidth = width
                renderer.value.viewHeight = height
                // Fills the locked canvas with black so the layers drawn afterward start from a
                // known background.
                canvas!!.drawColor(Color.BLACK)
                // Layers paint in this order: drawFrames, frameBitmap, effectBitmap, drawFrame,
                // then drawEffect, so each later layer covers earlier ones; the identity Matrix
                // places bitmaps at the origin, unscaled.
                renderer.value.drawFrames(canvas, feed, width, height)
                if (renderer.value.frameBitmap != null) canvas.drawBitmap(
                    renderer.value.frameBitmap!!,
                    Matrix(),
                    renderer.value.bitmapPaint.value
                )
                if (renderer.value.effectBitmap != null) {
                    canvas.drawBitmap(
                        renderer.value.effectBitmap!!,
                        Matrix(),
                        renderer.value.bitmapPaint.value
                    )
                }

                renderer.value.drawFrame(canvas, feed, width, height)
                renderer.value.drawEffect(canvas, feed, width, height)

                // Posting hands the frame to the encoder; running is checked again because it may
                // have changed while drawing.
                if (running) surface!!.unlockCanvasAndPost(canvas)
            }
        }
    }


    /**
     * Reuses SlideshowRenderer.current, creating it only when it is null, so this encoder draws
     * with the renderer stored there.
     */
    val renderer = lazy {
        if (SlideshowRenderer.current == null) SlideshowRenderer.current = SlideshowRenderer()
        SlideshowRenderer.current!!
    }

    fun drainEncoder(endOfStream: Boolean) {
        if (endOfStream) {
            // Surface input has no input buffers to queue, so end of stream is signalled on the
            // codec itself.
            encoder!!.signalEndOfInputStream()
        }

        var encoderOutputBuffers: Array<ByteBuffer?> = encoder!!.outputBuffers
        while (true) {
            if (running.not()) break
            // Waits at most 2500 µs for an output buffer.
            val encoderStatus = encoder!!.dequeueOutputBuffer(bufferInfo!!, 2500)
            if (encoderStatus == MediaCodec.INFO_TRY_AGAIN_LATER) {
                // A normal drain returns as soon as no output is ready, so drawFrame is not held
                // up. At end of stream it keeps polling until the end-of-stream flag arrives.
                if (endOfStream.not()) return
            } else if (encoderStatus == MediaCodec.INFO_OUTPUT_BUFFERS_CHANGED) {
                // Refetches the buffer array because the indices returned after this status refer
                // to the new set.
                encoderOutputBuffers = encoder!!.outputBuffers
            } else if (encoderStatus == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
                if (muxerStarted) {
                    throw RuntimeException("format changed twice")
                } else {
                    val newFormat: MediaFormat = encoder!!.outputFormat
                    if (muxer != null) {
                        // addTrack must come before start, and samples can only be written after
                        // start.
                        videoTrackIndex = muxer!!.addTrack(newFormat)
                        muxer!!.start()
                    }
                    muxerStarted = true
                }
            } else if (encoderStatus < 0) {
                // Other negative status codes are ignored.
            } else {
                val encodedData = encoderOutputBuffers[encoderStatus]
                    ?: throw RuntimeException("encoderOutputBuffer " + encoderStatus + " was null")
                // Codec config data is already carried in the format given to addTrack, so a zero
                // size makes the write below skip it.
                if ((bufferInfo!!.flags and MediaCodec.BUFFER_FLAG_CODEC_CONFIG) != 0) {
                    bufferInfo!!.size = 0
                }
                if (!(bufferInfo!!.size == 0)) {
                    if (!muxerStarted) throw RuntimeException("muxer hasn't started")
                    // Position and limit narrow the buffer to the valid bytes reported in
                    // bufferInfo.
                    encodedData.position(bufferInfo!!.offset)
                    encodedData.limit(bufferInfo!!.offset + bufferInfo!!.size)
                    // A clock at the frame rate passed to drawFrame replaces the encoder timestamps:
                    // at 30 fps 1000000 / 30 = 33333 µs per sample, so sample n gets n × 33333 µs.
                    bufferInfo!!.presentationTimeUs = presentationTimeUs
                    presentationTimeUs += (1000000 / renderer.value.frameRate).toLong()
                    if (muxer != null) muxer!!.writeSampleData(
                        videoTrackIndex, encodedData, bufferInfo!!
                    )

                }
                // Every dequeued index is handed back, including skipped config buffers; otherwise
                // the encoder runs out of output buffers.
                encoder!!.releaseOutputBuffer(encoderStatus, false)
                // Returns once the end-of-stream buffer is handled; the release below runs only
                // when the loop ends because running is false.
                if ((bufferInfo!!.flags and MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0) {
                    return
                }
            }
        }
        // Reached only after the loop breaks on running being false. If signalling throws, the
        // method returns without calling release.
        try {
            encoder!!.signalEndOfInputStream()
        } catch (e: IllegalStateException) {
            ErrorReporter.getInstance().recordException(e);
            return
        }
        try {
            release()
        } catch (e: Exception) {
            ErrorReporter.getInstance().recordException(e);
        }
    }

    /**
     * Releases the encoder, then the surface, then the muxer. Each field is nulled only after its
     * release succeeds.
     */
    fun release() {
        if (encoder != null) {
            try {
                // A failed stop is recorded and release is still attempted.
                encoder!!.stop()
            } catch (e: Exception) {
                ErrorReporter.getInstance().recordException(e);
            }
            try {
                encoder!!.release()
                encoder = null
            } catch (e: Exception) {
                ErrorReporter.getInstance().recordException(e);
            }
        }

        if (surface != null) {
            try {
                surface!!.release()
                surface = null
            } catch (e: Exception) {
                ErrorReporter.getInstance().recordException(e);
            }
        }

        if (muxer != null) {
            try {
                // As with the encoder, a failed stop does not prevent the release attempt.
                muxer!!.stop()
            } catch (e: Exception) {
                ErrorReporter.getInstance().recordException(e);
            }
            try {
                muxer!!.release()
                muxer = null
            } catch (e: Exception) {
                ErrorReporter.getInstance().recordException(e);
            }
        }
    }
}
