/*
 * Handles the storage-permission prompt's action. On Android M and above, when
 * PermissionChecker.hasPermission reports true for WRITE_EXTERNAL_STORAGE, it requests that
 * permission and passes the result to PermissionResultHandler. Otherwise it opens this app's
 * details page in system settings.
 */
package app.mainpermission

import android.content.Intent
import android.net.Uri
import android.os.Build
import android.provider.Settings
import reporting.ErrorReporter
import app.permission.PermissionHelper
import callbacks4.MainActivity

class OpenSettingsAction(private val mainActivity: MainActivity) : () -> Unit {
    override fun invoke() {
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && PermissionHelper.PermissionChecker.hasPermission(mainActivity, "android.permission.WRITE_EXTERNAL_STORAGE")) {
        mainActivity.requestPermission(PermissionResultHandler(mainActivity), "android.permission.WRITE_EXTERNAL_STORAGE")
      } else {
        try {
          val intent =  Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS)
            intent.data = Uri.fromParts("package", mainActivity.packageName, null)
            mainActivity.startActivity(intent)
        } catch (e: Exception) {
          // If the app details screen cannot be started, it falls back to the general settings
          // screen and reports the exception.
          mainActivity.startActivity(Intent(Settings.ACTION_SETTINGS))
          ErrorReporter.getInstance().recordException(e)
        }
      }
    }
}
