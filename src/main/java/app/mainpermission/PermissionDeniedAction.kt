/*
 * Shows a toast explaining the denied permission, with the text chosen by the activity's
 * pendingRequest. CREATE_TEMPLATE and CREATE_VIDEO share one message. Any other value, including
 * null, gets a generic long toast.
 */
package app.mainpermission

import android.widget.Toast
import com.obrinex.videoeditor.videomaker.videotemplate.R
import callbacks4.MainActivity

class PermissionDeniedAction(private val mainActivity: MainActivity) : () -> Unit {
    override fun invoke() {
        when (mainActivity.pendingRequest) {
            "CREATE_TEMPLATE" -> mainActivity.toast(mainActivity.getString(R.string.request_permission_create_video))
            "CREATE_MY_VIDEO" -> mainActivity.toast(mainActivity.getString(R.string.request_permission_my_video))
            "CREATE_VIDEO" -> mainActivity.toast(mainActivity.getString(R.string.request_permission_create_video))
            else -> Toast.makeText(mainActivity, R.string.permission_reject, Toast.LENGTH_LONG).show()
        }
    }
}
