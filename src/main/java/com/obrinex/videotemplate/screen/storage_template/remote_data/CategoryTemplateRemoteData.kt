/*
 * Loads the online template categories and passes them to a callback, logging in first when no
 * token is stored. loadCategory and loadAuth call each other and share one countdown, tryCount,
 * which starts at 3. Each retry lowers it and waits 1.5 seconds. Success, or giving up, resets the
 * countdown and clears ApiManager, and giving up hands the callback an empty list.
 */
package com.obrinex.videotemplate.screen.storage_template.remote_data

import app.category.ItemCategoryOnline

import com.obrinex.videotemplate.api.ApiManager
import com.obrinex.videotemplate.api.login.LoginData
import com.orhanobut.hawk.Hawk

import kotlinx.coroutines.delay

import retrofit2.HttpException

class CategoryTemplateRemoteData {
    private var tryCount = 3

    private fun resetTimeCall() {
        tryCount = 3
        ApiManager.clear()
    }

    private suspend fun setTimeCall() {
        tryCount--
        delay(1500L)
    }

    private suspend fun loadAuth(listTemp: (List<ItemCategoryOnline>) -> Unit) {
        try {
            val login = LoginData(email = "login@mail.example", password = "YOUR_API_PASSWORD")
            val auth = ApiManager.apiInterface.login(login)
            // Only the exact message "success" counts as a valid login; otherwise the stored token
            // is blanked and an empty list is returned.
            val isToken = auth.message == "success"
            if (isToken) {
                Hawk.put("KEY_TOKEN", auth.data.access_token)
                loadCategory(listTemp)
            } else {
                Hawk.put("KEY_TOKEN", "")
                resetTimeCall()
                listTemp.invoke(ArrayList())
            }

        } catch (e: Exception) {
            ApiManager.fallback(listTemp)
        }
    }

    suspend fun loadCategory(listTemp: (List<ItemCategoryOnline>) -> Unit) {
        // A missing token reads as the empty default, which sends the call to login.
        val token: String = Hawk.get("KEY_TOKEN", "")

        val isToken = token.isNotEmpty()
        if (!isToken) {
            loadAuth(listTemp)
            return
        }

        try {
            val data = ApiManager.apiInterface.getCategoryTemplateJson()
            // Drops categories named "test" in any letter case; a null name is kept.
            val listTemplate = data.items.filter { it.name?.lowercase() != "test" }.toMutableList()
            if (listTemplate.isNotEmpty()) {
                resetTimeCall()
                listTemp.invoke(listTemplate)
            } else {
                // Trace for empty results: 3 becomes 2 and retries, 2 becomes 1 and retries, then
                // it gives up, so there are at most three fetches.
                if (tryCount > 1) {
                    tryCount--
                    delay(1500L)
                    loadCategory(listTemp)
                } else {
                    tryCount = 3
                    ApiManager.clear()
                    listTemp.invoke(ArrayList())
                }
            }
        } catch (e: HttpException) {
            // A 422 with retries left triggers a fresh login, which reloads the categories on
            // success.
            if (e.code() == 422 && tryCount > 1) {
                setTimeCall()
                loadAuth(listTemp)
            } else {
                resetTimeCall()
                listTemp.invoke(ArrayList())
            }
        } catch (e: Exception) {
            if (tryCount > 1) {
                setTimeCall()
                loadAuth(listTemp)
            } else {
                resetTimeCall()
                listTemp.invoke(ArrayList())
            }
        }

    }
}
