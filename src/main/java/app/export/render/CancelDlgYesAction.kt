/*
 * Handles the confirm button of the export-cancel dialog. It logs the click, then stops the
 * running export: it cancels the render job, stops the render service and its thread, and unbinds
 * from the service. Last, it resets the progress UI on the activity's shared render state.
 */
package app.export.render

import analytics.AnalyticsLogger
import android.os.Bundle
import android.view.View
import app.binding.EditTemplateBinding
import app.database.AnalyticsEvent
import com.obrinex.videotemplate.screen.edit_template.EditTemplateActivity

/**
 * Cancel Dialog - "OK" button handler
 */
class CancelDlgYesAction(
    private val activity: EditTemplateActivity,
) : () -> Unit {

    override fun invoke() {
        // Creates the shared logger the first time, when none exists yet.
        if (AnalyticsLogger.instance == null) {
            AnalyticsLogger.instance = AnalyticsLogger()
        }
        val analyticsLogger: AnalyticsLogger = AnalyticsLogger.instance!!
        analyticsLogger.logEvent2(
            AnalyticsEvent("CancelDlg2_OK_Clicked", Bundle())
        )

        // User confirmed - cancel export
        activity.serviceBound = false
        activity.renderJob?.cancel(null)
        (activity.binding as EditTemplateBinding).rlExport.setVisibility(View.GONE)

        activity.hideAdsAndTrack()

        // The render thread is interrupted only while it is alive; the service is stopped either
        // way.
        activity.renderService?.let {
            if (it.renderThread?.isAlive == true) {
                it.renderThread!!.interrupt()
            }
            it.stopSelf()
        }

        // Reset UI
        activity.let {
            // Unbinds only while a connection is held and then clears it, so a second confirmation
            // skips the unbind.
            if (it.serviceConnection != null) it.unbindService(it.serviceConnection!!)
            it.serviceConnection = null
            (it.binding as EditTemplateBinding).layoutExport.progressBar.setProgress(0, false)
            (it.binding as EditTemplateBinding).layoutExport.txtPercent.text = "0%"
        }
    }
}
