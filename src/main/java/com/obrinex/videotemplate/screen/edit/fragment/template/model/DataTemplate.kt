/*
 * Gson-mapped page of online template items with a total count that defaults to zero.
 */
package com.obrinex.videotemplate.screen.edit.fragment.template.model

import com.google.gson.annotations.SerializedName

data class DataTemplate(
    @SerializedName("items") var items: List<ItemTemplateEditOnline>,
    @SerializedName("total") var total: Int = 0
)
