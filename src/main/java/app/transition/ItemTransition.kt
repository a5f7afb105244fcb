/*
 * Holds one transition entry's display data, and every field has a default.
 */
package app.transition

/**
 * isSelected is the only mutable field.
 */
data class ItemTransition(val name: String = "",
                          val type: Int = 0,
                          val resId: Int = 0,
                          var isSelected: Boolean = false,
                          val resIdSelected: Int = 0,
                          val idResNew: Int = 0,
                          val isNew: Boolean = false)
