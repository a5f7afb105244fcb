/*
 * A no-argument callback that logs the rate dialog's bad-option click to analytics.
 */
package app.evmerex.ui

import android.os.Bundle
import analytics.AnalyticsLogger
import app.database.AnalyticsEvent

object RateBadClickedAction : (() -> Unit) {
    override fun invoke() {
        AnalyticsLogger.Holder.search().logEvent2(AnalyticsEvent("RateDlg_Bad_Clicked", Bundle()))
    }
}
