/*
 * Gathers the quality dialog's views, which other code has already found, into one object: rows
 * and labels for the resolutions, labels and icons for the frame rates, two indicator seek bars
 * and the OK button. Nothing is looked up or inflated here, so the caller must pass every view in
 * constructor order.
 */
package app.binding

import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.viewbinding.ViewBinding
import com.warkiz.widget.IndicatorSeekBar

/**
 * Binding of layout_dialog_select_quality (made by QualityDialogInflater).
 */
class DialogQualityBinding(
    private val rootView: ConstraintLayout,
    val btnOk: AppCompatButton,
    val img1080: AppCompatImageView,
    val img2k: AppCompatImageView,
    val img50fps: AppCompatImageView,
    val img60fps: AppCompatImageView,
    val ll1080: LinearLayoutCompat,
    val ll2k: LinearLayoutCompat,
    val ll480p: LinearLayoutCompat,
    val ll720: LinearLayoutCompat,
    val seekbarFps: IndicatorSeekBar,
    val seekbarQuality: IndicatorSeekBar,
    val txt1080p: AppCompatTextView,
    val txt24fps: AppCompatTextView,
    val txt25fps: AppCompatTextView,
    val txt2k: AppCompatTextView,
    val txt30fps: AppCompatTextView,
    val txt320p: AppCompatTextView,
    val txt480p: AppCompatTextView,
    val txt50fps: AppCompatTextView,
    val txt60fps: AppCompatTextView,
    val txt720p: AppCompatTextView
) : ViewBinding {
    /**
     * Returns the constraint layout passed as the first constructor argument, as it was given;
     * this is the view to show or attach.
     */
    override fun getRoot() = rootView
}
