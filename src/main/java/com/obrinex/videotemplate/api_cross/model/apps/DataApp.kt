/*
 * Gson target for one page of AppModel entries: the data array plus page and per_page numbers.
 */
package com.obrinex.videotemplate.api_cross.model.apps

import com.google.gson.annotations.SerializedName

data class DataApp
(
        @SerializedName("data") var arrApps: List<AppModel> = mutableListOf(),
        @SerializedName("page") var page: Int = 0,
        @SerializedName("per_page") var perPage: Int = 0
)
