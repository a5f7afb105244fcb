package app.edit.callback

import android.content.Intent

class LaunchActivityResultHandler:  (Intent) -> Unit {
    companion object {
        /**
         * One shared instance is enough because the handler holds no state.
         */
        val instance = LaunchActivityResultHandler()
    }

    // Nothing is added to the launch intent.
    override fun invoke(intent: Intent) {}
}
