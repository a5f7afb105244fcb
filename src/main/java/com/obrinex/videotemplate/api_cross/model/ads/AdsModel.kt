package com.obrinex.videotemplate.api_cross.model.ads

import com.obrinex.videotemplate.api_cross.model.apps.DataApp
import ec.b_2

/**
 * Every field has a default, so AdsModel() gives blank strings, zero ids and a default DataApp.
 */
data class AdsModel(
    @b_2("id_ad")
    var idAd:String = "",

    @b_2("name")
    var name: String = "",
    @b_2("app_id")
    var appId: Int = 0,
    @b_2("app_package")
    var appPackage: String = "",
    @b_2("type_id")
    var typeId: Int = 0,
    @b_2("type_name")
    var typeName: String = "",
    @b_2("apps")
    var apps: DataApp = DataApp()
)
