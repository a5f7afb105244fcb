package host

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Rect
import android.media.MediaCodec
import android.media.MediaFormat
import android.media.MediaMuxer
import android.view.Surface
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.annotation.RealObject
import org.robolectric.shadows.ShadowMediaCodec
import org.robolectric.shadows.ShadowMediaMuxer
import org.robolectric.util.ReflectionHelpers
import java.io.ByteArrayOutputStream
import java.io.File
import java.nio.ByteBuffer
import java.util.concurrent.ConcurrentHashMap

/**
 * Host stand-in for the device's AVC encoder with its input Surface and for its MP4 muxer, which
 * Robolectric lacks (its codecs pass buffers through, its muxer writes the raw samples). install()
 * registers the encoder as the device would have it. Its input surface draws into a bitmap of the
 * configured size and queues each posted frame as one JPEG picture into the codec, which hands it
 * out unchanged; the muxer writes the samples (a Motion-JPEG stream) and on stop() has Debian's
 * ffmpeg encode them as H.264 into a real MP4 at that path, at the rate of the samples' timestamps.
 * Frames are real pixels only under GraphicsMode NATIVE. Registered in robolectric.properties.
 */
@Implements(MediaCodec::class)
class EncoderStandIn : ShadowMediaCodec() {
    @field:RealObject
    lateinit var codec: MediaCodec

    private var frames = 0L

    /** A surface of the configured size, or null (as Robolectric has it) for codecs not installed. */
    @Implementation
    fun createInputSurface(): Surface? {
        if (ReflectionHelpers.getField<Any>(this, "fakeCodec") !== PASS) return null
        val format = inputFormat
        val rate = if (format.containsKey(MediaFormat.KEY_FRAME_RATE)) format.getInteger(MediaFormat.KEY_FRAME_RATE) else 30
        return object : Surface() {
            val bitmap: Bitmap by lazy {
                Bitmap.createBitmap(format.getInteger(MediaFormat.KEY_WIDTH), format.getInteger(MediaFormat.KEY_HEIGHT), Bitmap.Config.ARGB_8888)
            }

            override fun lockCanvas(inOutDirty: Rect?) = Canvas(bitmap)

            override fun unlockCanvasAndPost(canvas: Canvas) {
                val jpeg = ByteArrayOutputStream().also { bitmap.compress(Bitmap.CompressFormat.JPEG, 90, it) }.toByteArray()
                queue(jpeg, frames++ * 1_000_000L / rate, 0)
            }

            override fun release() {}
        }
    }

    @Implementation
    fun signalEndOfInputStream() = queue(ByteArray(0), 0, MediaCodec.BUFFER_FLAG_END_OF_STREAM)

    private fun queue(data: ByteArray, timeUs: Long, flags: Int) {
        val index = codec.dequeueInputBuffer(5_000_000)
        if (index < 0) return
        codec.getInputBuffer(index)!!.put(data)
        codec.queueInputBuffer(index, 0, data.size, timeUs, flags)
    }

    @Implements(MediaMuxer::class)
    class Muxer : ShadowMediaMuxer() {
        @field:RealObject
        lateinit var muxer: MediaMuxer

        @Implementation
        override fun __constructor__(path: String, format: Int) {
            super.__constructor__(path, format)
            paths[ReflectionHelpers.getField(muxer, "mNativeObject")] = path
        }

        companion object {
            private val paths = ConcurrentHashMap<Long, String>()
            private val times = ConcurrentHashMap<Long, MutableList<Long>>()

            @JvmStatic
            @Implementation(methodName = "nativeWriteSampleData")
            fun writeSampleData(handle: Long, track: Int, buffer: ByteBuffer, offset: Int, size: Int, timeUs: Long, flags: Int) {
                ShadowMediaMuxer.nativeWriteSampleData(handle, track, buffer, offset, size, timeUs, flags)
                times.getOrPut(handle) { ArrayList() }.add(timeUs)
            }

            /** Closes the samples' file, then ffmpeg turns it into the H.264 MP4 at the same path. */
            @JvmStatic
            @Implementation(methodName = "nativeStop")
            fun stop(handle: Long) {
                ShadowMediaMuxer.nativeStop(handle)
                val path = paths.remove(handle) ?: return
                val stamps = times.remove(handle) ?: return
                val rate = if (stamps.size > 1 && stamps[1] > stamps[0]) "1000000/${stamps[1] - stamps[0]}" else "30"
                val mp4 = File("$path.mp4")
                val rc = ProcessBuilder("ffmpeg", "-v", "error", "-y", "-f", "mjpeg", "-framerate", rate, "-i", path,
                    "-c:v", "libx264", "-preset", "veryfast", "-pix_fmt", "yuv420p", "-f", "mp4", mp4.path)
                    .redirectErrorStream(true).redirectOutput(ProcessBuilder.Redirect.DISCARD).start().waitFor()
                if (rc == 0) mp4.renameTo(File(path)) else mp4.delete()
            }
        }
    }

    companion object {
        private val PASS = ShadowMediaCodec.CodecConfig.Codec { input, output -> output.put(input) }

        /** Gives the host an AVC encoder, as the device has one. */
        @JvmStatic
        fun install() = ShadowMediaCodec.addEncoder(MediaFormat.MIMETYPE_VIDEO_AVC, ShadowMediaCodec.CodecConfig(4 shl 20, 4 shl 20, PASS))
    }
}
