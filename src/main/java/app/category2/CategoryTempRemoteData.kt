/*
 * Fetches online template categories, signing in first when no token is stored in Hawk, and
 * retrying against a shared attempt counter before falling back. loadAuth and loadCategory call
 * each other: loadAuth saves the login token and then calls loadCategory, which reads that token,
 * requests categories, removes those named "test" and passes the rest to the caller's callback. An
 * empty list, an HTTP 422 error or any other exception each use up one attempt after a 1.5 second
 * pause. On every path that ends the attempts, the counter is set back to 3 before the callback or
 * ApiManager.fallback runs.
 */
package app.category2

import app.category.DataCategory
import app.category.ItemCategoryOnline
import com.obrinex.videotemplate.api.ApiManager
import com.obrinex.videotemplate.api.login.LoginData
import com.orhanobut.hawk.Hawk
import kotlinx.coroutines.delay
import retrofit2.HttpException

class CategoryTempRemoteData {

    // remaining attempts before giving up and reporting an empty result
    private var retryCount = 3

    suspend fun loadAuth(callback: (List<ItemCategoryOnline>) -> Unit) {

        try {

            val response = ApiManager.apiInterface.login(
                LoginData(
                    email = "admin@mail.example",
                    password = "YOUR_PASSWORD"
                )
            )

            // Only the exact message "success" counts as a login; any other message stores an
            // empty token, so the next loadCategory signs in again.
            if (response.message == "success") {

                Hawk.put(
                    "KEY_TOKEN",
                    response.data.access_token
                )

                loadCategory(
                    AuthCategoryCallback(callback)
                )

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

        // An empty string, which is also the default when no token is stored, sends control
        // through loadAuth, and loadAuth calls back into this method after saving a token.
        val token = Hawk.get("KEY_TOKEN", "")

        if (token.isEmpty()) {

            loadAuth(
                TokenEmptyCallback(callback)
            )

            return
        }

        try {

            val response: DataCategory =
                ApiManager.apiInterface.getCategoryTemplateOnline()

            val filter = response.items
                .filter {
                    // The name is lower-cased before the check, so "Test" and "TEST" are removed
                    // too, while an item with a null name is kept.
                    it.name?.lowercase() != "test"
                }
                .toMutableList()

            if (filter.isNotEmpty()) {

                retryCount = 3

                ApiManager.clear()

                callback.invoke(filter)

                return
            }

            // Starting from 3, an empty list leads to two more fetches as the counter goes 3, 2,
            // 1, and then the empty list is delivered.
            if (retryCount > 1) {

                retryCount--

                delay(1500)

                loadCategory(callback)

                return
            }

            retryCount = 3

            ApiManager.clear()

            callback.invoke(ArrayList())

        } catch (e: HttpException) {

            // A 422 response makes a fresh login instead of a plain refetch, and the loadCategory
            // that follows keeps the reduced counter.
            if (
                e.code() == 422 &&
                retryCount > 1
            ) {

                retryCount--

                delay(1500)

                loadAuth(
                    CategoryRetryCallback(callback)
                )

            } else {

                retryCount = 3

                ApiManager.fallback(callback)

            }

        } catch (e: Exception) {

            if (retryCount > 1) {

                retryCount--

                delay(1500)

                loadAuth(
                    FallbackCallback(callback)
                )

            } else {

                retryCount = 3

                ApiManager.fallback(callback)

            }

        }
    }

    /**
     * Each nested callback class only forwards the list it receives to the wrapped callback.
     */
    class TokenEmptyCallback(
        private val callback: (List<ItemCategoryOnline>) -> Unit
    ) : Function1<List<ItemCategoryOnline>, Unit> {

        override fun invoke(
            p1: List<ItemCategoryOnline>
        ) {

            callback(p1)

        }
    }

    class AuthCategoryCallback(
        private val callback: (List<ItemCategoryOnline>) -> Unit
    ) : Function1<List<ItemCategoryOnline>, Unit> {

        override fun invoke(
            p1: List<ItemCategoryOnline>
        ) {

            callback(p1)

        }
    }

    class CategoryRetryCallback(
        private val callback: (List<ItemCategoryOnline>) -> Unit
    ) : Function1<List<ItemCategoryOnline>, Unit> {

        override fun invoke(
            p1: List<ItemCategoryOnline>
        ) {

            callback(p1)

        }
    }

    class FallbackCallback(
        private val callback: (List<ItemCategoryOnline>) -> Unit
    ) : Function1<List<ItemCategoryOnline>, Unit> {

        override fun invoke(
            p1: List<ItemCategoryOnline>
        ) {

            callback(p1)

        }
    }

    object EmptyListCallback :
        Function1<List<ItemCategoryOnline>, Unit> {

        override fun invoke(
            p1: List<ItemCategoryOnline>
        ) {
            // callback rỗng
        }
    }
}
