/*
 * Stands for a fixed underscore value: all instances are equal to each other, share one hash code
 * and print as the underscore.
 */
package app.placeholder

class Placeholder : ValueProvider {

    override val value: String = "_"

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other == null || other !is Placeholder) return false

        if (value != other.value) return false

        return true
    }

    override fun hashCode(): Int {
        return value.hashCode()
    }

    override fun toString(): String {
        return value
    }
}
