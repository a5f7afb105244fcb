/*
 * Shows a title-less LoadingDialog when setLoading gets true and dismisses the stored one on
 * false; each true call builds a new dialog and replaces the stored reference.
 */
package app.billing

import android.view.Window
import app.dialog3.LoadingDialog
import base.BaseActivity

class LoadingDialogController {
    private var loadingDialog: LoadingDialog? = null
    fun setLoading(context: BaseActivity<*>, isLoading: Boolean) {
        if (isLoading) {
            loadingDialog = LoadingDialog(context)
            loadingDialog!!.requestWindowFeature(Window.FEATURE_NO_TITLE)
            loadingDialog!!.show()
        } else {
            loadingDialog?.dismiss()
        }
    }
}
