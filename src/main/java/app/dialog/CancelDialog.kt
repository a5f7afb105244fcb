/*
 * Shows a confirmation dialog that the user cannot dismiss with back or an outside tap, sized to
 * 85% of the screen width. Its view comes from CancelDialogInflater, which runs lazily the first
 * time onCreate reads binding.root. Its two text buttons are wired to router listeners built with
 * this dialog.
 */
package app.dialog

import android.app.AlertDialog
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.ViewGroup
import app.listeners.BackClickRouter
import app.listeners.ClickRouter
import com.obrinex.videoeditor.videomaker.videotemplate.R

class CancelDialog(context: Context) : AlertDialog(context, R.style.StyleDialog) {
    private val binding by lazy(CancelDialogInflater(context))

    var onConfirm: (() -> Unit)? = null
    var onCancel: (() -> Unit)? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setCancelable(false)
        // Width is 85% of the display in pixels, truncated: a 1080 px wide screen gives 918.
        val width = (context.resources.displayMetrics.widthPixels * 0.85).toInt()
        window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        window?.setLayout(width, ViewGroup.LayoutParams.WRAP_CONTENT)
        setContentView(binding.root)

        binding.txtNo.setOnClickListener(ClickRouter(this, 8))
        binding.txtYes.setOnClickListener(BackClickRouter(this, 6))
    }

    companion object {
        const val INITIAL: Int = 0
    }
}
