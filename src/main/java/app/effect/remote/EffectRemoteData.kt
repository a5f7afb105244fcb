/*
 * Fetches the list of online effect items for a callback, logging in first when no token is
 * stored. loadAuth and loadFrames call each other: a successful login saves the access token in
 * Hawk and moves on to loadFrames, and loadFrames goes back to loadAuth when the token is empty or
 * its request fails. Both methods share retriesLeft, which counts down by one per retry after a
 * 1.5 s pause and is set back to 3 whenever a path ends. A path ends by giving the callback the
 * frames, an empty list, or ApiManager.fallback.
 */
package app.effect.remote

import com.obrinex.videotemplate.api.ApiManager
import com.obrinex.videotemplate.api.login.LoginData
import com.orhanobut.hawk.Hawk
import effect.ItemEffectOnline
import kotlinx.coroutines.delay
import retrofit2.HttpException

class EffectRemoteData() {

    // Attempts left before the loaders give up and reset
    private var retriesLeft = 3

    suspend fun loadAuth(callback: (data: MutableList<ItemEffectOnline>) -> Unit) {
        try {
            val apiInterface = ApiManager.apiInterface
            val loginData = LoginData("user@example.com", "YOUR_PASSWORD")
            val login = apiInterface.login(loginData)
            if (login.message == "success") {
                Hawk.put("KEY_TOKEN", login.data.access_token)
                loadFrames() {
                    callback(it)
                }

            } else {
                // Clearing the token means a later loadFrames call will log in again.
                Hawk.put("KEY_TOKEN", "")
                retriesLeft = 3
                ApiManager.fallback(callback)
            }
        } catch (e: Exception) {
            retriesLeft = 3
            ApiManager.fallback(callback)
        }
    }

    suspend fun loadFrames(callback: (data: MutableList<ItemEffectOnline>) -> Unit) {
        val token = Hawk.get<String>("KEY_TOKEN", "")
        // An empty token, which is also Hawk's default when no token is stored, sends control to
        // loadAuth, and the return keeps this call from running the request as well.
        if (token.isEmpty()) {
            loadAuth() {
                callback(it)
            }
            return
        }
        try {

            val apiInterface = ApiManager.apiInterface
            val response = apiInterface.getEffectOnline()
            val frames: MutableList<ItemEffectOnline> = response.items


            if (frames.isNotEmpty()) {
                retriesLeft = 3

                ApiManager.clear()
                callback(frames)
            } else {
                // Starting from 3, an empty list is retried twice (3 to 2, then 2 to 1), and the
                // third empty result goes to the callback as an empty list.
                if (retriesLeft > 1) {
                    retriesLeft--
                    delay(1500)
                    loadFrames() {
                        callback(it)
                    }
                } else {

                    retriesLeft = 3
                    ApiManager.clear()
                    callback(mutableListOf())
                }
            }



        } catch (e: HttpException) {
            // 422: the stored token was rejected, log in again
            if (e.code() == 422 && retriesLeft > 1) {
                retriesLeft--
                delay(1500)
                loadAuth() {
                    callback(it)
                }
            } else {
                retriesLeft = 3
                ApiManager.fallback(callback)
            }

        } catch (e: Exception) {
            // Other failures also retry through a fresh login rather than a direct request, using
            // the same shared count.
            if (retriesLeft > 1) {
                retriesLeft--
                delay(1500)
                loadAuth() {
                    callback(it)
                }
            } else {
                retriesLeft = 3
                ApiManager.fallback(callback)
            }

        }
    }
}
