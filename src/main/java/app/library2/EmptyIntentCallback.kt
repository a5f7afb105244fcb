/*
 * An intent callback that leaves the given intent unchanged.
 */
package app.library2

import android.content.Intent

object EmptyIntentCallback : (Intent) -> Unit {
    override fun invoke(intent : Intent) {
        // EMPTY
    }
}
