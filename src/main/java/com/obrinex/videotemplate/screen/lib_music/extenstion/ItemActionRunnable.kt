/*
 * Defers one of two screen actions in a Runnable by packing its values into three untyped slots
 * plus a position and a kind code. The public constructors fix the kind, 0 for handing a finished
 * online download to LibraryMusic and 1 for applying a rename to an entry in MyVideoActivity's
 * list, and run casts the slots back by kind. The rename flow sets the new name first. It then
 * takes a given path as is, or on API 30+ updates the MediaStore display name and rewrites the
 * path, and finally scans the resulting path.
 */
package com.obrinex.videotemplate.screen.lib_music.extenstion

import android.content.ContentValues
import android.os.Build
import android.provider.MediaStore
import android.widget.Toast
import callbacks.FileActionListener
import com.obrinex.videoeditor.videomaker.videotemplate.R
import com.obrinex.videotemplate.screen.lib_music.LibraryMusic
import com.obrinex.videotemplate.screen.lib_music.adapter.MusicOnlineAdapter
import com.obrinex.videotemplate.screen.lib_music.model.music.ItemMusicOnline
import com.obrinex.videotemplate.screen.my_video.MyVideoActivity
import java.io.File

/**
 * The constructor is private, so the two public constructors are the only way to fill the slots,
 * which keeps each slot's type matching the casts in runFlow1 and runFlow2.
 */
class ItemActionRunnable private constructor(
    private val primary: Any,
    private val secondary: Any,
    private val tertiary: Any?,
    private val position: Int,
    private val kind: Int,
) : Runnable {

    /**
     * Kind 0 puts the item in primary, the activity in secondary and the adapter in tertiary.
     */
    constructor(
        musicLibraryActivity: LibraryMusic,
        itemMusicOnline: ItemMusicOnline,
        position: Int,
        musicOnlineAdapter: MusicOnlineAdapter
    ) : this(
        itemMusicOnline,
        musicLibraryActivity,
        musicOnlineAdapter,
        position,
        0
    )

    /**
     * Kind 1 puts the activity in primary, the new name in secondary and the possibly null oldPath
     * in tertiary.
     */
    constructor(
        myVideoActivity: MyVideoActivity,
        position: Int,
        newName: String,
        oldPath: String?
    ) : this(
        myVideoActivity,
        newName,
        oldPath,
        position,
        1
    )

    override fun run() {
        // Any kind other than 0 takes the rename flow; the constructors only ever produce 0 or 1.
        when (kind) {
            0 -> runFlow1()
            else -> runFlow2()
        }
    }

    private fun runFlow1() {
        val item = primary as ItemMusicOnline
        val libraryMusic = secondary as LibraryMusic
        val musicOnlineAdapter = tertiary as MusicOnlineAdapter
        libraryMusic.onMp3Downloaded(item, position, musicOnlineAdapter)
    }

    private fun runFlow2() {
        val activity = primary as MyVideoActivity
        val newName = secondary as String
        val oldPath = tertiary as String?
        val item = activity.videoList[position]
        val previousName = item.name
        // The name changes before the outcome is known; the catch below puts the previous name
        // back.
        item.name = newName
        when {
            // When oldPath is given it becomes the item's path directly, with no MediaStore
            // update.
            oldPath != null -> {
                item.path = oldPath
            }
            // Below API 30 with a null oldPath neither branch runs, so only the name changes and
            // the existing path is scanned.
            Build.VERSION.SDK_INT >= 30 -> {
                val values = ContentValues().apply {
                    put(MediaStore.Video.VideoColumns.DISPLAY_NAME, newName)
                }
                try {
                    activity.contentResolver.update(item.uri!!, values, null, null)
                } catch (exception: Exception) {
                    // On failure the name is rolled back and the method returns before the path
                    // rewrite and the scan.
                    item.name = previousName
                    Toast.makeText(activity, activity.getString(R.string.rename_fail), Toast.LENGTH_LONG).show()
                    return
                }
                Toast.makeText(activity, activity.getString(R.string.rename_successed), Toast.LENGTH_LONG).show()

                // Example: path "/a/clip.mp4" and newName "trip" give cleanOld "clip" and path
                // "/a/trip.mp4"; only the file name at the end of the path changes.
                val itemOldPath = item.path!!
                val oldName = File(itemOldPath).name
                val lastDot = oldName.lastIndexOf('.')
                // Only the last extension is cut, so "clip.tar.gz" gives "clip.tar"; a name with
                // no dot is kept whole and leaves an empty suffix.
                val cleanOld = if (lastDot != -1) oldName.substring(0, lastDot) else oldName
                item.path = itemOldPath.substring(0, itemOldPath.length - oldName.length) +
                    newName + oldName.substring(cleanOld.length)
            }
        }
        // The scan runs only for a non-null path and reports through a listener that holds the
        // activity and position.
        item.path?.let {
            activity.fileUtils.scanMediaFile(
                it,
                activity,
                FileActionListener(activity, position)
            )
        }
    }
}
