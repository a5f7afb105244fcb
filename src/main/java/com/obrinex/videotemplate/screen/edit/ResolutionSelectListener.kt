/*
 * Logs the selected value, then sets both the resolution height and the video width to it and
 * derives a 9:16 height.
 */
package com.obrinex.videotemplate.screen.edit

import app.database.AnalyticsEvent
import androidx.core.os.bundleOf
import analytics.AnalyticsLogger

class ResolutionSelectListener(private val activity: EditActivity) : (Int) -> Unit {

    override fun invoke(selected: Int) {
        val logger = AnalyticsLogger.Holder.search()
        logger.logEvent2(AnalyticsEvent("ResoBar_ResoSelect_String", bundleOf("ResoSelect" to selected.toString())))
        activity.resolutionHeight = selected
        activity.videoWidth = selected
        // Division happens before multiplication, so 720 gives 80*16=1280, but 1000 gives
        // 111*16=1776 rather than 1777.
        activity.videoHeight = (selected / 9) * 16
    }
}
