/*
 * Fetches cross-promotion app lists and posts tracking data through ApiManagerCross, logging in
 * first whenever the token stored in Hawk under KEY_TOKEN_CROSS is empty. Each public method reads
 * that token and calls the API. On a rejected token or a failure it goes through one of the
 * loadAuth helpers, which log in, store the new token and call the same public method again. All
 * three flows share the tryCount field as their retry budget: each retry lowers it, and
 * resetTimeCall restores it to 3 on every final outcome. Results reach the caller only through the
 * callbacks, where null or false means the attempt was given up.
 */
package com.obrinex.videotemplate.api_cross.remote_data

import com.obrinex.videotemplate.api.login.LoginData
import com.obrinex.videotemplate.api_cross.ApiManagerCross
import com.obrinex.videotemplate.api_cross.model.apps.AppModel
import com.obrinex.videotemplate.api_cross.model.post_data.PostData
import com.orhanobut.hawk.Hawk
import kotlinx.coroutines.delay
import java.util.Locale

class AdsCrossRemoteData() {

    /**
     * Retry budget shared by every call on this instance, so concurrent requests draw on the same
     * count; a retry happens only while it is above 1, and each retry spends one.
     */
    private var tryCount = 3

    /**
     * Logs in, saves the access token and reruns loadAdsCross with the same arguments. A
     * non-success message blanks the stored token so the next call logs in again, and any
     * exception ends the flow with null after resetting the budget. Login itself spends no retry.
     */
    private suspend fun loadAuthGetAds(
        id: String,
        namePlace: String,
        listTemp: (List<AppModel>?) -> Unit
    ) {
        try {
            val data = ApiManagerCross.apiInterface.login(
                LoginData(
                    "cross_app_system@company.example",
                    "YOUR_CROSS_PASSWORD"
                )
            )
            if (data.message == "success") {
                Hawk.put("KEY_TOKEN_CROSS", data.data.access_token)
                loadAdsCross(id, namePlace) { listTemp(it) }
            } else {
                Hawk.put("KEY_TOKEN_CROSS", "")
                resetTimeCall()
                listTemp(null)
            }
        } catch (e: java.lang.Exception) {
            resetTimeCall()
            listTemp(null)
        }
    }

    /**
     * Same login step as loadAuthGetAds, but it resumes loadMoreApp afterwards.
     */
    private suspend fun loadAuthMoreApp(
        id: String,
        namePlace: String,
        listTemp: (List<AppModel>?) -> Unit
    ) {
        try {
            val data = ApiManagerCross.apiInterface.login(
                LoginData(
                    "cross_app_system@company.example",
                    "YOUR_CROSS_PASSWORD"
                )
            )
            if (data.message == "success") {
                Hawk.put("KEY_TOKEN_CROSS", data.data.access_token)
                loadMoreApp(id, namePlace) { listTemp(it) }
            } else {
                Hawk.put("KEY_TOKEN_CROSS", "")
                resetTimeCall()
                listTemp(null)
            }
        } catch (e: java.lang.Exception) {
            resetTimeCall()
            listTemp(null)
        }
    }

    /**
     * Same login step, resuming loadPostTracking and reporting false when login does not succeed.
     */
    private suspend fun loadAuthPostTracing(
        postData: PostData,
        success: (Boolean) -> Unit
    ) {
        try {
            val data = ApiManagerCross.apiInterface.login(
                LoginData(
                    "cross_app_system@company.example",
                    "YOUR_CROSS_PASSWORD"
                )
            )
            if (data.message == "success") {
                Hawk.put("KEY_TOKEN_CROSS", data.data.access_token)
                loadPostTracking(postData) { success(it) }
            } else {
                Hawk.put("KEY_TOKEN_CROSS", "")
                resetTimeCall()
                success.invoke(false)
            }
        } catch (e: java.lang.Exception) {
            resetTimeCall()
            success.invoke(false)
        }
    }

    /**
     * Runs on each final outcome, success or give-up, so the next request starts with a full
     * budget of 3; it also calls ApiManagerCross.clear().
     */
    private fun resetTimeCall() {
        tryCount = 3
        ApiManagerCross.clear()
    }

    /**
     * Spends one retry and then suspends for 1.5 seconds before the caller retries.
     */
    private suspend fun setTimeCall() {
        tryCount--
        delay(1500)
    }

