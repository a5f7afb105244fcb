/*
 * Shows a grid of photos in which selected ones carry their selection number. onCreateViewHolder
 * inflates item_images_library and wires its five child views into an ItemFolderBinding by hand.
 * onBindViewHolder loads the thumbnail with Glide and switches between the selected and unselected
 * layouts. updateSelection copies numbers from a selection list into items with the same path and
 * asks for a rebind, while taps report the current adapter position through onItemClick.
 */
package app.photo

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import app.binding.ItemFolderBinding
import app.gallery.item.ItemImage
import base.FileAdapter
import com.bumptech.glide.Glide
import com.obrinex.videoeditor.videomaker.videotemplate.R
import com.obrinex.videotemplate.widget.SquareRelativeLayout
import androidx.viewbinding.ViewBindings

class PhotoLibraryAdapter(
    private val context: Context, list: List<ItemImage?>
) : FileAdapter<ItemImage?, RecyclerView.ViewHolder>(context, list) {

    var onItemClick: ((Int) -> Unit)? = null

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // Every entry is cast to ItemImage, so a null entry throws here even though the list
        // allows nulls.
        val item = list[position] as ItemImage
        val binding = (holder as PhotoViewHolder).binding
        // An empty path hides the whole cell with GONE, so it takes no space in the grid.
        if (item.path.isNotEmpty()) {
            binding.root.visibility = View.VISIBLE
            Glide.with(context).load(item.path).into(binding.thumbImage)
            if (item.isSelected) {
                // Visibility only changes when the view is not already shown, but the number text
                // is updated on every bind.
                if (binding.rootView.isShown.not()) {
                    binding.rootView.visibility = View.VISIBLE
                    binding.contentLayout.visibility = View.GONE
                }
                binding.nameText.text = item.number.toString()
            } else {
                binding.rootView.visibility = View.GONE
                binding.contentLayout.visibility = View.VISIBLE
            }
            // A new listener is made on each bind; it returns true, so the long press is consumed
            // and the click listener does not also fire.
            holder.itemView.setOnLongClickListener {
                return@setOnLongClickListener ItemLongClickListener(this,holder).onLongClick(it)
            }
            holder.itemView.setOnClickListener {
                onItemClick?.invoke(holder.getAdapterPosition())
            }
        } else binding.root.visibility = View.GONE
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val rootView =
            LayoutInflater.from(context).inflate(R.layout.item_images_library, parent, false)
        // Looks up each child view in turn and reports the first one that is missing
        var missingId = R.id.background_black
        // findChildViewById returns null when the id is absent from the layout, which sends
        // control to the exception below.
        val backgroundBlack: View? = ViewBindings.findChildViewById<View>(rootView, R.id.background_black)
        if (backgroundBlack != null) {
            missingId = R.id.img_detail_photo
            val imgDetailPhoto = ViewBindings.findChildViewById<View>(rootView, R.id.img_detail_photo) as AppCompatImageView?
            if (imgDetailPhoto != null) {
                missingId = R.id.layout_check
                val layoutCheck = ViewBindings.findChildViewById<View>(rootView, R.id.layout_check) as ConstraintLayout?
                if (layoutCheck != null) {
                    missingId = R.id.layout_un_check
                    val layoutUnCheck = ViewBindings.findChildViewById<View>(rootView, R.id.layout_un_check) as ConstraintLayout?
                    if (layoutUnCheck != null) {
                        missingId = R.id.txt_number
                        val txtNumber = ViewBindings.findChildViewById<View>(rootView, R.id.txt_number) as AppCompatTextView?
                        if (txtNumber != null) {
                            // The inflated root must be a SquareRelativeLayout, or the cast below
                            // throws ClassCastException.
                            val binding = ItemFolderBinding(
                                rootView as SquareRelativeLayout,
                                backgroundBlack,
                                imgDetailPhoto,
                                layoutCheck,
                                layoutUnCheck,
                                txtNumber
                            )
                            return PhotoViewHolder(binding)
                        }
                    }
                }
            }
        }
        // Reached only after a lookup fails; missingId then holds the first absent id, e.g. if
        // layout_check is missing the message names layout_check.
        throw NullPointerException(
            "Missing required view with ID: " + rootView.resources.getResourceName(missingId)
        )
    }

    override fun getItemCount() = list.size

    class PhotoViewHolder(val binding: ItemFolderBinding) :
        RecyclerView.ViewHolder(binding.root)

    fun updateSelection(selectedPhoto : List<ItemImage>) {
        /**
         * Compares each item with every selected photo, so the cost is list size times selection
         * size. Items with no matching path keep their old number, and isSelected is not touched.
         * When paths repeat in selectedPhoto, the last match's number wins and each match calls
         * notifyItemChanged again.
         */
        list.forEachIndexed { index,it ->
            val item = it as ItemImage
            selectedPhoto.forEach { image ->
                if (item.path == image.path) {
                    item.number = image.number
                    notifyItemChanged(index)
                }
            }
        }
    }
}
