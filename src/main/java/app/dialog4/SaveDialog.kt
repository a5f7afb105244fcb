/*
 * Asks a save confirmation through yes and no text views in a non-cancelable dialog. The dialog is
 * 85% of the screen wide and its height wraps the content. Both lateinit callbacks must be
 * assigned before the user taps either text. A tap closes the dialog and then calls onConfirm or
 * onCancel. The binding is created lazily when onCreate first uses it.
 */
package app.dialog4

import android.app.AlertDialog
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.ViewGroup
import app.binding.SaveDialogBinding
import com.obrinex.videoeditor.videomaker.videotemplate.R

class SaveDialog(context: Context) :
    AlertDialog(context, R.style.StyleDialog) {
    companion object {
        const val DEFAULT_FLAG : Int = 0
    }

    lateinit var onConfirm: () -> Unit
    lateinit var onCancel: () -> Unit

    private val binding by lazy {
        SaveDialogBinding.inflate(
            LayoutInflater.from(context), null, false
        )
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // With cancelable off, the back key leaves the dialog open, so a result always comes from
        // txtYes or txtNo.
        this.setCancelable(false)
        val metrics = context.resources.displayMetrics
        // For example, 720 pixels times 0.85 gives 612 pixels.
        val width = (metrics.widthPixels * 0.85).toInt()
        window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        window?.setLayout(width, ViewGroup.LayoutParams.WRAP_CONTENT)
        setContentView(binding.root)
        binding.txtNo.setOnClickListener {
            dismiss()
            onCancel()
        }
        binding.txtYes.setOnClickListener {
            dismiss()
            onConfirm()
        }
    }
}
