/*
 * Checks that UpgradeClickAction, set as a ProgressDialog's confirm action, starts BillActivity
 * from the editor it was given. The dialog is shown on a plain host activity, while the
 * EditActivity is only created, not set up. The started activity is therefore read from the
 * editor's shadow, not the host's.
 */
package com.obrinex.videotemplate.screen.edit

import android.os.Looper
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import com.obrinex.videoeditor.videomaker.videotemplate.R
import com.obrinex.videotemplate.screen.bill.BillActivity
import exportdialog.ProgressDialog
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** The export upgrade dialog's Upgrade: the paywall, for result 1103. */
@RunWith(RobolectricTestRunner::class)
class UpgradeClickActionTest {
    @Test
    fun upgradeOpensThePaywallForTheRenderResult() {
        val host = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        // The editor as the dialog's confirm action sees it; its screen is another job's.
        val edit = Robolectric.buildActivity(EditActivity::class.java).get()
        val dialog = ProgressDialog(host)
        dialog.show(host.supportFragmentManager, null)
        dialog.onConfirmClick = UpgradeClickAction(edit)
        // Idling runs the dialog's fragment transaction, so its view exists before the click.
        shadowOf(Looper.getMainLooper()).idle()

        dialog.requireView().findViewById<View>(R.id.txt_upgrade)!!.performClick()
        val paywall = shadowOf(edit).nextStartedActivityForResult
        assertEquals(BillActivity::class.java.name, paywall.intent.component?.className)
        // The request code must be 1103 for the editor to receive the paywall's result.
        assertEquals(1103, paywall.requestCode)
    }
}
