package reporting

import com.google.firebase.crashlytics.FirebaseCrashlytics

/**
 * The one place the app sends caught exceptions to: Crashlytics, as a non-fatal report.
 */
class ErrorReporter {

    fun recordException(e: Throwable) {
        FirebaseCrashlytics.getInstance().recordException(e)
    }

    companion object {
        private val instance = ErrorReporter()

        @JvmStatic
        fun getInstance() = instance
    }
}
