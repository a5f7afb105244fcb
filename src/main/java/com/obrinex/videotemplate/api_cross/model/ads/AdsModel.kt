/*
 * Describes one ad entry as parsed by Gson, including the nested app data.
 */
package com.obrinex.videotemplate.api_cross.model.ads

import com.obrinex.videotemplate.api_cross.model.apps.DataApp
import com.google.gson.annotations.SerializedName

/**
 * Every field has a default, which gives Kotlin a no-argument constructor, so keys absent from the
 * JSON keep these values.
 */
data class AdsModel(
    @SerializedName("id_ad")
    var idAd:String = "",

    @SerializedName("name")
    var name: String = "",
    @SerializedName("app_id")
    var appId: Int = 0,
    @SerializedName("app_package")
    var appPackage: String = "",
    @SerializedName("type_id")
    var typeId: Int = 0,
    @SerializedName("type_name")
    var typeName: String = "",
    @SerializedName("apps")
    var apps: DataApp = DataApp()
)
