package parameters

import bd.s_2

// The constructor argument is not used; the values list always starts empty.
class DefinitionParameters(initial: Any? = null){
/**
 * Declared as List, so callers cannot add through this reference.
 */
val values: List<Any?> = ArrayList<Any?>()
override fun toString(): String {
    return ("${s_2.H1(values)}" + "DefinitionParameters")
}
}
