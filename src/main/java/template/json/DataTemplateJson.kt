/*
 * A Gson-mapped result holding online template items and a total, empty by default.
 */
package template.json

import com.google.gson.annotations.SerializedName

data class DataTemplateJson(
    @SerializedName("items")
    val items: MutableList<ItemTemplateJsonOnline> = mutableListOf(),
    @SerializedName("total")
    val total: Int = 0
)
