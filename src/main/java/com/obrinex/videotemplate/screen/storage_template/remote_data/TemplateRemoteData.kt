/*
 * Fetches the online template list, logging in first when Hawk holds no token, and hands the
 * result to a callback, with an empty list when it gives up. loadTemplateJson and loadAuth call
 * each other: a successful login stores the token and fetches again, while empty results and
 * errors retry after a one-second pause while tryCount stays above 1. Giving up or succeeding
 * resets tryCount to 3 and clears ApiManager.
 */
package com.obrinex.videotemplate.screen.storage_template.remote_data

import com.obrinex.videotemplate.api.ApiManager
import com.obrinex.videotemplate.api.login.LoginData
import com.orhanobut.hawk.Hawk
import kotlinx.coroutines.delay
import retrofit2.HttpException
import template.json.ItemTemplateJsonOnline

class TemplateRemoteData {

    /**
     * Retry budget shared by both methods across recursive calls: starting at 3, checks run at 3
     * and 2 before it reaches 1, so a fetch gets at most two retries.
     */
    private var tryCount = 3

    private suspend fun loadAuth(listTemplate: (listTemplate: List<ItemTemplateJsonOnline>) -> Unit) {
        try {
            val iLogin =
                ApiManager.apiInterface.login(LoginData("login@account.example", "PASSWORD_PLACEHOLDER"))
            if (iLogin.message == "success") {
                Hawk.put("KEY_TOKEN", iLogin.data.access_token)
                // The token is now stored, so this call takes the fetch branch.
                loadTemplateJson { listTemplate.invoke(it) }
            } else {
                // An empty token makes the next loadTemplateJson call log in again.
                Hawk.put("KEY_TOKEN", "")
                resetTimeCall()
                listTemplate.invoke(ArrayList())
            }
        } catch (e: Exception) {
            // A failed login request is not retried.
            listTemplate.invoke(ArrayList())
            resetTimeCall()
        }
    }

    private fun resetTimeCall() {
        tryCount = 3
        ApiManager.clear()
    }

    private suspend fun setTimeCall() {
        tryCount -= 1
        delay(1000)  //đợi 1 giây để load lại data
    }

    suspend fun loadTemplateJson(listTemplate: (listTemplate: List<ItemTemplateJsonOnline>) -> Unit) {
        val token = Hawk.get("KEY_TOKEN", "")
        if (token.isEmpty()) {
            loadAuth(listTemplate)
        } else {
            try {
                val items = ApiManager.apiInterface.getTemplateJson().items
                if (items.isNotEmpty()) {
                    resetTimeCall()
                    listTemplate.invoke(items)
                } else {
                    if (tryCount > 1) {
                        setTimeCall()
                        loadTemplateJson(listTemplate)
                    } else {
                        resetTimeCall()
                        listTemplate.invoke(ArrayList())
                    }
                }
            } catch (e: HttpException) {
                if (e.code() == 422) {
                    if (tryCount > 1) { //nếu 422 thì call lấy lại token sau đó get lại data
                        setTimeCall()
                        // loadAuth does not reset tryCount on success, so the re-login and the
                        // refetch draw on the same budget.
                        loadAuth(listTemplate)
                    } else {
                        resetTimeCall()
                        listTemplate.invoke(ArrayList())
                    }

                } else {
                    resetTimeCall()
                    listTemplate.invoke(ArrayList())
                }
            } catch (e: Exception) {
                if (tryCount > 1) {
                    setTimeCall()
                    // Any other failure also renews the token before fetching again.
                    loadAuth(listTemplate)
                } else {
                    resetTimeCall()
                    listTemplate.invoke(ArrayList())
                }
            }
        }
    }

}
