/*
 * Runs the share screen's export. It decodes optional frame and effect overlay images, then
 * renders video frames one by one while posting the percentage on the main thread, and finally
 * finishes the encoder. Without music it logs the output duration and ends the export. With music
 * it switches the UI to a completion state and then either hands off to a runnable, transcodes,
 * muxes or loops the audio. Rendering stops early once isFreshScreen turns false.
 */
package app.share2

import androidx.core.os.bundleOf
import analytics.AnalyticsLogger
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.view.View
import app.binding.ActivityShareBinding
import app.database.AnalyticsEvent
import app.edit.util.isImagePath
import app.share.ShareRenderRunnable
import com.obrinex.videoeditor.videomaker.videotemplate.R
import com.obrinex.videotemplate.screen.share.ShareActivity
import imaging.ImageSettings
import java.io.File
import java.util.Locale
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import reporting.ErrorReporter

suspend fun handleRender(activity: ShareActivity) {
    val tid = Thread.currentThread().toString()
    // Each overlay is either replaced by a fresh decode or recycled and cleared, so a non-image
    // path leaves no overlay from an earlier run.
    if (isImagePath(activity.framePath)) {
        activity.shareHelper.frameBitmap = decodeImage(activity.framePath,
            activity.videoWidth, activity.videoHeight)
    } else {
        activity.shareHelper.frameBitmap?.recycle()
        activity.shareHelper.frameBitmap = null
    }
    if (isImagePath(activity.effectPath)) {
        activity.shareHelper.effectBitmap = decodeImage(activity.effectPath,
            activity.videoWidth, activity.videoHeight)
    } else {
        activity.shareHelper.effectBitmap?.recycle()
        activity.shareHelper.effectBitmap = null
    }
    val renderer = activity.trackingHelper
    var frameIndex = 0
    // The total is recomputed on every pass, so the loop bound follows changes in shareHelper
    // while frames are drawn from index 0 upward.
    while (frameIndex < activity.shareHelper.computeTotalWidth() && activity.isFreshScreen) {
        try {
            renderer.value.drawFrame(
                frameIndex,
                activity.videoWidth,
                activity.videoHeight,
                activity.renderFps
            )
        } catch (expRd2: Exception) {
            // A failed frame is reported and skipped, and the index still advances, so progress
            // keeps moving.
            ErrorReporter.getInstance().recordException(expRd2)
        }
        frameIndex++
        withContext(Dispatchers.Main) {
            // Integer percent: frame 45 of 300 gives 4500 / 300 = 15%. With a zero total, the
            // fallback is images × duration × frame rate, e.g. 3 × 5 × 30 = 450, so frame 90 shows
            // 20%. If that is also zero, the UI is left unchanged.
            if (activity.shareHelper.computeTotalWidth() != 0) {
                (activity.binding as ActivityShareBinding).layoutExport.txtPercent.text =
                    ((frameIndex * 100) / activity.shareHelper
                        .computeTotalWidth()).toString() + "%"
                (activity.binding as ActivityShareBinding).layoutExport.progressRender.setProgress(
                    (((frameIndex * 100) / activity.shareHelper
                        .computeTotalWidth())),
                    true
                )
            } else {
                if (activity.shareHelper.imageItems.size * activity
                        .videoDuration
                    * (activity.shareHelper.frameRate)
                    != 0
                ) {
                    (activity.binding as ActivityShareBinding).layoutExport.txtPercent.text =
                        ((frameIndex * 100) / (activity.shareHelper.imageItems.size *
                                activity.videoDuration * activity.shareHelper.frameRate)).toString() + "%"
                    (activity.binding as ActivityShareBinding).layoutExport.progressRender.setProgress(
                        (((frameIndex * 100) / (activity.shareHelper.imageItems.size *
                                activity.videoDuration * activity.shareHelper.frameRate))),
                        true
                    )
                }
            }
        }
    }
    if (activity.isFreshScreen) {
        try {


            // The encoder is drained with end-of-stream and released only while it is still
            // running. Each step is caught on its own, so a failed drain does not skip the
            // release.
            if (renderer.value.running) {
                try {
                    renderer.value.drainEncoder(true)
                } catch (e: IllegalStateException) {
                    ErrorReporter.getInstance().recordException(e)
                }
                try {
                    renderer.value.release()
                } catch (e: Exception) {
                    ErrorReporter.getInstance().recordException(e)
                }
            }
        } catch (ok: Exception) {
            ErrorReporter.getInstance().recordException(ok)
        }
    }
    // An empty musicPath means the rendered video is already the final output.
    if (activity.musicPath == "") {
        withContext(Dispatchers.Main) {
            val outPath = activity.videoRenderPath
            val analytics = AnalyticsLogger.Holder.search()
            // The event carries the output file's duration as text under the key "S".
            val size = activity.fileUtils.getFileDuration(activity, File(outPath)).toString()
            val bundle = bundleOf("S" to size)
            analytics.logFirebaseEvent(AnalyticsEvent("RenderDlg_S_Number", bundle))
            activity.onExportFinished()
        }
        return

    } else {

        withContext(Dispatchers.Main) {
            (activity.binding as ActivityShareBinding).layoutExport.txtPercent.visibility = View.GONE
            (activity.binding as ActivityShareBinding).layoutExport.progressLoading.visibility = View.VISIBLE
            (activity.binding as ActivityShareBinding).layoutExport.txtCancel.visibility =
                View.INVISIBLE
            (activity.binding as ActivityShareBinding).layoutExport.txtExporting.setText(activity.getString(R.string.export_complete))
            (activity.binding as ActivityShareBinding).layoutExport.progressRender.visibility =
                View.INVISIBLE
        }
        val inputVideo = activity.videoRenderPath
        val inputAudio = activity.musicPath
        activity.renderProgress =
            activity.fileUtils.getMediaDuration(activity, inputAudio)
        // At or below 600, ShareRenderRunnable with argument 0 takes over on the UI thread; above
        // it, the audio file's extension decides the path.
        if (activity.renderProgress <= 600) {
            activity.runOnUiThread(ShareRenderRunnable(activity, 0))
        } else {
            val p = inputAudio.lastIndexOf(".")
            // Without an extension dot, the whole trimmed lower-case name is checked
            val isFormat: Boolean = if (p <= 0) {
                val lower: String = inputAudio.lowercase(Locale.ROOT).trim { it <= ' ' }
                lower.endsWith(".aac")
            } else {
                val ext = inputAudio.substring(p)
                ext.equals(".aac", true)
            }
            // Non-AAC audio is transcoded first. AAC audio is muxed directly when videoLength is
            // below renderProgress, and otherwise looped by concatenation.
            if (!isFormat) {
                activity.transcodeAudio(inputAudio)
            } else if (activity.videoLength < activity.renderProgress) {
                activity.muxVideoWithAudio(inputVideo, inputAudio)
            } else {
                activity.concatAudioLoop(false, inputAudio)
            }
        }
    }
}

