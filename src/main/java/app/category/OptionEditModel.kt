/*
 * Holds an edit option with a name, resource id and mutable selection flag; the hash mixes all
 * three.
 */
package app.category

data class OptionEditModel(val name: String, val resId: Int, var isSelected: Boolean) {
    override fun hashCode(): Int = (resId * 31 + name.hashCode()) * 31 + if (isSelected) 1 else 0

    override fun toString(): String = "OptionEditModel(resId=$resId, name=$name, isSelected=$isSelected)"
}
