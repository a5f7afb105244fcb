/*
 * Token payload mapping the exp and access_token keys, both kept as strings.
 */
package com.obrinex.videotemplate.api_cross.login

import com.google.gson.annotations.SerializedName

data class DataAuthCross(
    @SerializedName("exp")
    val exp:String,
    @SerializedName("access_token")
    val access_token: String
)
