/*
 * The kind code is stored but never changes the outcome: all branches, including else, pass the
 * value unchanged to the action.
 */
package app.edit.callbacks

import androidx.lifecycle.Observer

// Forwards every observed value to the wrapped action.
class ScopedCallback(
    val action: (Any?) -> Unit,
    val kind: Int
) : Observer<Any?> {

    override fun onChanged(value: Any?) {

        when (kind) {

            0 -> {
                action(value)
            }

            1, 2 -> {
                action(value)
            }

            3 -> {
                action(value)
            }

            else -> action(value)
        }
    }
}
