/*
 * Unzips a downloaded template archive on a worker thread, as TemplateDownloadListener starts it
 * in a new Thread. It logs the download time, deletes the previous extraction folder, then writes
 * each zip entry into a frame, effect, track or thumbnail folder chosen by the entry name's
 * prefix. It remembers which parts were found. The item's paths are then rewritten on the UI
 * thread, and the callback gets the item only on success. The downloaded zip is deleted and the
 * dialog hidden in either outcome.
 */
package app.template.download

import androidx.core.os.bundleOf
import reporting.ErrorReporter
import android.os.SystemClock
import analytics.AnalyticsLogger
import app.database.AnalyticsEvent
import app.edit.util.hideDownloadDialog
import com.obrinex.videotemplate.screen.edit.fragment.template.FragmentTemplate
import com.obrinex.videotemplate.screen.edit.fragment.template.model.ItemTemplateEdit
import java.io.BufferedInputStream
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.io.IOException
import java.util.zip.ZipEntry
import java.util.zip.ZipInputStream

/**
 * startTime must come from SystemClock.elapsedRealtime, because the logged duration subtracts it
 * from that clock.
 */
class UnzipTemplateTask(
    private val template: FragmentTemplate,
    private val startTime: Long,
    private val item: ItemTemplateEdit,
    private val pathDownloaded: String,
    private val onComplete: (ItemTemplateEdit) -> Unit
) : Runnable {
    override fun run() {
        val activity = template.editActivity

        // Points the item's paths at the extracted files; the flags tell which parts were found in the zip
        fun finishUnzip(result: Boolean,
                        frame: Boolean,
                        effect: Boolean,
                        track: Boolean,
                        thumbnail: Boolean) = activity.runOnUiThread {
            if (result) {
                // contentFile is cleared only on success, so a failed unzip leaves the item
                // unchanged.
                item.contentFile = null

                // A null path stays null. A path whose part was missing from the zip becomes "". A
                // found part becomes its folder plus the original file name, for example
                // ".../track/song.mp3" for a musicPath ending in "song.mp3".
                item.musicPath?.let {
                    item.musicPath = if (track) {
                        val trackDir = template.fileUtils.getTemplateTrackPath(template.editActivity, item.name!!, item.isPro)
                        trackDir + "/" + template.fileUtils.getFileNameFromPath(it)
                    } else {
                        ""
                    }
                }

                item.effectPath?.let {
                    item.effectPath = if (effect) {
                        val effectDir = template.fileUtils.getTemplateEffectPath(template.editActivity, item.name!!, item.isPro)
                        effectDir + "/" + template.fileUtils.getFileNameFromPath(it)
                    } else {
                        ""
                    }
                }

                item.framePath?.let {
                    item.framePath = if (frame) {
                        val frameDir = template.fileUtils.getTemplateFramePath(template.editActivity, item.name!!, item.isPro)
                        frameDir + "/" + template.fileUtils.getFileNameFromPath(it)
                    } else {
                        ""
                    }
                }

                item.thumbnail_file?.let {
                    item.thumbnail_file = if (thumbnail) {
                        val thumbnailDir = template.fileUtils.getTemplateThumbnailPath(template.editActivity, item.name!!, item.isPro)
                        thumbnailDir + "/" + template.fileUtils.getFileNameFromPath(it)
                    } else {
                        ""
                    }
                }

                // onComplete runs on the UI thread, after all four paths have been rewritten.
                onComplete(item)
            } else {
                template.toast(template.editActivity.getString(com.obrinex.videoeditor.videomaker.videotemplate.R.string.download_fail))
            }

            // The zip is deleted and the dialog hidden in both branches, so a failed download is
            // not kept for a retry.
            template.fileUtils.deleteFile(pathDownloaded)
            template.editActivity.hideDownloadDialog()
        }

        AnalyticsLogger.Holder.search().logFirebaseEvent(
            AnalyticsEvent("EditScr_ThemeDownTime_Number", bundleOf("ThemeDownTime" to template.fileUtils.formatDuration(SystemClock.elapsedRealtime() - startTime)))
        )

        // Spaces become underscores, so "My Theme" is cleared at filesDir +
        // "/template_downloaded/My_Theme". Directory entries are also created under this folder.
        val folder = item.name!!.replace(' ', '_').let {
            activity.filesDir.toString() + "/template_downloaded/$it"
        }

        File(folder).takeIf { it.exists() }?.deleteRecursively()
        // The stream is held outside the try block, so the finally block can close it when reading
        // throws.
        var openZip: ZipInputStream? = null
        try {
            val fis = FileInputStream(pathDownloaded)
            val bis = BufferedInputStream(fis)
            val zis = ZipInputStream(bis).also { openZip = it }
            val buffer = ByteArray(1024)
            var ze: ZipEntry? = null
            var isFrame = false
            var isEffect = false
            var isTrack = false
            var isTemplate = false

            // nextEntry returns null after the last entry, which ends the loop; ze holds the
            // current entry.
            while (zis.nextEntry?.also { ze = it } != null) {
                val fileName = ze!!.name
                if (ze!!.isDirectory) {
                    // Directory entries are made inside the template's folder, not beside the zip.
                    File(folder, fileName).mkdirs()
                } else {
                    // The entry name prefix decides which template part the entry is written to
                    val output: FileOutputStream? = when {
                        // Entries are routed by name prefix, and the file written is named after
                        // the item's own path, not the entry. Two entries with the same prefix
                        // therefore write to the same file, and the later one wins.
                        fileName.startsWith("frame") -> {
                            isFrame = true
                            FileOutputStream(
                                template.fileUtils.getTemplateFramePath(
                                    activity,
                                    item.name!!,
                                    item.isPro
                                ) + "/" + template.fileUtils.getFileNameFromPath(item.framePath ?: "")
                            )
                        }

                        fileName.startsWith("effect") -> {
                            isEffect = true
                            FileOutputStream(
                                template.fileUtils.getTemplateEffectPath(
                                    activity,
                                    item.name!!,
                                    item.isPro
                                ) + "/" + template.fileUtils.getFileNameFromPath(item.effectPath ?: "")
                            )
                        }

                        fileName.startsWith("track") -> {
                            isTrack = true
                            FileOutputStream(
                                template.fileUtils.getTemplateTrackPath(
                                    activity,
                                    item.name!!,
                                    item.isPro
                                ) + "/" + template.fileUtils.getFileNameFromPath(item.musicPath ?: "")
                            )
                        }

                        fileName.startsWith("template") -> {
                            isTemplate = true
                            FileOutputStream(
                                template.fileUtils.getTemplateThumbnailPath(
                                    activity,
                                    item.name!!,
                                    item.isPro
                                ) + "/" + template.fileUtils.getFileNameFromPath(item.thumbnail_file ?: "")
                            )
                        }

                        else -> null
                    }

                    // An entry with no known prefix gives null, so it is skipped. closeEntry still
                    // moves the stream past its data.
                    output?.use { fos ->
                        var n: Int
                        // read returns -1 at the end of the current entry, not the end of the
                        // archive, and n bytes of the 1024-byte buffer are written each time.
                        while (zis.read(buffer).also { n = it } != -1) {
                            fos.write(buffer, 0, n)
                        }
                    }

                    zis.closeEntry()
                }
            }
            zis.close()
            // Any flag still false here makes finishUnzip set that part's non-null path to "".
            finishUnzip(true, isFrame, isEffect, isTrack, isTemplate)
        } catch (e: IOException) {
            ErrorReporter.getInstance().recordException(e)
            // An IO error or any other exception is reported and ends the task as a failure: a
            // toast is shown and no paths are changed.
            finishUnzip(false, false, false, false, false)
        } catch (e: Exception) {
            ErrorReporter.getInstance().recordException(e)
            finishUnzip(false, false, false, false, false)
        } finally {
            // ZipInputStream ignores a second close, so this also covers the success path, where
            // the stream was already closed.
            openZip?.close()
        }
    }
}
