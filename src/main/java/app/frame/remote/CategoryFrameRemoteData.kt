/*
 * Fetches online frame categories through ApiManager, logging in first when no token is stored in
 * Hawk under "KEY_TOKEN". loadAuth and loadCategory call each other: a successful login stores the
 * token and loads categories, an empty token triggers login, and failures re-run login after a 1.5
 * second delay. retryCount is shared by both methods and set back to 3 before each final outcome.
 * Results reach the caller only through the callback, either as the filtered list, an empty list,
 * or whatever ApiManager.fallback delivers.
 */
package app.frame.remote

import app.category.ItemCategoryOnline
import com.obrinex.videotemplate.api.ApiManager
import com.obrinex.videotemplate.api.login.LoginData
import com.orhanobut.hawk.Hawk
import kotlinx.coroutines.delay
import retrofit2.HttpException

class CategoryFrameRemoteData {

    /**
     * Retries happen only while this is above 1, so starting at 3 allows two retries (3 to 2 to 1)
     * before giving up.
     */
    private var retryCount = 3

    suspend fun loadAuth(callback: (List<ItemCategoryOnline>) -> Unit) {
        try {
            val res = ApiManager.apiInterface.login(LoginData("user@mail.example", "PASSWORD_PLACEHOLDER"))
            // Any other message clears the stored token, so a later loadCategory call logs in
            // again.
            if (res.message == "success") {
                Hawk.put("KEY_TOKEN", res.data.access_token)
                loadCategory {
                    callback(it)
                }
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

    suspend fun loadCategory(callback: (List<ItemCategoryOnline>) -> Unit) {
        val token = Hawk.get("KEY_TOKEN", "")
        // Login loads categories itself on success, so the return prevents a second fetch here.
        if (token.isEmpty()) {
            loadAuth {
                callback(it)
            }
            return
        }

        try {
            // skip categories named "test"
            val res = ApiManager.apiInterface.getCategoryFrameOnline().items.filterNot {
                it.name?.lowercase() == "test"
            }.toMutableList()
            if (res.isNotEmpty()) {
                retryCount = 3
                ApiManager.clear()
                callback(res)
            } else {
                // An empty list is retried without logging in again, and after the last retry the
                // callback gets an empty list instead of fallback.
                if (retryCount > 1) {
                    retryCount--
                    delay(1500)
                    loadCategory(callback)
                } else {
                    retryCount = 3
                    ApiManager.clear()
                    callback(ArrayList())
                }
            }
        } catch (e: HttpException) {
            // Status 422 re-runs login, which stores a new token and reloads; other HTTP codes go
            // straight to fallback.
            if (e.code() == 422 && retryCount > 1) {
                retryCount--
                delay(1500)
                loadAuth { list ->
                    callback(list)
                }
            } else {
                retryCount = 3
                ApiManager.fallback(callback)
            }
        } catch (e: Exception) {
            if (retryCount > 1) {
                retryCount--
                delay(1500)
            } else {
                retryCount = 3
                ApiManager.fallback(callback)
                return
            }
            // Any non-HTTP failure that still has retries left also goes through login, not a bare
            // reload.
            loadAuth { list ->
                callback(list)
            }
        }
    }
}
