package app.permission

import android.app.Activity
import androidx.core.app.ActivityCompat

/**
 * Whether a refused permission may still be asked for: false once the user has chosen not to be
 * asked again, when only the app's settings can grant it.
 */
object PermissionHelper {
    object PermissionChecker {
        fun hasPermission(activity: Activity, permission: String) =
            ActivityCompat.shouldShowRequestPermissionRationale(activity, permission)
    }
}
