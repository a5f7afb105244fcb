package app.category

import com.google.gson.annotations.SerializedName

/**
 * selected has no serialized name and holds only UI selection state.
 */
data class ItemCategoryOnline(
  @field:SerializedName("id") val id: Int = 0,
  @field:SerializedName("name") val name: String? = null,
  @field:SerializedName("priority") val priority: Int? = null,
  @field:SerializedName("thumbnail_file") val thumbnail_file: String? = null,
  var selected: Boolean = false
)
