/*
 * Logs one analytics event when a dialog is shown, picking the event name from kind: 0 gives the
 * quality dialog event and any other value gives the delete dialog event.
 */
package app.edit.callback

import android.content.DialogInterface
import android.os.Bundle
import analytics.AnalyticsLogger
import app.database.AnalyticsEvent

class DialogShowListener(val kind:Int): DialogInterface.OnShowListener {
    override fun onShow(dialog: DialogInterface?) {
        when(kind) {
            0 -> {
                // The shared logger is created lazily if none exists yet, so the non-null
                // assertion below holds.
                if (AnalyticsLogger.instance == null) {
                    AnalyticsLogger.instance = AnalyticsLogger()
                }
                AnalyticsLogger.instance!!.logEvent2(AnalyticsEvent("QualityDlg_Show", Bundle()))
            }
            else -> {
                if (AnalyticsLogger.instance == null) {
                    AnalyticsLogger.instance = AnalyticsLogger()
                }
                AnalyticsLogger.instance!!.logEvent2(AnalyticsEvent("MyVideoScr_DeleteDlg2_Show", Bundle()))
            }
        }

    }

}
