/*
 * Creates the quality dialog's view binding. It inflates the select-quality layout with the
 * dialog's activity, looks up every child view the dialog drives and returns them together in one
 * DialogQualityBinding. As a function type it can be passed to a lazy delegate, the way
 * CancelDialog uses CancelDialogInflater, so inflation waits for first use. The listeners in this
 * package reach labels, seekbars and pro badges only through this binding.
 */
package app.dialog

import android.view.LayoutInflater
import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.constraintlayout.widget.ConstraintLayout
import app.binding.DialogQualityBinding
import com.obrinex.videoeditor.videomaker.videotemplate.R
import com.warkiz.widget.IndicatorSeekBar

/**
 * Holds the dialog rather than a context, so the activity is read only when invoke runs.
 */
class QualityDialogInflater(private val dialog: QualityDialog) : () -> DialogQualityBinding {
    override fun invoke(): DialogQualityBinding {
        // With a null parent and attachToRoot false, the root comes back unattached, and its own
        // layout_ attributes are dropped because no parent generates params. The cast needs the
        // layout root to be a ConstraintLayout and throws ClassCastException otherwise.
        val root = LayoutInflater.from(dialog.activity).inflate(R.layout.layout_dialog_select_quality, null, false) as ConstraintLayout
        // Every required view is checked. A missing id throws NullPointerException with the full
        // resource name from getResourceName, so the broken layout shows up at inflation and not
        // when a listener runs.
        val btnOk = root.findViewById<AppCompatButton>(R.id.btn_ok) ?: throw NullPointerException("Missing required view with ID: " + (root.resources.getResourceName(R.id.btn_ok)))
        // These four pro badges are the images DelayedTask hides when asked to.
        val img1080 = root.findViewById<AppCompatImageView>(R.id.img_pro_1080) ?: throw NullPointerException("Missing required view with ID: " + (root.resources.getResourceName(R.id.img_pro_1080)))
        val img2k = root.findViewById<AppCompatImageView>(R.id.img_pro_2k) ?: throw NullPointerException("Missing required view with ID: " + (root.resources.getResourceName(R.id.img_pro_2k)))
        val img50fps = root.findViewById<AppCompatImageView>(R.id.img_pro_50fps) ?: throw NullPointerException("Missing required view with ID: " + (root.resources.getResourceName(R.id.img_pro_50fps)))
        val img60fps = root.findViewById<AppCompatImageView>(R.id.img_pro_60fps) ?: throw NullPointerException("Missing required view with ID: " + (root.resources.getResourceName(R.id.img_pro_60fps)))
        // The four LinearLayoutCompat rows are stored in the binding; the listeners here act on
        // the label text views instead.
        val ll1080 = root.findViewById<LinearLayoutCompat>(R.id.ll_1080) ?: throw NullPointerException("Missing required view with ID: " + (root.resources.getResourceName(R.id.ll_1080)))
        val ll2k = root.findViewById<LinearLayoutCompat>(R.id.ll_2k) ?: throw NullPointerException("Missing required view with ID: " + (root.resources.getResourceName(R.id.ll_2k)))
        val ll480p = root.findViewById<LinearLayoutCompat>(R.id.ll_480p) ?: throw NullPointerException("Missing required view with ID: " + (root.resources.getResourceName(R.id.ll_480p)))
        val ll720 = root.findViewById<LinearLayoutCompat>(R.id.ll_720) ?: throw NullPointerException("Missing required view with ID: " + (root.resources.getResourceName(R.id.ll_720)))
        // The click listeners move seekbar_quality for resolution choices and seekbar_fps for
        // frame rates.
        val seekFps = root.findViewById<IndicatorSeekBar>(R.id.seekbar_fps) ?: throw NullPointerException("Missing required view with ID: " + (root.resources.getResourceName(R.id.seekbar_fps)))
        val seekQuality = root.findViewById<IndicatorSeekBar>(R.id.seekbar_quality) ?: throw NullPointerException("Missing required view with ID: " + (root.resources.getResourceName(R.id.seekbar_quality)))
        // There are ten labels, five resolutions and five frame rates; the listeners reset a group
        // and then color one of its labels with selectedColor.
        val txt1080p = root.findViewById<AppCompatTextView>(R.id.txt_1080p) ?: throw NullPointerException("Missing required view with ID: " + (root.resources.getResourceName(R.id.txt_1080p)))
        val txt24fps = root.findViewById<AppCompatTextView>(R.id.txt_24fps) ?: throw NullPointerException("Missing required view with ID: " + (root.resources.getResourceName(R.id.txt_24fps)))
        val txt25fps = root.findViewById<AppCompatTextView>(R.id.txt_25fps) ?: throw NullPointerException("Missing required view with ID: " + (root.resources.getResourceName(R.id.txt_25fps)))
        val txt2k = root.findViewById<AppCompatTextView>(R.id.txt_2k) ?: throw NullPointerException("Missing required view with ID: " + (root.resources.getResourceName(R.id.txt_2k)))
        val txt30fps = root.findViewById<AppCompatTextView>(R.id.txt_30fps) ?: throw NullPointerException("Missing required view with ID: " + (root.resources.getResourceName(R.id.txt_30fps)))
        val txt320p = root.findViewById<AppCompatTextView>(R.id.txt_320p) ?: throw NullPointerException("Missing required view with ID: " + (root.resources.getResourceName(R.id.txt_320p)))
        val txt480p = root.findViewById<AppCompatTextView>(R.id.txt_480p) ?: throw NullPointerException("Missing required view with ID: " + (root.resources.getResourceName(R.id.txt_480p)))
        val txt50fps = root.findViewById<AppCompatTextView>(R.id.txt_50fps) ?: throw NullPointerException("Missing required view with ID: " + (root.resources.getResourceName(R.id.txt_50fps)))
        val txt60fps = root.findViewById<AppCompatTextView>(R.id.txt_60fps) ?: throw NullPointerException("Missing required view with ID: " + (root.resources.getResourceName(R.id.txt_60fps)))
        val txt720p = root.findViewById<AppCompatTextView>(R.id.txt_720p) ?: throw NullPointerException("Missing required view with ID: " + (root.resources.getResourceName(R.id.txt_720p)))
        // Arguments are positional, so this order must match DialogQualityBinding's parameter
        // list; swapping two views of the same type would compile but wire the wrong view.
        return DialogQualityBinding(
            root as ConstraintLayout, btnOk, img1080, img2k, img50fps, img60fps, ll1080, ll2k, ll480p, ll720, seekFps, seekQuality, txt1080p, txt24fps, txt25fps, txt2k, txt30fps, txt320p, txt480p, txt50fps, txt60fps, txt720p
        )
    }
}
