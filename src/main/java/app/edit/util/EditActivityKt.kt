/*
 * Extension helpers for EditActivity compare its current effect, frame and music paths with the
 * selected template, decide whether export limits are exceeded, and show or hide the effect, frame
 * and download dialog views. The preview functions pass the path to the renderer first and only
 * then update the matching ImageView, loading PNG or WebP files through Glide.
 */
package app.edit.util

import android.content.Context
import android.view.View

import com.bumptech.glide.Glide
import com.obrinex.videotemplate.screen.edit.EditActivity

/**
 * Checks effect, then frame, then music, and returns true at the first name mismatch; a null
 * template field is skipped, so a template with no paths yields false.
 */
fun EditActivity.hasUnsavedChanges(): Boolean {
    selectedTemplate?.effectPath?.let { templateEffect ->
        val templateName = fileUtils.getNameWithoutPro(templateEffect)
        val currentName = fileUtils.getNameWithoutPro(effectPath)
        if (templateName != currentName) return true
    }
    selectedTemplate?.framePath?.let { templateFrame ->
        val templateName = fileUtils.getNameWithoutPro(templateFrame)
        val currentName = fileUtils.getNameWithoutPro(framePath)
        if (templateName != currentName) return true
    }
    // Music is compared by file name without extension, not through getNameWithoutPro.
    selectedTemplate?.musicPath?.let { templateMusic ->
        val templateName = fileUtils.getFileNameWithoutExtension(templateMusic)
        val currentName = fileUtils.getFileNameWithoutExtension(musicPath)
        if (templateName != currentName) return true
    }
    return false
}

fun EditActivity.hideDownloadDialog() {
    binding.dialogDownload.visibility = View.GONE
}

fun EditActivity.hasMusic(): Boolean {
    return musicPath != null && musicPath != ""
}

/**
 * Matching is case-sensitive, so "a.PNG" returns false.
 */
fun isImagePath(path: String): Boolean {
    return path.endsWith(".png") || path.endsWith(".webp")
}

/**
 * Any one condition is enough: height 1080 returns true, while height 720 at 30 fps with every
 * other check false returns false.
 */
fun EditActivity.exceedsExportLimits(): Boolean =
    resolutionHeight > 720 ||
            fps > 30 ||
            secondsPerImage > maxSecondsPerImage ||
            isProTemplate ||
            isMusicEdited ||
            isEffectEdited

fun EditActivity.showEffectPreview() {
    renderer.setEffectPath(effectPath)
    if (effectPath != null && effectPath != "") {
        // JSON effects hide the ImageView; a path that is neither JSON nor PNG/WebP leaves its
        // visibility unchanged.
        if (effectPath.endsWith(".json")) binding.imgEffect.visibility = View.GONE
        else if (isImagePath(effectPath)) {
            Glide.with(this@showEffectPreview as Context).load(effectPath).into(binding.imgEffect)
            binding.imgEffect.visibility = View.VISIBLE
        }
    } else binding.imgEffect.visibility = View.GONE
}

fun EditActivity.showFramePreview() {
    renderer.setFramePath(framePath)
    if (framePath != null && framePath != "") {
        if (framePath.endsWith(".json")) binding.imgFrame.visibility = View.GONE
        else if (isImagePath(framePath)) {
            Glide.with(this@showFramePreview as Context).load(framePath).into(binding.imgFrame)
            binding.imgFrame.visibility = View.VISIBLE
        }
    } else binding.imgFrame.visibility = View.GONE
}

fun EditActivity.showDownloadProgress() {
    // Progress is reset to zero before showing, so an earlier download's value is not displayed.
    binding.dialogDownload.setProgress(0, "0%")
    binding.dialogDownload.visibility = View.VISIBLE
}
