/*
 * Instance helpers that check whether runtime permissions are granted and whether an active
 * network is connected.
 */
package app.billing

import android.content.Context
import android.content.pm.PackageManager
import android.net.ConnectivityManager
import androidx.core.content.ContextCompat

class PermissionUtil {
        /**
         * Returns true if all of the permissions are granted.
         */
        fun hasPermissions(context: Context?, vararg permissions: String?): Boolean {
            // Returns true when no permissions are passed. A null context or null permission
            // throws once a check runs.
            return permissions.all {
                ContextCompat.checkSelfPermission(context!!, it!!) == PackageManager.PERMISSION_GRANTED
            }
        }

        fun isNetworkConnected(context: Context): Boolean {
            val conman = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
            val activeNetworkInfo = conman.activeNetworkInfo
            // False when there is no active network.
            return activeNetworkInfo != null && activeNetworkInfo.isConnected
        }

    val requestCode = 101
}
