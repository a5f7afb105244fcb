/*
 * On the main thread, hides the loading spinner and redraws price info before it looks at the
 * result. On success, if checked is still set, it asks the shared BillingManager to check premium
 * status, passing a BillFlagUiAction that holds the same AtomicBoolean. Failure shows a
 * load-failed toast.
 */
package callbacks3

import android.view.View
import android.widget.Toast
import app.billing.BillingManager
import com.obrinex.videoeditor.videomaker.videotemplate.R
import com.obrinex.videotemplate.VideoTemplateApplication
import com.obrinex.videotemplate.screen.bill.BillActivity
import com.obrinex.videotemplate.screen.bill.BillFlagUiAction
import java.util.concurrent.atomic.AtomicBoolean

internal class RestorePurchasesTask(
    private val activity: BillActivity,
    private val checked: AtomicBoolean,
    private val success: Boolean,
) : Runnable {
    override fun run() {
        (activity.application as VideoTemplateApplication)
        activity.binding.rlProgressLoading.setVisibility(View.GONE)
        activity.displayPriceInfo()
        if (success) {
            // When checked is false, the success path does nothing beyond the shared UI reset
            // above.
            if (checked.get()) {
                if (BillingManager.instance == null) {
                    BillingManager.instance = BillingManager()
                }
                BillingManager.instance!!.checkPremium(BillFlagUiAction(activity, checked))
            }
        } else {
            Toast.makeText(
                activity,
                activity.getString(R.string.load_failed),
                Toast.LENGTH_SHORT,
            ).show()
        }
    }
}
