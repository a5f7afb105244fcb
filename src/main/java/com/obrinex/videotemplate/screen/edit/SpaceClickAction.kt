/*
 * Logs the ExportIAP_Space_Clicked analytics event with an empty parameter Bundle and does nothing
 * else.
 */
package com.obrinex.videotemplate.screen.edit

import analytics.AnalyticsLogger
import android.os.Bundle
import app.database.AnalyticsEvent

object SpaceClickAction : () -> Unit {
    override fun invoke() {
        AnalyticsLogger.Holder.search().logEvent2(
            AnalyticsEvent(
                "ExportIAP_Space_Clicked",
                Bundle()
            )
        )
    }
}
