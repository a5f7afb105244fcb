/*
 * Tells an optional listener when a connectivity broadcast arrives while the active network is
 * connected. Disconnections are not reported, and the constructor's context is not kept.
 */
package network

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.net.ConnectivityManager

class ConnectivityReceiver(context: Context, private val listener: InternetListener?) :
    BroadcastReceiver(){
    override fun onReceive(context: Context, intent: Intent) {
        val connectivityManager =
            context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        val activeNetwork = connectivityManager.activeNetworkInfo
        if (activeNetwork != null && activeNetwork.isConnected) {
            listener?.onInternetConnected()
        }
    }

    interface InternetListener {
        fun onInternetConnected()
    }
}
