package com.obrinex.videotemplate.screen.edit

import analytics.AnalyticsLogger
import androidx.recyclerview.widget.k_2
import androidx.recyclerview.widget.p_2

class FpsSelectListener(private val activity: EditActivity) : (Int) -> Unit {

    override fun invoke(selected: Int) {
        // A null logger throws here, so fps is never stored in that case.
        val logger = AnalyticsLogger.Companion.getInstance()!!
        p_2.c(
            "FpsBar_FpsSelect_Number",
            k_2.b(
                "FpsSelect",
                selected.toString()
            ),
            logger
        )
        activity.fps = selected
    }
}
