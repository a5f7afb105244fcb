/*
 * Lists videos stored under a given folder by querying MediaStore, newest first, and sends them
 * one by one to the view model's videos LiveData. Each row becomes an ItemMyVideo only if its file
 * exists and is at least 1024 bytes. The view model's fileHelper strips the name's extension and,
 * when the duration column is null, reads the duration from the file. Each item is posted
 * separately on the main thread. A null value is posted when the query returns no cursor or no
 * rows.
 */
package myvideo.viewmodel

import android.content.ContentUris
import android.content.Context
import android.os.Build
import android.provider.MediaStore
import androidx.lifecycle.viewModelScope
import com.obrinex.videotemplate.screen.my_video.model.ItemMyVideo
import java.io.File
import java.text.DateFormat
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

fun loadVideos(
    application: Context, folder: String, limit: Int, myVideoViewModel: MyVideoViewModel
) {
    val collection = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
        MediaStore.Video.Media.getContentUri(MediaStore.VOLUME_EXTERNAL)
    } else {
        MediaStore.Video.Media.EXTERNAL_CONTENT_URI
    }

    val projection = arrayOf(
        MediaStore.Video.Media.DISPLAY_NAME,
        MediaStore.Video.Media.DATA,
        MediaStore.Video.Media.DURATION,
        MediaStore.Video.Media.SIZE,
        MediaStore.Video.Media.DATE_ADDED,
        MediaStore.Video.Media._ID,
        MediaStore.Video.Media.WIDTH,
        MediaStore.Video.Media.HEIGHT
    )

    // The LIKE pattern "$folder/%" matches files in the folder and in any subfolder, so "/x"
    // matches both "/x/a.mp4" and "/x/sub/b.mp4".
    val selection = MediaStore.Video.Media.DATA + " LIKE ?"
    val selectionArgs = arrayOf("$folder/%")
    val sortOrder = "${MediaStore.Video.Media.DATE_ADDED} DESC"

    val contentUriVideo = MediaStore.Video.Media.EXTERNAL_CONTENT_URI

    val cursor = application.contentResolver.query(
        contentUriVideo, projection, selection, selectionArgs, sortOrder
    )

    if (cursor != null) {
        if (cursor.count > 0) {
            val df: DateFormat = SimpleDateFormat("dd.MM.yyyy", Locale.getDefault())
            while (cursor.moveToNext()) {
                // A limit of zero or below means no cap. The position is zero-based and counts
                // rows that were later skipped, so limit 5 stops after rows 0 to 4 even if fewer
                // than 5 items were posted.
                if (limit > 0 && cursor.position >= limit) {
                    break
                }

                val itemMyVideo = ItemMyVideo()
                val name = cursor.getString(cursor.getColumnIndex(projection[0]))
                val path = cursor.getString(cursor.getColumnIndex(projection[1]))
                val duration = cursor.getString(cursor.getColumnIndex(projection[2]))
                val videoId = cursor.getLong(cursor.getColumnIndex(projection[5]))

                // If the WIDTH or HEIGHT column is absent, the value falls back to 0 instead of
                // failing.
                val indexWidth = cursor.getColumnIndex(MediaStore.Video.Media.WIDTH)
                itemMyVideo.width = if (indexWidth != -1) cursor.getInt(indexWidth).toLong() else 0L

                val indexHeight = cursor.getColumnIndex(MediaStore.Video.Media.HEIGHT)
                itemMyVideo.height = if (indexHeight != -1) cursor.getInt(indexHeight).toLong() else 0L

                val file = File(path)
                // Files that are missing on disk or under 1 KiB are skipped without posting
                // anything.
                if (file.exists() && file.length() >= 1024) {
                    if (name != null) {
                        itemMyVideo.name = myVideoViewModel.fileHelper.getFileNameWithoutExtension(
                            name
                        )
                    }
                    itemMyVideo.path = path

                    // The item's URI combines the queried content URI with the row's _ID, so it
                    // can be passed later to the delete methods.
                    itemMyVideo.uri = ContentUris.withAppendedId(contentUriVideo, videoId)

                    if (duration != null) {
                        itemMyVideo.duration = duration.toLong()
                    } else {
                        // When the duration can't be read (a result of -1 or less), continue skips
                        // the row and nothing is posted for it.
                        itemMyVideo.duration =
                            myVideoViewModel.fileHelper.getFileDuration(application, File(path))
                                .let { d ->
                                    if (d > -1) d else continue
                                }
                    }
                    itemMyVideo.size = file.length()

                    // The date shown comes from the file's last-modified time, not from
                    // DATE_ADDED, and is formatted as two-digit day, two-digit month and
                    // four-digit year.
                    val date = Date(file.lastModified())
                    itemMyVideo.date = df.format(date)
                    // Each item gets its own main-thread launch, so observers receive videos one
                    // at a time rather than as a list.
                    myVideoViewModel.viewModelScope.launch(Dispatchers.Main) {
                        myVideoViewModel.videos.value = itemMyVideo
                    }
                }

            }
            cursor.close()
        } else {
            cursor.close()
            // A null value tells observers the query found no videos.
            myVideoViewModel.viewModelScope.launch(Dispatchers.Main) {
                myVideoViewModel.videos.value = null
            }
        }
    } else {

        myVideoViewModel.viewModelScope.launch(Dispatchers.Main) {
            myVideoViewModel.videos.value = null
        }
    }

}
