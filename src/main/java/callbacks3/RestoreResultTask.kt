/*
 * Shows the restore outcome on the main thread. On success it shows a long toast and closes the
 * screen through finishPurchased, and on failure it shows only a short toast. Either way it then
 * clears checked.
 */
package callbacks3

import android.widget.Toast
import com.obrinex.videoeditor.videomaker.videotemplate.R
import com.obrinex.videotemplate.screen.bill.BillActivity
import java.util.concurrent.atomic.AtomicBoolean

internal class RestoreResultTask(
    private val activity: BillActivity,
    private val checked: AtomicBoolean,
    private val success: Boolean,
) : Runnable {
    override fun run() {
        if (success) {
            Toast.makeText(
                activity,
                activity.getString(R.string.restored_successfully),
                Toast.LENGTH_LONG,
            ).show()
            activity.finishPurchased()
        } else {
            Toast.makeText(
                activity,
                activity.getString(R.string.restored_failed),
                Toast.LENGTH_SHORT,
            ).show()
        }
        // Cleared on both paths; on success this happens after finishPurchased has been called.
        checked.set(false)
    }
}
