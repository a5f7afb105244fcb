/*
 * Login request body serialized to email and password keys; email stays mutable.
 */
package com.obrinex.videotemplate.api_cross.login

import com.google.gson.annotations.SerializedName

data class LoginDataCross(
    @SerializedName("email")
    var email: String,
    @SerializedName("password")
    val password: String
)
