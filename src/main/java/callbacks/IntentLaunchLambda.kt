package callbacks

import android.content.Intent

/**
 * Stateless singleton, so one instance serves every caller.
 */
internal object IntentLaunchLambda : (Intent) -> Unit {
    override fun invoke(intent: Intent) {
        // Nothing is added to the intent.
    }

}
