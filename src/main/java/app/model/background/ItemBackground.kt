/*
 * Describes a selectable background by name, resource id and radius; the public constructor passes
 * an empty path.
 */
package app.model.background

data class ItemBackground private constructor(
  val name: String,
  val resId: Int,
  val path: String?,
  var isSelected: Boolean,
  val radius: Int,
) {
  constructor(
    name: String,
    resId: Int,
    isSelected: Boolean,
    radius: Int,
  ) : this(name, resId, "", isSelected, radius)
}
