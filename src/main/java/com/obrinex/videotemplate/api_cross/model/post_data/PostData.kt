/*
 * Request body Gson serializes to report an action between two app packages; idAdFrom goes out as
 * id_ad.
 */
package com.obrinex.videotemplate.api_cross.model.post_data

import com.google.gson.annotations.SerializedName

data class PostData
(
        @SerializedName("app_package_from") var appPackageFrom: String = "",

        @SerializedName("action") val action: String = "",

        @SerializedName("id_ad") val idAdFrom: String = "",

        @SerializedName("app_package_to") val appPackageTo: String = ""
)
