package callbacks4

import android.content.Intent

/**
 * No-op intent configuration.
 * Used when settings navigation doesn't need additional parameters.
 */
object EmptyIntentConfigurer : (Intent) -> Unit {
    /**
     * Returns without touching the intent, so settings opens with no extras.
     */
    override fun invoke(intent: Intent) {
        // No additional configuration needed
    }
}
