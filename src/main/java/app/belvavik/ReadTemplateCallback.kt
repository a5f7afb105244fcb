/*
 * Handles the path of one downloaded template zip. It unzips the zip into folderPath, deletes the
 * zip, and, if the folder holds files, passes the folder to the view model to unpack, with
 * LastDownloadCallback finishing that template. Every other branch (empty path, failed unzip, no
 * directory, empty directory) calls the list callback only when this is the last index. An earlier
 * template that falls into one of those branches reports nothing.
 */
package app.belvavik

import app.billing.VideoFileUtils
import java.io.File
import template.json.ItemTemplateJsonOnline

class ReadTemplateCallback(
    private val repository: VideoFileUtils,
    private val folderPath: String,
    private val currentIndex: Int,
    private val totalCount: Int,
    private val callback: (List<ItemTemplateJsonOnline>) -> Unit,
    private val templates: List<ItemTemplateJsonOnline>,
    private val viewModel: TempOnlineViewModel,
    private val template: ItemTemplateJsonOnline,
) : (String) -> Unit {

    override fun invoke(zipFilePath: String) {
        // An empty path skips unzipping and goes straight to the last-index check.
        if (zipFilePath.isNotEmpty()) {
            repository.unzipFile(zipFilePath, folderPath) { success ->
                if (success) {
                    // The zip is deleted only after a successful unzip, so a failed unzip leaves
                    // it on disk.
                    File(zipFilePath).delete()
                    val tempFolder = File(folderPath)
                    if (tempFolder.isDirectory) {
                        val files = tempFolder.listFiles()
                        // listFiles returns null if the path cannot be read, and the safe call
                        // treats that the same as an empty folder.
                        if (files?.isNotEmpty() == true) {
                            viewModel.unzipTempFile(
                                tempFolder,
                                repository,
                                LastDownloadCallback(template, currentIndex, totalCount, callback, templates)
                            )
                        } else if (currentIndex == totalCount - 1) {
                            callback.invoke(templates)
                        }
                    } else if (currentIndex == totalCount - 1) {
                        callback.invoke(templates)
                    }
                } else {
                    // The last template reports the whole list once it is done.
                    if (currentIndex == totalCount - 1) {
                        callback.invoke(templates)
                    }
                }
            }
        } else {
            if (currentIndex == totalCount - 1) {
                callback.invoke(templates)
            }
        }
    }
}
