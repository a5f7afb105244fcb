/*
 * Gson maps the login reply's message and data fields into this pair.
 */
package com.obrinex.videotemplate.api.login

import com.google.gson.annotations.SerializedName

data class Auth(
    @SerializedName("message") val message: String,
    @SerializedName("data") val data: DataAuth,
)