    //LOAD AD CROSS
    suspend fun loadAdsCross(id: String, namePlace: String, listTemp: (List<AppModel>?) -> Unit) {
        // An empty token, including the default returned when none is stored, sends the call
        // through login first.
        val token = Hawk.get("KEY_TOKEN_CROSS", "")
        if (token.isEmpty()) {
            loadAuthGetAds(id, namePlace) { listTemp(it) }
        } else {
            //load ads bình thường
            try {
                // Requests page 1 with up to 50 entries, using the device's current language code.
                val dataAds = ApiManagerCross.apiInterface.getAdsCross(
                    id,
                    Locale.getDefault().language,
                    1,
                    50
                )
                val arrData = dataAds.items.apps.arrApps
                if (arrData.isNotEmpty()) {
                    resetTimeCall()
                    listTemp(arrData)
                } else {
                    // Worked case for empty results: tryCount goes from 3 to 2 and the fetch
                    // repeats, then from 2 to 1 and it repeats again. On the third empty result 1
                    // is not above 1, so the budget resets and the callback gets null.
                    if (tryCount > 1) {
                        setTimeCall()
                        loadAdsCross(id, namePlace) { listTemp(it) }
                    } else {
                        resetTimeCall()
                        listTemp(null)
                    }
                }

            } catch (e: retrofit2.HttpException) {
                // Status 422 leads straight to a new login and retry, without the delay of
                // setTimeCall; it spends an attempt like the other retries.
                if (e.code() == 422) {
                    if (tryCount > 1) {
                        tryCount--
                        loadAuthGetAds(id, namePlace) { listTemp(it) }
                    } else {
                        resetTimeCall()
                        listTemp(null)
                    }
                } else {
                    // Any HTTP status other than 422 gives up at once without retrying.
                    resetTimeCall()
                    listTemp(null)
                }
            } catch (e: Exception) {
                // Non-HTTP failures spend a retry, wait, and then log in again before refetching,
                // rather than reusing the old token.
                if (tryCount > 1) {
                    setTimeCall()
                    loadAuthGetAds(id, namePlace) { listTemp(it) }
                } else {
                    resetTimeCall()
                    listTemp(null)
                }
            }
        }

    }

    //LOAD MORE APP
    suspend fun loadMoreApp(id: String, namePlace: String, listTemp: (List<AppModel>?) -> Unit) {
        // A failing Hawk read is swallowed and leaves the token empty, which forces a login.
        var token = ""
        try {
            token = Hawk.get("KEY_TOKEN_CROSS", "")
        } catch (e: Exception) {
        }

        if (token.isEmpty()) {
            loadAuthMoreApp(id, namePlace) { listTemp(it) }
        } else {
            try {
                // The three pages are requested one after another. An exception on any page
                // discards the pages already fetched and falls to the catch blocks below.
                val arr1 = ApiManagerCross.apiInterface.getAdsCross(
                    id,
                    Locale.getDefault().language,
                    1,
                    50
                ).items.apps.arrApps
                val arr2 = ApiManagerCross.apiInterface.getAdsCross(
                    id,
                    Locale.getDefault().language,
                    2,
                    50
                ).items.apps.arrApps
                val arr3 = ApiManagerCross.apiInterface.getAdsCross(
                    id,
                    Locale.getDefault().language,
                    3,
                    50
                ).items.apps.arrApps
                // Joins up to 150 entries in page order (page 1, then 2, then 3); the empty branch
                // is reached only when all three pages return nothing.
                val newArr = ArrayList<AppModel>()
                newArr.addAll(arr1)
                newArr.addAll(arr2)
                newArr.addAll(arr3)
                if (newArr.isNotEmpty()) {
                    resetTimeCall()
                    listTemp(newArr)
                } else {
                    if (tryCount > 1) {
                        setTimeCall()
                        loadAdsCross(id, namePlace) { listTemp(it) }
                    } else {
                        resetTimeCall()
                        listTemp(null)
                    }
                }
            } catch (e: retrofit2.HttpException) {
                // Same 422 handling as loadAdsCross: login runs again without the delay and spends
                // one retry.
                if (e.code() == 422) {
                    if (tryCount > 1) {
                        tryCount--
                        loadAuthMoreApp(id, namePlace) { listTemp(it) }
                    } else {
                        resetTimeCall()
                        listTemp(null)
                    }
                } else {
                    resetTimeCall()
                    listTemp(null)
                }
            } catch (e: Exception) {
                // Other failures wait, spend a retry and log in again before the three pages are
                // fetched anew.
                if (tryCount > 1) {
                    setTimeCall()
                    loadAuthMoreApp(id, namePlace) { listTemp(it) }
                } else {
                    resetTimeCall()
                    listTemp(null)
                }
            }
        }
    }

    //POST TRACING
    suspend fun loadPostTracking(postData: PostData, success: (Boolean) -> Unit) {
        // Same token check as the other flows; an empty token means login before posting.
        val token = Hawk.get("KEY_TOKEN_CROSS", "")
        if (token.isEmpty()) {
            loadAuthPostTracing(postData) { success(it) }
        } else {
            try {
                val data = ApiManagerCross.apiInterface.postTricking(postData)
                // A response with success false is handled like a failure. After the delay, login
                // runs again before the data is posted a second time.
                if (data.success) {
                    resetTimeCall()
                    success.invoke(true)
                } else {
                    if (tryCount > 1) {
                        setTimeCall()
                        loadAuthPostTracing(postData) { success(it) }
                    } else {
                        resetTimeCall()
                        success.invoke(false)
                    }
                }
            } catch (e: retrofit2.HttpException) {
                // A 422 answer re-logs in and reposts at once, spending one retry; with the budget
                // at 1 the callback gets false.
                if (e.code() == 422) {
                    if (tryCount > 1) {
                        tryCount--
                        loadAuthPostTracing(postData) { success(it) }
                    } else {
                        resetTimeCall()
                        success.invoke(false)
                    }
                } else {
                    resetTimeCall()
                    success.invoke(false)
                }
            } catch (e: Exception) {
                // Non-HTTP failures follow the same wait-then-login path until tryCount reaches 1.
                if (tryCount > 1) {
                    setTimeCall()
                    loadAuthPostTracing(postData) { success(it) }
                } else {
                    resetTimeCall()
                    success.invoke(false)
                }
            }
        }
    }
}
