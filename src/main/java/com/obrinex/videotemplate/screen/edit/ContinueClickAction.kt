/*
 * Logs the ExportIAP_Continue_Clicked analytics event with an empty parameter Bundle and does
 * nothing else.
 */
package com.obrinex.videotemplate.screen.edit

import analytics.AnalyticsLogger
import android.os.Bundle
import app.database.AnalyticsEvent

object ContinueClickAction : () -> Unit {
    override fun invoke() {
        AnalyticsLogger.Holder.search().logEvent2(
            AnalyticsEvent(
                "ExportIAP_Continue_Clicked",
                Bundle()
            )
        )
    }
}
