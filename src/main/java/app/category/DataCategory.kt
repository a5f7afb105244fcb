package app.category

import ec.b_2

/**
 * With no arguments this holds an empty item list and a total of zero.
 */
data class DataCategory(
  @field:b_2("items") val items: List<ItemCategoryOnline> = ArrayList(),
  @field:b_2("total") val total: Int = 0
)
