/*
 * Fetches the music tag list from the API, logging in first when no token is stored in Hawk under
 * "KEY_TOKEN". loadTags and loadAuth call each other: a successful login stores the access token
 * and re-enters loadTags, and a 422 or non-HTTP failure waits and then logs in again. The tryCount
 * counter is shared by every call on this object, so retries spent in one call carry into the next
 * until resetTimeCall restores it.
 */
package com.obrinex.videotemplate.screen.lib_music.remotedata

import com.obrinex.videotemplate.api.ApiManager
import com.obrinex.videotemplate.api.login.LoginData
import com.obrinex.videotemplate.screen.lib_music.model.tag.DataTag
import com.orhanobut.hawk.Hawk
import kotlinx.coroutines.delay
import retrofit2.HttpException

object TagRemoteData {
    // Remaining attempts before giving up and returning an empty list
    private var tryCount = 3
    /**
     * If the message is not "success", the stored token is blanked so the next loadTags logs in
     * again; on an exception the caller gets an empty list.
     */
    private suspend fun loadAuth(onResult: (List<DataTag>) -> Unit) {
        try {
            val loginData = ApiManager.apiInterface.login(
                LoginData(
                    "user@example.com",
                    "PASSWORD_PLACEHOLDER"
                )
            )
            if (loginData.message == "success") {
                Hawk.put("KEY_TOKEN", loginData.data.access_token)
                loadTags { d ->
                    onResult.invoke(d)
                }
            } else {
                Hawk.put("KEY_TOKEN", "")
                resetTimeCall()
                onResult.invoke(ArrayList())
            }
        } catch (_: Exception) {
            onResult.invoke(ArrayList())
            ApiManager.clear()
        }
    }

    private fun resetTimeCall() {
        tryCount = 3
        ApiManager.clear()
    }

    /**
     * Spends one attempt and pauses 1.5 seconds before the caller logs in again.
     */
    private suspend fun setTimeCall() {
        tryCount--
        delay(1500)
    }

    suspend fun loadTags(onResult: (List<DataTag>) -> Unit){
        if (Hawk.get("KEY_TOKEN", "").isEmpty()) {
            loadAuth { d ->
                onResult.invoke(d)
            }
            return
        }
        try {
            val itemTag = ApiManager.apiInterface.getTags()
            // Entries named "test" in any letter case are dropped, so a list holding only those
            // counts as empty.
            val listData = itemTag.listData.filter { it.name.lowercase()!="test" }
            if (listData.isNotEmpty()) {
                resetTimeCall()
                onResult.invoke(listData)
                return
            } else {
                // Starting from 3, empty results retry at counts 3 and 2, and the third fetch at 1
                // returns an empty list.
                if (tryCount <= 1) {
                    tryCount = 3
                    onResult.invoke(ArrayList())
                    ApiManager.clear()
                    return
                } else {
                    tryCount--
                    delay(1500)
                    loadTags(onResult)
                    return
                }
            }

        } catch (e: HttpException) {
            // A 422 with attempts left falls through to setTimeCall and then to loadAuth below for
            // a fresh token.
            if (e.code() == 422) {
                if (tryCount > 1) {

                }else {
                    resetTimeCall()
                    onResult.invoke(ArrayList())
                    return
                }
                setTimeCall()
            } else {
                resetTimeCall()
                onResult.invoke(ArrayList())
                return
            }

        } catch (e: Exception) {
            if (tryCount > 1) {
                setTimeCall()
            }else {
                resetTimeCall()
                onResult.invoke(ArrayList())
                return
            }
        }
        // Reached only after setTimeCall, from a 422 or a non-HTTP exception with attempts left.
        loadAuth { d ->
            onResult.invoke(d)
        }
    }
}