/**
 * Decodes a PNG or WebP image, downsampled by powers of two while both halves
 * still cover the requested size. Other paths give null.
 */
private fun decodeImage(path: String, reqWidth: Int, reqHeight: Int): Bitmap? {
    if (!path.endsWith(".png") && !path.endsWith(".webp")) {
        return null
    }
    val imageSettings: ImageSettings by lazy { ImageSettings() }
    imageSettings.quality = 20
    val options = BitmapFactory.Options()
    options.inJustDecodeBounds = true
    // This first pass, with inJustDecodeBounds set, only fills in the image's dimensions.
    BitmapFactory.decodeFile(path, options)
    val outHeight = options.outHeight
    val outWidth = options.outWidth
    var inSampleSize = 1
    // Example: a 2000×1000 image requested at 500×250 gives halves 1000×500. The sample size
    // doubles to 2, then to 4, and stops at 8 because 1000 / 8 is below 500. A size of 4 decodes
    // to 500×250.
    if (outHeight > reqHeight || outWidth > reqWidth) {
        val halfHeight = outHeight / 2
        val halfWidth = outWidth / 2
        while (halfHeight / inSampleSize >= reqHeight && halfWidth / inSampleSize >= reqWidth) {
            inSampleSize *= 2
        }
    }
    options.inSampleSize = inSampleSize
    options.inJustDecodeBounds = false
    return BitmapFactory.decodeFile(path, options)
}
