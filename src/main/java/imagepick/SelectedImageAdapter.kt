/*
 * Shows a list of ItemImage in two kinds of row. An item with a path gets a card that Glide loads
 * and an edit icon. An item with an empty path gets an empty placeholder row. Tapping the edit
 * icon goes through ItemClickListener kind 0, which calls itemClickListener with the holder's
 * current position and root view.
 */
package imagepick

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.binding.ItemImageEditSelectedBinding
import app.binding.ItemImageEditSelectedInvisibleBinding
import app.gallery.item.ItemImage
import base.FileAdapter
import com.bumptech.glide.Glide
import com.obrinex.videoeditor.videomaker.videotemplate.R
import java.util.ArrayList

class SelectedImageAdapter(val context2: Context, list: ArrayList<ItemImage>) :
    FileAdapter<ItemImage, RecyclerView.ViewHolder>(context2, list) {

    /**
     * Receives the position and root view of the row whose edit icon was tapped; a null value
     * makes the tap do nothing.
     */
    var itemClickListener: ((Int, View) -> Unit)? = null
    var onImageClick: ((String) -> Unit)? = null

    /**
     * For example, an item with path "" gets type 0 and a placeholder row, while any other path
     * gets type 1 and an image card.
     */
    override fun getItemViewType(position: Int): Int = if (list[position].path != "") 1 else 0

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // Type 1 inflates through LayoutInflater.from(context2) and binds the view. Every other
        // type uses the base class's layoutInflater.
        return if (viewType == 1) SelectedViewHolder(
            ItemImageEditSelectedBinding.bind(
                LayoutInflater.from(context2).inflate(R.layout.item_image_edit_selected, parent, false)
            )
        ) else InvisibleViewHolder(
            ItemImageEditSelectedInvisibleBinding.inflate(layoutInflater, parent, false)
        )
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val itemImage = list[position]
        // Placeholder holders are left as inflated, with nothing bound.
        if (holder is SelectedViewHolder) {
            holder.binding.apply {
                cardView.visibility = View.VISIBLE
                layoutBg.visibility = View.GONE
                Glide.with(context2).load(itemImage.path).into(imgDetailPhoto)

                // A new listener is set on every bind and replaces the one from the row's last
                // use.
                icEdit.setOnClickListener(
                    ItemClickListener(this@SelectedImageAdapter, holder, 0)
                )
            }
        }
    }

    override fun getItemCount(): Int = list.size

    inner class InvisibleViewHolder(binding: ItemImageEditSelectedInvisibleBinding) : RecyclerView.ViewHolder(binding.root)

    inner class SelectedViewHolder(val binding: ItemImageEditSelectedBinding) : RecyclerView.ViewHolder(binding.root)
}
