package com.obrinex.videotemplate.api_cross.login

import ec.b_2

/**
 * email is var and can change after creation; password cannot.
 */
data class LoginDataCross(
    @b_2("email")
    var email: String,
    @b_2("password")
    val password: String
)
