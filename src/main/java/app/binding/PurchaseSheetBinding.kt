package app.binding

import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.viewbinding.ViewBinding

/**
 * Binding of fragment_bottom_buy_image; PurchaseBottomSheet looks the views up itself.
 */
class PurchaseSheetBinding(
    private val rootView: ConstraintLayout,
    val txtNotNow: AppCompatTextView,
    val txtUpgrade: AppCompatTextView,
) : ViewBinding {
    override fun getRoot() = rootView
}
