package app.export.render

import analytics.AnalyticsLogger
import android.os.Bundle
import app.database.AnalyticsEvent

/**
 * Cancel Dialog - "No" button handler
 */
object CancelDlgNoAction : () -> Unit {
    /**
     * Only logs the click. The running render and the export overlay are left untouched.
     */
    override fun invoke() {
        if (AnalyticsLogger.instance == null) {
            AnalyticsLogger.instance = AnalyticsLogger()
        }
        val analyticsLogger: AnalyticsLogger = AnalyticsLogger.instance!!
        analyticsLogger.logEvent2(
            AnalyticsEvent("CancelDlg2_No_Clicked", Bundle())
        )

        // User cancelled - do nothing, let render continue
    }
}
