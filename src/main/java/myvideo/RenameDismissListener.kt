package myvideo

import android.content.DialogInterface
import android.view.inputmethod.InputMethodManager
import app.billing.KeyboardUtils
import com.obrinex.videotemplate.screen.my_video.MyVideoActivity

/**
 * When the rename dialog closes, hides the keyboard through KeyboardUtils. Then, only if the
 * activity still has a window, calls InputMethodManager.toggleSoftInput.
 */
class RenameDismissListener(
    val keyboardUtils: KeyboardUtils,
    val activity: MyVideoActivity
) : DialogInterface.OnDismissListener {
    override fun onDismiss(dialog: DialogInterface?) {
        keyboardUtils.hideKeyboard(activity)
        // A null window means there is nothing to toggle the soft input for.
        if (activity.window == null) return
        (activity.getSystemService("input_method") as InputMethodManager)
            .toggleSoftInput(1, 0)
    }
}
