/*
 * Loads external images from the MediaStore, oldest first by date added, and sorts each file
 * larger than 10000 bytes into the view model's recent list and into folders grouped by parent
 * directory name. Each image is inserted at index 0, so every list ends up newest first. When the
 * scan ends, a "recent" folder is put at the front and an empty folder at the back on the main
 * thread, and the folder list is then posted to liveData. scan() clears both lists first, so each
 * call rebuilds them from scratch.
 */
package app.gallery

import android.content.Context
import android.database.Cursor
import android.provider.MediaStore
import androidx.lifecycle.viewModelScope
import app.gallery.item.ItemFolderGallery
import app.gallery.item.ItemImage
import com.obrinex.videoeditor.videomaker.videotemplate.R
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

internal class GalleryScanJob(private val viewModel: LibraryViewModel, private val context: Context) {

    fun scan() {
        viewModel.folders.clear()
        viewModel.recentImages.clear()
        // Called once per kept image with isDone false, then once with a null file and isDone
        // true.
        val onResultListener: (File?, Boolean) -> Unit = { file, isDone ->
            if (file != null) {
                val itemImage = ItemImage(file.absolutePath)

                // The three empty-path items are added only before the first image; later images
                // go in at index 0, so these items always stay at the tail.
                if (viewModel.recentImages.isEmpty()) {
                    viewModel.recentImages.add(ItemImage(""))
                    viewModel.recentImages.add(ItemImage(""))
                    viewModel.recentImages.add(ItemImage(""))
                }
                viewModel.recentImages.add(0, itemImage)

                var isExist = false
                for (i in viewModel.folders) {
                    val parent = file.parent
                    // Folders match on directory name, not full path, and the loop does not break,
                    // so every folder entry with that name gets the image.
                    if (parent != null && File(parent).name == i.nameFolder) {
                        i.listPhoto.add(0, itemImage)
                        isExist = true
                    }
                }
                if (!isExist) {
                    val parent = file.parent
                    if (parent != null) {
                        val fileParent = File(parent)
                        // A new folder's list copies the recent layout: its first image followed
                        // by three empty-path items.
                        val images = ArrayList<ItemImage>()
                        images.add(itemImage)
                        images.add(ItemImage(""))
                        images.add(ItemImage(""))
                        images.add(ItemImage(""))
                        viewModel.folders.add(ItemFolderGallery(fileParent.name, parent, fileParent.lastModified(), images))
                    }
                }
            }
            if (isDone) {
                // liveData.value may only be set on the main thread; the recent folder reuses the
                // recentImages list object itself as its photos.
                viewModel.viewModelScope.launch(Dispatchers.Main) {
                    viewModel.folders.add(
                        0,
                        ItemFolderGallery(
                            context.getString(R.string.recent),
                            null,
                            0L,
                            viewModel.recentImages,
                            true
                        )
                    )
                    viewModel.folders.add(
                        ItemFolderGallery("", null, 0L, ArrayList(), false)
                    )
                    viewModel.liveData.value = viewModel.folders
                }
            }
        }
        val projection = arrayOf(MediaStore.Images.Media.DATA, MediaStore.Images.Media.DATE_ADDED, MediaStore.Images.Media.SIZE)
        var cursor: Cursor? = null
        try {
            // Ascending order combined with insertion at index 0 leaves the newest image first,
            // e.g. added at times 1, 2, 3 gives 3, 2, 1.
            cursor = context.contentResolver.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projection, null, null, "${MediaStore.Images.Media.DATE_ADDED} ASC")
            if (cursor == null) {
                onResultListener.invoke(null, true)
            } else if (cursor.count > 0) {
                if (cursor.moveToFirst()) {
                    do {
                        val pathId = cursor.getColumnIndex(MediaStore.Images.Media.DATA)
                        val path = cursor.getString(pathId)
                        val f = File(path)
                        // Skip very small files
                        if (f.length() > 10000) {
                            onResultListener.invoke(f, false)
                        }
                    } while (cursor.moveToNext())
                    onResultListener.invoke(null, true)
                    cursor.close()
                }
            } else {
                onResultListener.invoke(null, true)
            }
        } catch (t: Exception) {
            cursor?.close()
            t.printStackTrace()
        }
    }
}
