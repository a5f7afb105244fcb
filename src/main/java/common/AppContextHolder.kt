package common

import android.content.Context

/**
 * The application context, set once at start-up by WorkManagerInitializer for code that has no
 * context of its own (analytics, purchase events).
 */
object AppContextHolder {
    var context: Context? = null
}
