/*
 * Login POST body, which Gson sends with the email and password JSON keys.
 */
package com.obrinex.videotemplate.api.login

import com.google.gson.annotations.SerializedName

data class LoginData(
    @SerializedName("email") var email: String,
    @SerializedName("password") val password: String,
)
