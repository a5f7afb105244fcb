/*
 * Carries the open-app dialog's title, content and yes and no texts, found by the code that builds
 * it, alongside the root that getRoot returns.
 */
package app.binding

import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.viewbinding.ViewBinding

/**
 * Binding of layout_dialog_open_app_cross (made by OpenAppCrossBinder).
 */
class OpenAppCrossBinding(
    private val rootView: ConstraintLayout,
    val content: AppCompatTextView,
    val no: AppCompatTextView,
    val title: AppCompatTextView,
    val yes: AppCompatTextView
) : ViewBinding {
    override fun getRoot() = rootView
}
