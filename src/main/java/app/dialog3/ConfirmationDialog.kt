package app.dialog3

import android.app.AlertDialog
import android.content.Context
import android.os.Bundle

/**
 * Asks before leaving for another app: Yes runs onConfirm, both buttons close the dialog.
 */
class ConfirmationDialog(context: Context) : AlertDialog(context) {

    val binding by lazy { OpenAppCrossBinder(context).invoke() }
    var onConfirm: (() -> Unit)? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(binding.root)
        binding.yes.setOnClickListener {
            dismiss()
            onConfirm?.invoke()
        }
        binding.no.setOnClickListener { dismiss() }
    }
}
