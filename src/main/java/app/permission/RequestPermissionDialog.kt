/*
 * Non-cancelable alert dialog built from an inflated permission layout, which forwards its yes and
 * no taps to optional callbacks set by the caller. The binding is built lazily on first use in
 * onCreate. It checks the required text views and throws if any one is absent. The window gets a
 * transparent background and 85% of the screen width, so the layout's own shape shows.
 */
package app.permission

import android.view.View
import android.app.AlertDialog
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.WindowManager
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import app.binding.PermissionDialogBinding
import com.obrinex.videoeditor.videomaker.videotemplate.R
import androidx.viewbinding.ViewBindings

class RequestPermissionDialog(context: Context) : AlertDialog(context, R.style.StyleDialog) {
    var onPositiveClick: (() -> Unit)? = null
    var onNegativeClick: (() -> Unit)? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Back presses and outside touches do not dismiss it, so closing is left to whatever the
        // callbacks do.
        setCancelable(false)

        // For example, a screen 1080 pixels wide gives a dialog 918 pixels wide.
        val width = (context.resources.displayMetrics.widthPixels * 0.85).toInt()
        window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        window?.setLayout(width, WindowManager.LayoutParams.WRAP_CONTENT)

        setContentView(binding.root)
        // The callbacks are read at tap time, so they can be assigned after the dialog is created.
        binding.txtNo.setOnClickListener {
            onNegativeClick?.invoke()
        }

        binding.txtYes.setOnClickListener {
            onPositiveClick?.invoke()
        }
    }

    /**
     * Declared after onCreate but lazy, so it is built on first access in onCreate and not during
     * construction.
     */
    private val binding: PermissionDialogBinding by lazy {
        val view = LayoutInflater.from(context).inflate(
            R.layout.layout_dialog_request_permission,
            null, false
        )
        // Every required child must exist; the id of the first missing one is reported.
        var missingId = R.id.txt_content
        // txt_content and txt_title are only checked for presence; the binding keeps just the
        // root, txtNo and txtYes.
        if (ViewBindings.findChildViewById<View>(view, R.id.txt_content) as AppCompatTextView? != null) {
            missingId = R.id.txt_no
            val txtNo = ViewBindings.findChildViewById<View>(view, R.id.txt_no) as AppCompatTextView?
            if (txtNo != null) {
                missingId = R.id.txt_title
                if (ViewBindings.findChildViewById<View>(view, R.id.txt_title) as AppCompatTextView? != null) {
                    missingId = R.id.txt_yes
                    val txtYes = ViewBindings.findChildViewById<View>(view, R.id.txt_yes) as AppCompatTextView?
                    if (txtYes != null) {
                        return@lazy PermissionDialogBinding(view as ConstraintLayout, txtNo, txtYes)
                    }
                }
            }
        }
        // getResourceName gives the full resource name of the first missing id, used in the
        // exception message.
        val resourceName = view.resources.getResourceName(missingId)
        throw NullPointerException("Missing required view with ID: $resourceName")
    }

    companion object {
        const val DEFAULT_STATE = 0
    }
}
