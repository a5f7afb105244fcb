/*
 * Fetches online edit templates through ApiManager, logging in first when no token is stored in
 * Hawk under "KEY_TOKEN". loadTemps and loadAuth call each other: a failed fetch leads to a fresh
 * login, and a successful login leads to a new fetch. The shared retryCount limits this loop. Each
 * delayed retry decrements it, and each path that ends by invoking the callback or
 * ApiManager.fallback first resets it to 3.
 */
package app.category2

import com.obrinex.videotemplate.api.ApiManager
import com.obrinex.videotemplate.api.login.Auth
import com.obrinex.videotemplate.api.login.LoginData
import com.obrinex.videotemplate.screen.edit.fragment.template.model.ItemTemplateEditOnline
import com.orhanobut.hawk.Hawk
import kotlinx.coroutines.delay
import retrofit2.HttpException

class TempRemoteData {
    /**
     * Shared by both methods and only decremented while above 1, so one cycle makes at most two
     * delayed retries.
     */
    private var retryCount = 3

    suspend fun loadTemps(
        callback: (List<ItemTemplateEditOnline>) -> Unit,
    ) {
        val token: String = Hawk.get("KEY_TOKEN", "")
        if (token.isEmpty()) {
            loadAuth { callback(it) }
            return
        }
        try {
            val response = ApiManager.apiInterface.getTemplateOnline()
            val items = response.items
            if (items.isNotEmpty()) {
                retryCount = 3
                ApiManager.clear()
                callback(items)
            } else {
                // Example: starting at 3, empty results retry at 3 and at 2, and the third empty
                // result returns an empty list.
                if (retryCount > 1) {
                    retryCount--
                    delay(1500)
                    loadTemps { callback(it) }
                } else {
                    retryCount = 3
                    ApiManager.clear()
                    callback(ArrayList())
                }
            }
        } catch (e: HttpException) {
            // 422 means the stored token was rejected: log in again and retry
            if (e.code() == 422 && retryCount > 1) {
                retryCount--
                delay(1500)
                loadAuth { callback(it) }
            } else {
                retryCount = 3
                ApiManager.fallback(callback)
            }
        } catch (e: Exception) {
            // Other failures also go through a fresh login rather than a plain refetch, using the
            // same counter.
            if (retryCount > 1) {
                retryCount--
                delay(1500)
                loadAuth { callback(it) }
            } else {
                retryCount = 3
                ApiManager.fallback(callback)
            }
        }
    }

    suspend fun loadAuth(
        callback: (List<ItemTemplateEditOnline>) -> Unit,
    ) {
        try {
            val res: Auth = ApiManager.apiInterface.login(LoginData("user@mail.example", "PASSWORD_PLACEHOLDER"))
            // A token is stored only when the message equals "success". Otherwise the token is
            // cleared, so the next loadTemps call starts with a login.
            if (res.message == "success") {
                Hawk.put("KEY_TOKEN", res.data.access_token)
                loadTemps { callback(it) }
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
}
