package databinding

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBinding

/**
 * Binding of layout_fragment_template, the theme tab, built from views its fragment looked up.
 */
class FragmentTemplateBinding(
    private val rootView: ConstraintLayout,
    val rcl: RecyclerView,
    val rclTag: RecyclerView,
) : ViewBinding {
    override fun getRoot() = rootView
}
