/*
 * Reacts on the main thread to a billing result for the bill screen, choosing one of three UI
 * paths by mode. In mode 0 a success shows a toast. A failure with a network connection starts an
 * asynchronous in-app product query, and its listener gets a ResetPendingLambda that clears the
 * activity's purchaseEnabled flag. A failure without a connection shows a toast. The other modes
 * hide the loading spinner, and they differ in whether price info is drawn and the option layout
 * is shown after a failure.
 */
package callbacks3

import android.view.View
import android.widget.Toast
import app.billing.BillingManager
import app.billing.LifetimePurchaseListener
import com.android.billingclient.api.SkuDetailsParams
import com.obrinex.videoeditor.videomaker.videotemplate.R
import com.obrinex.videotemplate.VideoTemplateApplication
import com.obrinex.videotemplate.screen.bill.BillActivity
import java.util.ArrayList

/** Runs one of the bill screen's UI updates on the main thread, picked by [mode]. */
internal class BillActionTask(
    private val mode: Int,     // 0 lifetime purchase, 1 prices loaded, other prices refreshed
    private val activity: BillActivity,
    private val success: Boolean,
) : Runnable {

    /**
     * Secondary constructor that fixes mode to 0; this is the form PurchaseResultLambda uses.
     */
    constructor(activity: BillActivity, success: Boolean) : this(0, activity, success)

    override fun run() {
        when (mode) {
            0 -> {
                if (success) {
                    Toast.makeText(
                        activity,
                        activity.getString(R.string.item_purchased),
                        Toast.LENGTH_SHORT,
                    ).show()
                } else if (activity.permissionUtils.isNetworkConnected(activity)) {
                    // Creates the shared BillingManager on first use so the !! below finds an
                    // instance.
                    if (BillingManager.instance == null) {
                        BillingManager.instance = BillingManager()
                    }
                    val bm = BillingManager.instance!!
                    val productList = ArrayList<String>()
                    productList.add("iap_lifetime_purchase_28.8.22")
                    val productDetailsParams = SkuDetailsParams.newBuilder()
                        .setSkusList(productList).setType("inapp").build()
                    // The safe call skips the query when billingClient is null, and then no toast
                    // is shown.
                    bm.billingClient?.querySkuDetailsAsync(
                        productDetailsParams,
                        LifetimePurchaseListener(bm, activity, ResetPendingLambda(activity)),
                    )
                } else {
                    Toast.makeText(
                        activity,
                        activity.getString(R.string.no_internet),
                        Toast.LENGTH_SHORT,
                    ).show()
                }
            }
            1 -> {
                (activity.application as VideoTemplateApplication)
                activity.binding.rlProgressLoading.setVisibility(View.GONE)
                // On failure the option layout keeps its state and price info is not drawn. On
                // success the options appear, and the no-internet layout becomes invisible while
                // still taking up its space.
                if (!success) {
                    Toast.makeText(
                        activity,
                        activity.getString(R.string.load_failed),
                        Toast.LENGTH_SHORT,
                    ).show()
                } else {
                    activity.displayPriceInfo()
                    activity.binding.layoutOption.setVisibility(View.VISIBLE)
                    activity.binding.layoutNoInternet.setVisibility(View.INVISIBLE)
                }
            }
            else -> {
                (activity.application as VideoTemplateApplication)
                activity.binding.rlProgressLoading.setVisibility(View.GONE)
                // Unlike mode 1, price info is drawn before the result is checked, so it also
                // appears on failure.
                activity.displayPriceInfo()
                if (!success) {
                    Toast.makeText(
                        activity,
                        activity.getString(R.string.load_failed),
                        Toast.LENGTH_SHORT,
                    ).show()
                }
            }
        }
    }
}
