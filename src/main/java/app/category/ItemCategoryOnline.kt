package app.category

import ec.b_2

/**
 * isSelected has no serialized name and holds only UI selection state.
 */
data class ItemCategoryOnline(
  @field:b_2("id") val id: Int = 0,
  @field:b_2("name") val name: String? = null,
  @field:b_2("priority") val priority: Int? = null,
  @field:b_2("thumbnail_file") val thumbnail_file: String? = null,
  var isSelected: Boolean = false
)
