/*
 * Maps a template asset's remote or stored path onto the extracted copy of the same file, one
 * function per asset kind: thumbnail, track, effect and frame. Each one asks fileUtils for the
 * kind's folder from the activity, the name folder and the pro flag, then appends only the
 * file-name part of the given path. Effect and frame files get a second candidate with a "_pro"
 * suffix before ".json". Nothing is created or copied here; the functions only test whether files
 * exist.
 */
package app.template.download

import java.io.File
import com.obrinex.videotemplate.screen.edit.fragment.template.FragmentTemplate

// Each resolver returns the extracted local file when it exists, otherwise the given path
fun resolveThumbnailPath(template: FragmentTemplate, path: String, nameFolder: String, isPro: Boolean): String {
    var localPath = template.fileUtils.getTemplateThumbnailPath(template.editActivity, nameFolder, isPro)
    // The directory part of path is dropped, so a local copy is found by file name alone inside
    // the kind's folder.
    localPath += "/" + template.fileUtils.getFileNameFromPath(path)
    return if (File(localPath).exists()) localPath else path
}

fun resolveMusicPath(template: FragmentTemplate, path: String, nameFolder: String, isPro: Boolean): String {
    var localPath = template.fileUtils.getTemplateTrackPath(template.editActivity, nameFolder, isPro)
    localPath += "/" + template.fileUtils.getFileNameFromPath(path)
    return if (File(localPath).exists()) localPath else path
}

fun resolveEffectPath(template: FragmentTemplate, path: String, nameFolder: String, isPro: Boolean): String {
    var localPath = template.fileUtils.getTemplateEffectPath(template.editActivity, nameFolder, isPro)
    localPath += "/" + template.fileUtils.getFileNameFromPath(path)
    // Pro templates may ship their json under a "_pro" suffix
    val localProPath = localPath.replace(".json", "_pro.json")
    // The plain name is checked before the "_pro" variant, so when both exist the plain file wins;
    // for "effect.json" the order is ".../effect.json", then ".../effect_pro.json", then path
    // itself.
    return when {
        File(localPath).exists() -> localPath
        File(localProPath).exists() -> localProPath
        else -> path
    }
}

fun resolveFramePath(template: FragmentTemplate, path: String, nameFolder: String, isPro: Boolean): String {
    var localPath = template.fileUtils.getTemplateFramePath(template.editActivity, nameFolder, isPro)
    localPath += "/" + template.fileUtils.getFileNameFromPath(path)
    // replace acts on every ".json" in the whole string, folders included; a name without ".json"
    // leaves localProPath equal to localPath, so the second check repeats the first.
    val localProPath = localPath.replace(".json", "_pro.json")
    return when {
        File(localPath).exists() -> localPath
        File(localProPath).exists() -> localProPath
        else -> path
    }
}
