package com.obrinex.videotemplate.screen.edit

import analytics.AnalyticsLogger
import androidx.recyclerview.widget.k_2
import androidx.recyclerview.widget.p_2

class ResolutionSelectListener(private val activity: EditActivity) : (Int) -> Unit {

    override fun invoke(selected: Int) {
        val logger = AnalyticsLogger.Companion.getInstance()!!
        p_2.c(
            "ResoBar_ResoSelect_String",
            k_2.b(
                "ResoSelect",
                selected.toString()
            ),
            logger
        )
        activity.resolutionHeight = selected
        activity.videoWidth = selected
        // Integer division runs first, so 720 gives 1280, but 1000 gives 111 * 16 = 1776.
        activity.videoHeight = (selected / 9) * 16
    }
}
