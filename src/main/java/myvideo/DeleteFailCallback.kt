/*
 * Shows the delete-fail toast when the result is false and does nothing when it is true.
 */
package myvideo

import base.BaseActivity
import com.obrinex.videoeditor.videomaker.videotemplate.R

class DeleteFailCallback(private val activity: BaseActivity<*>) : (Boolean) -> Unit {
    override fun invoke(success: Boolean) {
        if (!success) {
            activity.toast(activity.getString(R.string.delete_fail))
        }
    }
}
