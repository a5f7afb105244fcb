/*
 * Turns close-system-dialogs broadcasts into listener calls, telling the home key apart from the
 * recent-apps key by the broadcast's reason extra.
 */
package app.billing

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter

class HomeKeyMonitor(val context: Context) {
    inner class CloseDialogReceiver : BroadcastReceiver() {
        val reasonKey = "reason"
        val recentAppsValue = "recentapps"
        val homeKeyValue = "homekey"

        /**
         * Does nothing when the action differs, the reason extra is missing, no listener is set or
         * the reason has any other value.
         */
        override fun onReceive(context: Context?, intent: Intent) {
            if (intent.action == Intent.ACTION_CLOSE_SYSTEM_DIALOGS) {
                val reason = intent.getStringExtra(reasonKey)
                reason?.let {
                    listener?.let {
                        when (reason) {
                            homeKeyValue -> it.onHomeKey()
                            recentAppsValue -> it.onRecentApps()
                        }
                    }
                }
            }
        }
    }

    /**
     * Matches the action that CloseDialogReceiver checks.
     */
    val filter = IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS)
    var listener: HomeKeyListener? = null

    interface HomeKeyListener {
        fun onHomeKey()
        fun onRecentApps()
    }
}
