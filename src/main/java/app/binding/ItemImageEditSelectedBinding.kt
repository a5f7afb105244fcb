/*
 * Wraps an already inflated selected-photo cell and finds its card, background, photo and edit
 * icon by id at construction. bind inflates nothing, so the view passed must contain all four ids,
 * or NullPointerException ends construction.
 */
package app.binding

import android.view.View
import androidx.appcompat.widget.AppCompatImageView
import androidx.cardview.widget.CardView
import androidx.viewbinding.ViewBinding
import com.obrinex.videoeditor.videomaker.videotemplate.R

/**
 * Binding of item_image_edit_selected.
 */
class ItemImageEditSelectedBinding(private val rootView: View) : ViewBinding {
    val cardView: CardView = rootView.findViewById<CardView>(R.id.card_view)!!
    val layoutBg: View = rootView.findViewById<View>(R.id.layout_bg)!!
    val imgDetailPhoto: AppCompatImageView = rootView.findViewById<AppCompatImageView>(R.id.img_detail_photo)!!
    val icEdit: AppCompatImageView = rootView.findViewById<AppCompatImageView>(R.id.ic_edit)!!

    override fun getRoot() = rootView

    companion object {
        @JvmStatic
        fun bind(view: View) = ItemImageEditSelectedBinding(view)
    }
}
