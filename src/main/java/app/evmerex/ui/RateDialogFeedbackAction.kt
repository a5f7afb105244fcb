/*
 * Marks the rating as done in shared preferences, then acts on the dialog's current state. The bad
 * and okay states each send a feedback email with a different subject, and the good state opens
 * the store listing. Each branch logs its own analytics event, and any other state only records
 * the preference.
 */
package app.evmerex.ui

import android.os.Bundle
import analytics.AnalyticsLogger
import app.database.AnalyticsEvent
import app.rating.RateDialog
import base.sharedPreferences
import android.content.Context
import com.obrinex.videoeditor.videomaker.videotemplate.R

/**
 * The rate dialog's done action, for both share screens: it reads the dialog's state when invoked.
 */
class RateDialogFeedbackAction(private val rateDialog: RateDialog, private val activity: Context) : (() -> Unit) {
    override fun invoke() {
        // sharedPreferences is asserted non-null, so invoking this before it is set throws.
        val prefsWriter = sharedPreferences!!.edit()
        prefsWriter.putBoolean("PREFS_DONE_RATE", true)
        prefsWriter.apply()
        // The state is checked against the dialog's own state fields in order: bad, then okay,
        // then good.
        if (rateDialog.currentState == rateDialog.stateBad) {
            AnalyticsLogger.Holder.search().logEvent2(AnalyticsEvent("RateDlg_FeedBack_Clicked", Bundle()))
            val subject = activity.getString(R.string.ask_for_help)
            rateDialog.sendFeedbackEmail(subject)
        } else if (rateDialog.currentState == rateDialog.stateOkay) {
            AnalyticsLogger.Holder.search().logEvent2(AnalyticsEvent("RateDlg_EmailUs_Clicked", Bundle()))
            val subject = activity.getString(R.string.give_suggestion)
            rateDialog.sendFeedbackEmail(subject)
        } else if (rateDialog.currentState == rateDialog.stateGood) {
            AnalyticsLogger.Holder.search().logEvent2(AnalyticsEvent("RateDlg_RateUs_Clicked", Bundle()))
            rateDialog.openPlayStore()
        }
    }
}
