/*
 * Fetches the online effect categories and delivers them through a callback, logging in first when
 * Hawk holds no token. loadCategory and loadAuth call each other: a missing token leads to login,
 * a successful login leads back to loading, and errors trigger a fresh login after a 1.5 second
 * delay. The shared retryCount bounds these loops, and every path that ends them resets it to 3
 * before calling back with data, an empty list or ApiManager.fallback.
 */
package app.effect.remote

import app.category.ItemCategoryOnline
import com.obrinex.videotemplate.api.ApiManager
import com.obrinex.videotemplate.api.login.LoginData
import com.orhanobut.hawk.Hawk
import kotlinx.coroutines.delay
import retrofit2.HttpException

class CategoryEffectRemoteData {

    // Attempts left before giving up and reporting an error or empty result
    private var retryCount = 3

    suspend fun loadAuth(callback: (List<ItemCategoryOnline>) -> Unit) {
        try {
            val auth =
                ApiManager.apiInterface.login(LoginData("user@mail.example", "PASSWORD_PLACEHOLDER"))
            // Only a "success" message stores the access token and continues into loadCategory;
            // any other message clears the stored token instead.
            if (auth.message == "success") {
                Hawk.put("KEY_TOKEN", auth.data.access_token)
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
        val token: String = Hawk.get("KEY_TOKEN", "")
        if (token == "") {
            loadAuth { callback(it) }
            return
        }
        try {
            val response = ApiManager.apiInterface.getCategoryEffectOnline()
            // Entries named "test" in any letter case are dropped, and an empty remaining list
            // counts as a failed attempt.
            val items = response.items.filter { it.name?.lowercase() != "test" }.toMutableList()
            if (items.isNotEmpty()) {
                retryCount = 3
                ApiManager.clear()
                callback(items)
            } else {
                // Starting from 3, empty results bring two delayed reloads (3 to 2, 2 to 1); at 1
                // the counter is reset and an empty list is delivered.
                if (retryCount > 1) {
                    retryCount--
                    delay(1500)
                    loadCategory { callback(it) }
                } else {
                    retryCount = 3
                    ApiManager.clear()
                    callback(arrayListOf())
                }

            }
        } catch (e: HttpException) {
            // A 422 response is retried by logging in again; any other HTTP status goes straight
            // to the fallback.
            if (e.code() == 422) {
                if (retryCount > 1) {
                    retryCount--
                    delay(1500)
                    loadAuth {
                        callback(it)
                    }
                } else {
                    retryCount = 3
                    ApiManager.fallback(callback)
                }
            } else {
                retryCount = 3
                ApiManager.fallback(callback)
            }
        } catch (e: Exception) {
            if (retryCount > 1) {
                retryCount--
                delay(1500)
                loadAuth {
                    callback(it)
                }
            } else {
                retryCount = 3
                ApiManager.fallback(callback)
            }
        }
    }
}
