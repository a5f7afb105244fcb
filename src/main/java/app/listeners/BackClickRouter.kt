package app.listeners

import android.content.Intent
import android.view.View
import app.dialog.CancelDialog
import callbacks4.MainActivity
import com.obrinex.videotemplate.screen.bill.BillActivity

/**
 * One click handler for several screens' views: kind picks what a click on them does to target.
 */
class BackClickRouter(private val target: Any, private val kind: Int) : View.OnClickListener {
    override fun onClick(v: View) {
        when (kind) {
            // CancelDialog's "yes": closes and runs onCancel (the export stops).
            6 -> with(target as CancelDialog) {
                dismiss()
                onCancel?.invoke()
            }
            // Main's VIP icon: the paywall, whose result 1104 hides the ads.
            14 -> with(target as MainActivity) {
                startActivityForResult(Intent(this, BillActivity::class.java), 1104)
            }
        }
    }
}
