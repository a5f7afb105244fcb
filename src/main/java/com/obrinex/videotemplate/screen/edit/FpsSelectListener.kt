/*
 * Logs the selected frame rate as a string parameter, then stores it in the activity's fps field,
 * so the event is logged even if the value has not changed.
 */
package com.obrinex.videotemplate.screen.edit

import app.database.AnalyticsEvent
import androidx.core.os.bundleOf
import analytics.AnalyticsLogger

class FpsSelectListener(private val activity: EditActivity) : (Int) -> Unit {

    override fun invoke(selected: Int) {
        val logger = AnalyticsLogger.Holder.search()
        logger.logEvent2(AnalyticsEvent("FpsBar_FpsSelect_Number", bundleOf("FpsSelect" to selected.toString())))
        activity.fps = selected
    }
}
