package com.obrinex.videotemplate.api_cross.login

import ec.b_2

/**
 * Both fields are non-null with no defaults, so each must be supplied.
 */
data class AuthCross(
    @b_2("message")
    val message: String,
    @b_2("data")
    val data: DataAuthCross
)
