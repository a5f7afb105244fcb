package com.obrinex.videotemplate.api_cross.login

import ec.b_2

/**
 * exp is held as a String, not a number; parse before comparing.
 */
data class DataAuthCross(
    @b_2("exp")
    val exp:String,
    @b_2("access_token")
    val access_token: String
)
