/*
 * Bundles the local music tab's views, found by the code that builds it, into typed properties:
 * the search field, its clear icon, the empty and loading layouts, the list and the no-result
 * text. No lookup happens here, and getRoot returns the root passed in.
 */
package app.binding

import androidx.appcompat.widget.AppCompatEditText
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBinding

/**
 * Binding of layout_fragment_music_local, built by FragmentMusicLocal from the views it looked up.
 */
class FragmentMusicLocalBinding(
    private val rootView: ConstraintLayout,
    val edtSearch: AppCompatEditText,
    val icClearTxt: AppCompatImageView,
    val layoutEmpty: ConstraintLayout,
    val layoutLoading: ConstraintLayout,
    val rclLocal: RecyclerView,
    val txtNoResult: AppCompatTextView,
) : ViewBinding {
    override fun getRoot() = rootView
}
