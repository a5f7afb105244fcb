package com.obrinex.videotemplate.api_cross.model.apps

import ec.b_2

/**
 * arrApps defaults to an empty list, never null; page and perPage default to zero.
 */
data class DataApp
(
        @b_2("data") var arrApps: List<AppModel> = mutableListOf(),
        @b_2("page") var page: Int = 0,
        @b_2("per_page") var perPage: Int = 0
)
