/*
 * Gson fills exp and access_token from the login reply's data object.
 */
package com.obrinex.videotemplate.api.login

import com.google.gson.annotations.SerializedName

data class DataAuth(
    @SerializedName("exp") val exp: String,
    @SerializedName("access_token") val access_token: String,
)
