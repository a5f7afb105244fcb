package app.binding

import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBinding

/**
 * Binding of layout_fragment_temp_tag; TempTagFragment checks the layout's views and builds it.
 */
class GalleryBinding(
    private val rootView: ConstraintLayout,
    val layoutLoading: ConstraintLayout,
    val rcl: RecyclerView
) : ViewBinding {
    override fun getRoot(): View = rootView
}
