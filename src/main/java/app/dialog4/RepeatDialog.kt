/*
 * Shows a confirmation dialog with yes and no buttons on a transparent window set to 85% of the
 * screen width. Callers must assign both onConfirm and onCancel before the user taps a button.
 * Each button dismisses the dialog first and then runs its callback. The view binding is inflated
 * lazily, the first time onCreate sets the content view.
 */
package app.dialog4

import android.app.AlertDialog
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.ViewGroup
import app.binding.RepeatDialogBinding
import com.obrinex.videoeditor.videomaker.videotemplate.R

class RepeatDialog(context: Context) :
    AlertDialog(context, R.style.StyleDialog) {
    companion object {
        const val DEFAULT_FLAG = 0
    }

    /**
     * If a button is tapped before its callback is assigned, reading the unset lateinit property
     * throws UninitializedPropertyAccessException.
     */
    lateinit var onConfirm: () -> Unit
    lateinit var onCancel: () -> Unit

    private val binding by lazy {
        RepeatDialogBinding.inflate(
            LayoutInflater.from(context), null, false
        )
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Back presses cannot close the dialog, so only the two buttons end it.
        this.setCancelable(false)
        val metrics = context.resources.displayMetrics
        // A 1080-pixel-wide screen gives 918 pixels, and toInt drops any fraction.
        val width = (metrics.widthPixels * 0.85).toInt()
        window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        window?.setLayout(width, ViewGroup.LayoutParams.WRAP_CONTENT)
        setContentView(binding.root)
        binding.btnNo.setOnClickListener {
            dismiss()
            onCancel()
        }
        binding.btnYes.setOnClickListener {
            dismiss()
            onConfirm()
        }
    }
}
