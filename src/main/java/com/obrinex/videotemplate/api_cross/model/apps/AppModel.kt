/*
 * Gson mapping for one app entry, renaming snake_case JSON keys such as app_package and
 * link_tracking onto Kotlin properties.
 */
package com.obrinex.videotemplate.api_cross.model.apps

import com.google.gson.annotations.SerializedName

/**
 * Defaults on every parameter give a no-argument constructor, so missing keys stay 0 or empty.
 */
data class AppModel
(
    @SerializedName("id") var id: Int = 0,
    @SerializedName("language_code") var languageCode: String = "",
    @SerializedName("language_name") var languageName: String = "",
    @SerializedName("title") var title: String = "",
    @SerializedName("describes") var describes: String = "",
    @SerializedName("app_package") var appPackage: String = "",
    @SerializedName("icon") var icon: String = "",
    @SerializedName("link_tracking") var linkTracking: String = ""
)
