/*
 * Exports the preview animation as video, one frame at a time. Each frame is set on the view on
 * the main thread, drawn into a new bitmap and passed to the encoder from adsStateHolder, and
 * progress is updated after every frame. Once all frames are drawn, a bound service's encoder that
 * is still encoding is drained and then released. On the main thread, the code then either calls
 * showInterstitialThenExport or shows the export-complete state and chooses how to handle the
 * audio.
 */
package app.export.render

import android.graphics.Bitmap
import android.graphics.Canvas
import android.util.Log
import android.view.View
import reporting.ErrorReporter
import com.obrinex.videotemplate.screen.edit_template.EditTemplateActivity
import com.obrinex.videoeditor.videomaker.videotemplate.R
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun EditTemplateActivity.handleRender(frameCount: Int) {
    var frame = 0
    while (frame < frameCount) {
        // A failing frame is recorded and skipped, so the loop still advances and progress still
        // reaches 100.
        try {
            withContext(Dispatchers.Main) {
                previewAnimationView.setFrame(frame)
            }

            // Draw the current preview frame into a bitmap and hand it to the encoder
            val encoder = adsStateHolder.value
            val view = previewAnimationView
            // Each frame gets a new ARGB_8888 bitmap the size of the view, and the catch records
            // any exception thrown while creating or drawing it.
            val bitmap = Bitmap.createBitmap(
                previewAnimationView.width,
                previewAnimationView.height,
                Bitmap.Config.ARGB_8888
            )
            view.draw(Canvas(bitmap))
            encoder.drawFrame(bitmap)
        } catch (e: Exception) {
            ErrorReporter.getInstance().recordException(e)
        }
        frame++

        withContext(Dispatchers.Main) {
            // This integer percent uses the frame count after the increment, e.g. frame 3 of 40
            // gives 300 / 40 = 7. A frameCount of 0 skips the loop, so this line never runs with a
            // zero divisor.
            val percent = frame * 100 / frameCount
            binding.layoutExport.progressBar.progress = percent
            binding.layoutExport.txtPercent.text = "$percent%"
        }

    }
    if (serviceBound) {
        try {
            if (adsStateHolder.value.encoding) {
                try {
                    // An IllegalStateException while draining is recorded, and release is still
                    // attempted afterwards.
                    adsStateHolder.value.drainEncoder(true)
                } catch (e: IllegalStateException) {
                    Log.getStackTraceString(e)
                    ErrorReporter.getInstance().recordException(e)
                }
                try {
                    adsStateHolder.value.release()
                } catch (e: Exception) {
                    Log.getStackTraceString(e)
                    ErrorReporter.getInstance().recordException(e)
                }
            }

        } catch (e: Exception) {
            ErrorReporter.getInstance().recordException(e)
            Log.getStackTraceString(e)

        }
    }
    // Chuyển về luồng chính cho các thao tác UI
    withContext(Dispatchers.Main) {
        if (!isVideoRendered()) {
            showInterstitialThenExport(videoPath)
            return@withContext
        }

        binding.layoutExport.txtPercent.visibility = View.GONE
        binding.layoutExport.progressLoadingRender.visibility = View.VISIBLE
        binding.layoutExport.btnCancel.visibility = View.INVISIBLE
        binding.layoutExport.txtStatus.text = getString(R.string.export_complete)
        binding.layoutExport.progressBar.visibility = View.INVISIBLE

        val path = videoPath

        unusedCounter = fileUtils.getMediaDuration(this@handleRender, audioPath)
        // Only audio whose reported duration is above 1000 goes on to processing; any other value
        // calls onRenderFailed.
        if (unusedCounter > 1000) {
            val atindex = audioPath.lastIndexOf(".")
            // Check file extension
            if (atindex <= 0) {
                val trimmedPath = audioPath.lowercase().trim()
                if (!trimmedPath.endsWith(".aac")) {
                    convertAudioToAac(this@handleRender, audioPath)
                } else if (unusedCounter > totalDuration) {
                    muxVideoAndAudio(this@handleRender, path, audioPath)
                } else {
                    concatAudioSegments(false, audioPath)
                }
            } else {
                val extension = audioPath.substring(atindex)
                if (!extension.endsWith(".aac", ignoreCase = true)) {
                    convertAudioToAac(this@handleRender, audioPath)
                } else if (unusedCounter > totalDuration) {
                    muxVideoAndAudio(this@handleRender, path, audioPath)
                } else {
                    concatAudioSegments(false, audioPath)
                }
            }
        } else {
            onRenderFailed(path)
        }
    }
}
