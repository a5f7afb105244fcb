/*
 * Bundles the rate dialog's views, found elsewhere, into typed properties: the star animation, the
 * done button, the choice and close icons, the mail row and the text views.
 */
package app.binding

import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.viewbinding.ViewBinding
import com.airbnb.lottie.LottieAnimationView

/**
 * Binding of layout_dialog_rate (made by RateDialog).
 */
class DialogRateBinding(
    private val rootView: ConstraintLayout,
    val animStar: LottieAnimationView,
    val btnDone: ConstraintLayout,
    val icBad: AppCompatImageView,
    val icClose: AppCompatImageView,
    val icGood: AppCompatImageView,
    val icMail: AppCompatImageView,
    val icOk: AppCompatImageView,
    val imgBg: AppCompatImageView,
    val txtContent: AppCompatTextView,
    val txtDescription: AppCompatTextView,
    val txtMail: AppCompatTextView
) : ViewBinding {
    /**
     * Returns the root passed in; nothing is inflated or searched here.
     */
    override fun getRoot() = rootView
}
