/*
 * Shows a loading dialog that the user cannot dismiss, with content inflated from a loading
 * layout. The dialog checks the two views it requires and wraps them in a SwitchableRootBinding,
 * which it stores in binding. The views are looked up one after the other, and missingId is moved
 * to each before its lookup, so a failed lookup throws with that view's resource name. The content
 * view is set only after both views are found.
 */
package app.dialog3

import android.view.View
import android.app.AlertDialog
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.LayoutInflater
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import android.widget.ProgressBar
import app.binding.SwitchableRootBinding
import base.BaseActivity
import com.obrinex.videoeditor.videomaker.videotemplate.R
import androidx.viewbinding.ViewBindings

public class LoadingDialog(context: BaseActivity<*>) : AlertDialog(context) {

    /**
     * Assigned only inside onCreate, so reading it before the dialog is created throws
     * UninitializedPropertyAccessException.
     */
    lateinit var binding: SwitchableRootBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Back presses and outside touches do not close the dialog, so the calling code must
        // dismiss it.
        setCancelable(false)
        val view = LayoutInflater.from(
            context
        ).inflate(R.layout.layout_dialog_loading, null, false)
        // Id of the view being looked up, reported if it is missing
        var missingId = R.id.progressbar
        val progressBar = ViewBindings.findChildViewById<View>(view, R.id.progressbar) as ProgressBar?
        if (progressBar != null) {
            // The progress bar was found, so a failure from here on reports the text view instead.
            missingId = R.id.txt_content
            val txtContent = ViewBindings.findChildViewById<View>(view, R.id.txt_content) as AppCompatTextView?
            if (txtContent != null) {
                SwitchableRootBinding(view as ConstraintLayout, progressBar, txtContent, 1).also {
                    this.binding = it
                }
                // With a transparent window background, only the inflated layout's own drawing
                // appears.
                this.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
                setContentView(binding.root as ConstraintLayout)
                return
            }
        }
        // Reached only when a lookup returned null, and missingId then names that view.
        throw NullPointerException(
            "Missing required view with ID: " + view.resources.getResourceName(missingId)
        )
    }
}
