/*
 * Fetches the online music items for a tag and marks which ones already exist in the local
 * download folder. loadMusicsByTag is the entry point. When Hawk holds no token, it calls
 * loadAuth, which stores a fresh token and calls back into loadMusicsByTag. The tryCount field is
 * shared across this recursion: each empty response or failure lowers it and waits 1.5 s before
 * retrying. Once it reaches 1, the caller gets an empty list and the count resets to 3. Results
 * reach the caller only through the callback, never as a return value.
 */
package com.obrinex.videotemplate.screen.lib_music.remotedata

import kotlinx.coroutines.delay

import app.billing.VideoFileUtils

import com.obrinex.videotemplate.api.ApiManager
import com.obrinex.videotemplate.api.login.LoginData
import com.obrinex.videotemplate.screen.lib_music.model.music.ItemMusicOnline
import com.orhanobut.hawk.Hawk

import retrofit2.HttpException

import java.io.File

class MusicRemoteData() {

    /**
     * Retry budget for this instance. Retries run only while it is above 1, so from 3 there are at
     * most two retries (3→2→1) before giving up.
     */
    private var tryCount = 3

    private fun checkLoadingItemMusic(
        listitemMusicOnline: MutableList<ItemMusicOnline>,
        callback: () -> Unit
    ) {
        val pathSave =
            VideoFileUtils.musicDownloadFolder
        with(VideoFileUtils) { File(pathSave).grantFilePermissions() }
        for (itemMusicOnline in listitemMusicOnline) {
            // Scales the duration in place, e.g. 185 becomes 185000, so each list must pass
            // through here only once.
            itemMusicOnline.duration = itemMusicOnline.duration * 1000
            // The path is the folder and the title joined as plain strings, with no separator
            // added.
            val file = File(pathSave + itemMusicOnline.title)
            if (file.exists()) {
                itemMusicOnline.isDownloaded = true
                itemMusicOnline.path = pathSave + itemMusicOnline.title
                continue
            }
            itemMusicOnline.isDownloaded = false
        }
        // Two empty items are appended after a non-empty list
        if (listitemMusicOnline.isNotEmpty()) {
            listitemMusicOnline.add(ItemMusicOnline())
            listitemMusicOnline.add(ItemMusicOnline())
        }

        callback.invoke()
    }

    private suspend fun loadAuth(tagId: Int, listDataMusic: (List<ItemMusicOnline>) -> Unit) {
        try {
            val auth = ApiManager.apiInterface.login(
                LoginData(
                    email = "user@example.com",
                    password = "PASSWORD_PLACEHOLDER"
                )
            )
            // Only the exact message "success" stores a token; any other reply clears it and
            // restores the full retry budget.
            if (auth.message == "success") {
                Hawk.put("KEY_TOKEN", auth.data.access_token)
                // tryCount is not reset here, so any retries already used carry over into this
                // fetch.
                loadMusicsByTag(tagId) {
                    listDataMusic.invoke(it)
                }
            } else {
                Hawk.put("KEY_TOKEN", "")
                listDataMusic.invoke(mutableListOf())
                resetTimeCall()
            }

        } catch (e: Exception) {
            // A failed login returns an empty list without using up a retry.
            listDataMusic.invoke(mutableListOf())
            ApiManager.clear()
        }
    }


    private fun resetTimeCall() {
        tryCount = 3
        ApiManager.clear()
    }

    private suspend fun setTimeCall() {
        tryCount--
        delay(1500)
    }

    suspend fun loadMusicsByTag(
        tagId: Int,
        listDataMusic: (List<ItemMusicOnline>) -> Unit
    ) {
        val token = Hawk.get<String>("KEY_TOKEN", "")
        if (token.isEmpty()) {
            loadAuth(tagId) {
                listDataMusic.invoke(it)
            }
            return
        }
        try {
            val response = ApiManager.apiInterface.getMusicOnlineByTag(tagId)
            val listitemMusicOnline = response.items
            if (listitemMusicOnline.isNotEmpty()) {
                // Restores the budget so the next request starts with all three attempts.
                resetTimeCall()

                checkLoadingItemMusic(listitemMusicOnline) {
                    listDataMusic.invoke(listitemMusicOnline)
                }
            } else {
                if (tryCount > 1) {
                    tryCount--
                    delay(1500)
                    loadMusicsByTag(tagId) {
                        listDataMusic.invoke(it)
                    }
                } else {
                    tryCount = 3
                    listDataMusic.invoke(mutableListOf())
                    ApiManager.clear()
                }
            }
        } catch (e: HttpException) {
            // A 422 status leads to a new login after the delay, instead of a plain refetch.
            if (e.code() == 422 && tryCount > 1) {
                setTimeCall()
                loadAuth(tagId) {
                    listDataMusic.invoke(it)
                }
            } else {
                listDataMusic.invoke(mutableListOf())
                resetTimeCall()
            }
        } catch (e: Exception) {
            // Any other error also retries through a new login.
            if (tryCount > 1) {
                setTimeCall()
                loadAuth(tagId) {
                    listDataMusic.invoke(it)
                }
            } else {
                listDataMusic.invoke(mutableListOf())
                resetTimeCall()
            }
        }
    }
}
