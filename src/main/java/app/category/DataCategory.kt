/*
 * Gson model for a page of online categories: the item list and a total count.
 */
package app.category

import com.google.gson.annotations.SerializedName

data class DataCategory(
  @field:SerializedName("items") val items: List<ItemCategoryOnline> = ArrayList(),
  @field:SerializedName("total") val total: Int = 0
)
