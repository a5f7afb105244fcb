package app.billing

import android.content.Context
import android.content.pm.PackageManager

class AppUtils {
    /** True when the package is installed on this device. */
    fun isAppInstalled(context: Context, packageName: String) = try {
        context.packageManager.getPackageInfo(packageName, 0)
        true
    } catch (e: PackageManager.NameNotFoundException) {
        false
    }
}
