/*
 * Wraps a login response: a message plus its token payload, parsed by Gson.
 */
package com.obrinex.videotemplate.api_cross.login

import com.google.gson.annotations.SerializedName

data class AuthCross(
    @SerializedName("message")
    val message: String,
    @SerializedName("data")
    val data: DataAuthCross
)
