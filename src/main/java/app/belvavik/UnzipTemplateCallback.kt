/*
 * Reacts to the result of unzipping one template into folderPath. On success it deletes the
 * matching zip and, if the folder has files, asks the view model to unpack it, storing the
 * resulting composition and photo count on the template. Whether the template succeeds or fails,
 * the list callback fires only for the last index.
 */
package app.belvavik

import app.billing.VideoFileUtils
import java.io.File
import template.json.ItemTemplateJsonOnline

class UnzipTemplateCallback(
    private val folderPath: String,
    private val viewModel: TempOnlineViewModel,
    private val repository: VideoFileUtils,
    private val index: Int,
    private val totalCount: Int,
    private val callback: (List<ItemTemplateJsonOnline>) -> Unit,
    private val templates: List<ItemTemplateJsonOnline>,
    private val template: ItemTemplateJsonOnline,
) : (Boolean) -> Unit {

    override fun invoke(isSuccess: Boolean) {
        if (isSuccess) {
            // The zip path is derived from the folder path, for example folder a/b deletes
            // a/b.zip.
            File("$folderPath.zip").delete()
            val tempFolder = File(folderPath)
            if (tempFolder.isDirectory) {
                val files = tempFolder.listFiles()
                if (files?.isNotEmpty() == true) {
                    viewModel.unzipTempFile(tempFolder, repository) { composition, size ->
                        template.lottieComposition = composition
                        template.photoCounter = size
                        if (index == totalCount - 1) {
                            callback.invoke(templates)
                        }
                    }
                } else if (index == totalCount - 1) {
                    callback.invoke(templates)
                }
            } else if (index == totalCount - 1) {
                callback.invoke(templates)
            }
        } else {
            // A failed unzip still reports on the last index, so the caller gets the list without
            // this template's composition being set.
            if (index == totalCount - 1) {
                callback.invoke(templates)
            }
        }
    }
}
