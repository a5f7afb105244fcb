/*
 * Scans the device's MediaStore audio for playable local songs, and loads tags and tag-filtered
 * online music through remote-data helpers, exposing every result as LiveData. Work runs in
 * viewModelScope on the IO dispatcher, and each LiveData write is relaunched on Main so the value
 * is set on the main thread. Local songs are not gathered into a list: each accepted file is
 * posted to itemSongLocal as its own value, so an observer must collect them. Clearing the model
 * also clears ApiManager.
 */
package com.obrinex.videotemplate.screen.lib_music.viewmodel

import android.content.Context
import android.media.MediaMetadataRetriever
import android.provider.MediaStore
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.billing.VideoFileUtils
import com.obrinex.videotemplate.api.ApiManager
import com.obrinex.videotemplate.screen.lib_music.model.music.ItemMusicLocal
import com.obrinex.videotemplate.screen.lib_music.model.music.ItemMusicOnline
import com.obrinex.videotemplate.screen.lib_music.model.tag.DataTag
import com.obrinex.videotemplate.screen.lib_music.remotedata.MusicRemoteData
import com.obrinex.videotemplate.screen.lib_music.remotedata.TagRemoteData
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import java.io.File
import java.io.FileInputStream

class MusicLocalViewModel : ViewModel() {
    /**
     * Holds the latest accepted local song and is replaced once per song during a scan; null means
     * the scan found nothing usable.
     */
    var itemSongLocal = MutableLiveData<ItemMusicLocal?>()
    var listTag = MutableLiveData<List<DataTag>?>()
    var listMusicByTag = MutableLiveData<List<ItemMusicOnline>?>()
    var isSelectMusicNew = MutableLiveData<String?>()

    fun loadAllTags() {
        viewModelScope.launch(Dispatchers.IO) {
            // The callback may arrive off the main thread, so the result is handed to Main before
            // value is assigned, since LiveData.setValue needs the main thread.
            TagRemoteData.loadTags {
                viewModelScope.launch(Dispatchers.Main) { listTag.value = it }
            }
        }
    }

    fun loadMusic(context: Context, complete: () -> Unit) {
        val fileUtils = VideoFileUtils

        viewModelScope.launch(Dispatchers.IO) {

            // Column order fixes the indexes read below: 0 is the title and 1 is the file path.
            val projection = arrayOf(
                MediaStore.Audio.Media.TITLE,
                MediaStore.Audio.Media.DATA
            )
            val selection = MediaStore.Audio.Media.TITLE
            val musicResolver = context.contentResolver
            val musicUri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI
            // Rows come back sorted by title in ascending order, ignoring case.
            val cursor = musicResolver.query(musicUri, projection, null, null, selection + " COLLATE NOCASE ASC")

            if (cursor != null) {
                if (cursor.count > 0) {
                    // One retriever is reused for every row and is released after the loop.
                    val mmr = MediaMetadataRetriever()
                    var posted = false
                    while (cursor.moveToNext()) {
                        val path = cursor.getString(1)
                        // Rows whose path is missing, or whose file no longer exists, are skipped
                        // without reading metadata.
                        if (!path.isNullOrEmpty() && File(path).exists()) {
                            try {
                                var title = cursor.getString(0)
                                FileInputStream(path).use { fileInputStream ->

                                mmr.setDataSource(fileInputStream.fd)
                                // Duration is in milliseconds. A missing value throws on !!, and
                                // an unparsable one throws on toLong; either is caught below, so
                                // only that row is dropped.
                                val duration = mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION)!!
                                    .toLong()

                                // The extension checks are case-sensitive: song.flac is dropped,
                                // but song.FLAC goes on to the duration check like any other file.
                                if (!isNotEnoughDuration(duration)
                                    && !path.endsWith("flac")
                                    && !path.endsWith("wma")
                                ) {
                                    val emptyTitle = title.isEmpty()
                                    if (emptyTitle) {
                                        // A blank MediaStore title falls back to the file name
                                        // taken from the path.
                                        title = fileUtils.getFileNameWithoutExtension(path)
                                    }

                                    val music =
                                        ItemMusicLocal(
                                            null,
                                            path,
                                            title,
                                            duration
                                        )
                                    // Records that at least one song was posted, so the null
                                    // fallback after the loop is skipped.
                                    posted = true
                                    viewModelScope.launch(Dispatchers.Main) {
                                        itemSongLocal.value = music
                                    }
                                }
                                }
                            } catch (e: Exception) {
                                e.printStackTrace()
                            }
                        }
                    }

                    mmr.release()
                    cursor.close()
                    // With every row dropped, null tells the screen that nothing was found.
                    if (!posted) viewModelScope.launch(Dispatchers.Main) { itemSongLocal.value = null }

                    // complete runs on the IO coroutine straight away, so it can run before the
                    // Main launches that set itemSongLocal have executed.
                    complete.invoke()
                } else {
                    cursor.close()
                    // An empty result posts null and then calls complete; a null cursor posts
                    // nothing and calls complete as well.
                    viewModelScope.launch(Dispatchers.Main) { itemSongLocal.value = null }
                    complete.invoke()
                }
            } else {
                complete.invoke()
            }
        }
    }

    /**
     * Example: a 999 ms file counts as too short and is skipped, while a 1000 ms file is kept.
     */
    private fun isNotEnoughDuration(duration: Long): Boolean {
        return duration < 1000
    }

    fun loadMusicByTag(tagId: Int) {
        viewModelScope.launch(Dispatchers.IO) {
            // A new MusicRemoteData is created on each call, and its result is posted on Main in
            // the same way as the tag list.
            val musicRemoteData = MusicRemoteData()
            musicRemoteData.loadMusicsByTag(tagId) {
                viewModelScope.launch(Dispatchers.Main) {
                    listMusicByTag.value = it
                }
            }
        }
    }

    override fun onCleared() {
        // Runs when the owner is finally destroyed; ApiManager.clear is called before the
        // superclass's onCleared.
        ApiManager.clear()
        super.onCleared()
    }

}
