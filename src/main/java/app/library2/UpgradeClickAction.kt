/*
 * Handles the purchase sheet's upgrade path. It logs the upgrade click, opens the billing screen
 * from the library activity, then dismisses the sheet.
 */
package app.library2

import analytics.AnalyticsLogger
import android.content.Intent
import android.os.Bundle
import app.database.AnalyticsEvent
import app.purchase.sheet.PurchaseBottomSheet
import com.obrinex.videotemplate.screen.bill.BillActivity
import com.obrinex.videotemplate.screen.library.LibraryActivity

class UpgradeClickAction(private val activity : LibraryActivity, private val dialog : PurchaseBottomSheet) : () -> Unit {
    override fun invoke() {
        AnalyticsLogger.Holder.search().logEvent2(AnalyticsEvent("ExportIAP2_Upgrade_Clicked",
            Bundle()
        ))
        val intent = Intent(activity, BillActivity::class.java)
        // EmptyIntentCallback adds no extras, so the billing screen starts with a bare intent.
        EmptyIntentCallback.invoke(intent)
        activity.startActivity(intent, null)
        dialog.dismiss()
    }
}
