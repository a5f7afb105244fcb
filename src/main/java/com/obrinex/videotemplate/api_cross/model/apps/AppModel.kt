package com.obrinex.videotemplate.api_cross.model.apps

import ec.b_2

/**
 * All fields have defaults, so Kotlin also emits a no-argument constructor; unset values stay
 * empty or zero.
 */
data class AppModel
(
    @b_2("id") var id: Int = 0,
    @b_2("language_code") var languageCode: String = "",
    @b_2("language_name") var languageName: String = "",
    @b_2("title") var title: String = "",
    @b_2("describes") var describes: String = "",
    @b_2("app_package") var appPackage: String = "",
    @b_2("icon") var icon: String = "",
    @b_2("link_tracking") var linkTracking: String = ""
)
