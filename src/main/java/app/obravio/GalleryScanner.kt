/*
 * Loads every external image from MediaStore, oldest first, and sorts each file larger than 10,000
 * bytes into the view model's folder list by parent directory, while also collecting them all in a
 * recent list. scan clears both shared lists, feeds each qualifying file to the onImage callback,
 * and ends with one done call that puts a recent folder at the front and hands the folders to
 * folderLiveData on the main thread.
 */
package app.obravio

import android.content.Context
import android.database.Cursor
import android.provider.MediaStore

import androidx.lifecycle.viewModelScope

import app.gallery.item.ItemFolderGallery
import app.gallery.item.ItemImage

import com.obrinex.videoeditor.videomaker.videotemplate.R
import com.obrinex.videotemplate.screen.edit_quick_template.viewmodel.ObraVioViewModel

import java.io.File

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class GalleryScanner(
  private val viewModel: ObraVioViewModel,
  private val context: Context
) {
  fun scan() {
    viewModel.mListPhoto.clear()
    viewModel.listPhotoRecent.clear()
    // Adds an image to the recent list and to its folder; when done, publishes the folders on the main thread
    val onImage: (File?, Boolean) -> Unit = { file, isDone ->
      if (file != null) {
        val obj =
          file.absolutePath
        val obj2 =
          ItemImage(
            obj,
          )
        // Inserting at index 0 while the cursor runs in ascending date_added order leaves the
        // recent list newest first.
        viewModel.listPhotoRecent.add(
          0,
          obj2,
        )
        var found =
          false
        // Matching uses only the directory name, so an image goes into every folder whose name
        // equals its parent directory's name.
        for (folder in viewModel.mListPhoto) {
          val parent =
            file.parent
          if (parent != null &&
            File(parent).name == folder.nameFolder
          ) {
            // keep the three empty placeholder items at the end
            folder.listPhoto.add(
              folder.listPhoto.size - 3,
              obj2,
            )
            found = true
          }
        }
        if (!found) {
          val parent =
            file.parent
          if (parent != null) {
            val file22 =
              File(
                parent,
              )
            // A new folder starts with its first image followed by three placeholders, so later
            // inserts at size - 3 land before them: with two images the size is 5 and the next
            // goes to index 2.
            val arrayList2 =
              arrayListOf(
                obj2,
                ItemImage(
                  "",
                ),
                ItemImage(
                  "",
                ),
                ItemImage(
                  "",
                ),
              )
            val obj3 =
              ItemFolderGallery(
                file22.name,
                parent,
                file22.lastModified(),
                arrayList2,
              )
            viewModel.mListPhoto.add(
              obj3,
            )
          }
        }
      }
      if (isDone) {
        viewModel.viewModelScope.launch(
          Dispatchers.Main,
        ) {
          viewModel.mListPhoto.add(
            0,
            ItemFolderGallery(
              context.getString(
                R.string.recent,
              ),
              null,
              0L,
              viewModel.listPhotoRecent,
              true,
            ),
          )
          viewModel.folderLiveData.k(
            viewModel.mListPhoto,
          )
        }
      }
    }
    val projection =
      arrayOf(
        MediaStore.Images.ImageColumns.DATA,
        MediaStore.Images.ImageColumns.DATE_ADDED,
        MediaStore.Images.ImageColumns.SIZE,
      )
    // Declared outside the try so the catch block can close it.
    var cursor: Cursor? = null
    try {
      cursor =
        context.contentResolver.query(
          MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
          projection,
          null,
          null,
          "date_added ASC",
        )
      if (cursor != null) {
        if (cursor.count > 0) {
          if (cursor.moveToFirst()) {
            do {
              val file =
                File(
                  cursor.getString(
                    cursor.getColumnIndex(
                      projection[0],
                    ),
                  ),
                )
              // Files of 10,000 bytes or less are skipped, and so are missing files, whose length
              // is reported as 0.
              if (file.length() >
                10_000L
              ) {
                onImage(file, false)
              }
            } while (cursor.moveToNext())
            // The done call is also made for an empty or null cursor, so the recent folder is
            // published even with no images.
            onImage(null, true)
            cursor.close()
          }
        } else {
          onImage(null, true)
          cursor.close()
        }
      } else {
        onImage(null, true)
      }
    } catch (e2: Exception) {
      cursor?.close()
      e2.printStackTrace()
    }
  }
}
