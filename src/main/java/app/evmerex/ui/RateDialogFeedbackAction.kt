package app.evmerex.ui

import android.os.Bundle
import analytics.AnalyticsLogger
import app.database.AnalyticsEvent
import app.rating.RateDialog
import base.sharedPreferences
import com.obrinex.videoeditor.videomaker.videotemplate.R
import com.obrinex.videotemplate.screen.share_temp.EvmeRexActivity
import kotlin.jvm.internal.Ref

/**
 * Reads the dialog through the Ref when invoked, so a dialog stored after construction is still
 * seen.
 */
class RateDialogFeedbackAction(private val stateRef: Ref.ObjectRef<RateDialog>, private val activity: EvmeRexActivity) : (() -> Unit) {
    override fun invoke() {
        // The done flag is saved before branching, even if no state below matches.
        val prefsWriter = sharedPreferences!!.edit()
        prefsWriter.putBoolean("PREFS_DONE_RATE", true)
        prefsWriter.apply()
        // Bad and okay both open feedback email with different subjects. Good opens the store
        // instead.
        if (stateRef.element.currentState == stateRef.element.stateBad) {
            AnalyticsLogger.Holder.search().logEvent2(AnalyticsEvent("RateDlg_FeedBack_Clicked", Bundle()))
            val subject = activity.getString(R.string.ask_for_help)
            stateRef.element.sendFeedbackEmail(subject)
        } else if (stateRef.element.currentState == stateRef.element.stateOkay) {
            AnalyticsLogger.Holder.search().logEvent2(AnalyticsEvent("RateDlg_EmailUs_Clicked", Bundle()))
            val subject = activity.getString(R.string.give_suggestion)
            stateRef.element.sendFeedbackEmail(subject)
        } else if (stateRef.element.currentState == stateRef.element.stateGood) {
            AnalyticsLogger.Holder.search().logEvent2(AnalyticsEvent("RateDlg_RateUs_Clicked", Bundle()))
            stateRef.element.openPlayStore()
        }
    }
}
