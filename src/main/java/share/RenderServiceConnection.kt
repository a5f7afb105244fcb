package share

import android.content.ComponentName
import android.content.ServiceConnection
import android.media.MediaCodec
import android.media.MediaCodecInfo
import android.media.MediaFormat
import android.media.MediaMuxer
import android.os.IBinder
import app.share2.handleRender
import com.obrinex.videotemplate.screen.edit.service.RenderService
import com.obrinex.videotemplate.screen.share.ShareActivity
import kotlinx.coroutines.runBlocking

/**
 * Once RenderService is bound, prepares the encoder (as SplashActivity.setupVideoEncoder probes
 * it) and the muxer for a new video path (with music, the app's preview file, which is muxed into
 * the saved video later), then renders on the service's render thread. An
 * interrupted render (cancel) stops the encoder, which releases it.
 */
class RenderServiceConnection(private val activity: ShareActivity) : ServiceConnection {
    override fun onServiceConnected(name: ComponentName?, binder: IBinder?) {
        val service = (binder as RenderService.LocalBinder).service
        activity.renderService = service
        service.shareActivity = activity
        activity.videoRenderPath = if (activity.musicPath == "") activity.fileUtils.createVideoPath() else activity.fileUtils.getTempPreviewPath(activity)
        val encoder = activity.trackingHelper.value
        val format = MediaFormat.createVideoFormat(encoder.mimeType, activity.videoWidth, activity.videoHeight)
        format.setInteger(MediaFormat.KEY_COLOR_FORMAT, MediaCodecInfo.CodecCapabilities.COLOR_FormatSurface)
        format.setInteger(MediaFormat.KEY_BIT_RATE, (activity.videoWidth * activity.videoHeight * 30 * 0.5f).toInt())
        format.setInteger(MediaFormat.KEY_FRAME_RATE, activity.renderFps)
        format.setInteger(MediaFormat.KEY_I_FRAME_INTERVAL, encoder.iFrameInterval)
        encoder.bufferInfo = MediaCodec.BufferInfo()
        encoder.encoder = MediaCodec.createEncoderByType(encoder.mimeType).apply {
            configure(format, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE)
            encoder.surface = createInputSurface()
            start()
        }
        encoder.muxer = MediaMuxer(activity.videoRenderPath, MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4)
        service.renderThread = Thread {
            try {
                runBlocking { handleRender(activity) }
            } catch (e: InterruptedException) {
                encoder.running = false
                if (encoder.encoder != null) encoder.drainEncoder(false)
            }
        }.apply { start() }
    }

    override fun onServiceDisconnected(name: ComponentName?) {
    }
}
