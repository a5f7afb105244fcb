/*
 * Checks that drainEncoder stamps each encoded sample one frame after the previous one, at the
 * renderer's frame rate. It uses a Robolectric shadow AVC encoder that copies every input to the
 * output unchanged.
 */
package app.edit.callback

import android.media.MediaCodec
import android.media.MediaFormat
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowMediaCodec

@RunWith(RobolectricTestRunner::class)
class VideoEncoderTest {

    @Test
    fun samplesAreStampedAtTheRenderFrameRate() {
        // An AVC encoder that hands each input on as one encoded sample.
        ShadowMediaCodec.addEncoder(
            MediaFormat.MIMETYPE_VIDEO_AVC,
            ShadowMediaCodec.CodecConfig(64, 64) { input, output -> output.put(input) }
        )
        val codec = MediaCodec.createEncoderByType(MediaFormat.MIMETYPE_VIDEO_AVC)
        codec.configure(
            MediaFormat.createVideoFormat(MediaFormat.MIMETYPE_VIDEO_AVC, 16, 16), null, null,
            MediaCodec.CONFIGURE_FLAG_ENCODE
        )
        codec.start()
        val videoEncoder = VideoEncoder()
        videoEncoder.encoder = codec
        videoEncoder.bufferInfo = MediaCodec.BufferInfo()
        // At 25 fps, one frame lasts 1,000,000 / 25 = 40,000 µs.
        videoEncoder.renderer.value.frameRate = 25
        // Every input is queued with timestamp 0, so the expected 120,000 µs must come from
        // drainEncoder's own frame count and not from the queued times.
        repeat(3) {
            val index = codec.dequeueInputBuffer(0)
            codec.getInputBuffer(index)!!.put(byteArrayOf(1, 2, 3))
            codec.queueInputBuffer(index, 0, 3, 0, 0)
        }

        // A single call drains all three queued samples.
        videoEncoder.drainEncoder(false)

        // Three samples at 25 fps end 3 × 40 ms into the video.
        assertEquals(120_000L, videoEncoder.presentationTimeUs)
    }
}
