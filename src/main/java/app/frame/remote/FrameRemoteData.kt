/*
 * Fetches the online frame list, logging in first when Hawk holds no token. loadFrames and
 * loadAuth call each other and share retryCount as one retry budget across the cycle. Each retry
 * waits 1.5 seconds and lowers the budget. Every terminal path resets it to 3, then either
 * delivers frames after ApiManager.clear or hands callback to ApiManager.fallback.
 */
package app.frame.remote

import kotlinx.coroutines.delay
import com.obrinex.videotemplate.api.ApiManager
import com.obrinex.videotemplate.api.login.LoginData
import com.orhanobut.hawk.Hawk
import retrofit2.HttpException
import app.model.ItemFrameOnline

class FrameRemoteData {
    // Remaining attempts before giving up and falling back
    private var retryCount = 3

    suspend fun loadAuth(callback: (List<ItemFrameOnline>) -> Unit) {
        try {
            val auth = ApiManager.apiInterface.login(
                LoginData(
                    "user@example.com", "PASSWORD_PLACEHOLDER"
                )
            )
            // Any message other than "success" clears the token and falls back without retrying.
            if (auth.message == "success") {
                Hawk.put("KEY_TOKEN", auth.data.access_token)
                loadFrames(callback)
            } else {
                Hawk.put("KEY_TOKEN", "")
                retryCount = 3
                ApiManager.fallback(callback)
            }
        } catch (e: Exception) {
            retryCount = 3
            ApiManager.fallback(callback)
        }

    }

    suspend fun loadFrames(callback: (List<ItemFrameOnline>) -> Unit) {
        // A missing token, or one cleared by a failed login, forces a login, which returns here on
        // success.
        val token = Hawk.get<String>("KEY_TOKEN", "")
        if (token.isEmpty()) {
            loadAuth(callback)
            return
        }
        try {
            val data = ApiManager.apiInterface.getFrameOnline()
            val frames = data.items
            if (frames.isNotEmpty()) {
                retryCount = 3
                ApiManager.clear()
                callback(frames)
            } else if (retryCount <= 1) {
                retryCount = 3
                ApiManager.clear()
                callback(arrayListOf())
            } else {
                retryCount--
                delay(1500)
                loadFrames(callback)
            }
        } catch (e: HttpException) {
            // A 422 response means the token must be renewed before retrying
            if (e.code() != 422 || retryCount <= 1) {
                retryCount = 3
                ApiManager.fallback(callback)
            } else {
                retryCount--
                delay(1500)
                loadAuth(callback)
            }
        } catch (e: Exception) {
            // Other failures also retry through a fresh login rather than a plain refetch.
            if (retryCount <= 1) {
                retryCount = 3
                ApiManager.fallback(callback)
            } else {
                retryCount--
                delay(1500)
                loadAuth(callback)
            }
        }
    }


}
