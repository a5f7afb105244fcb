/*
 * Shows image thumbnails in a RecyclerView from an untyped list whose elements are cast to
 * ItemImage when bound. Each row is inflated from item_images_library_replace, with a
 * SquareRelativeLayout root holding the image view. Items with a non-empty path are shown, load
 * their image with Glide and take clicks through an ItemClickListener; empty-path items are
 * hidden.
 */
package app.library.adapters

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatImageView
import androidx.recyclerview.widget.RecyclerView
import app.binding.ItemLayoutBinding
import app.gallery.item.ItemImage
import base.FileAdapter
import com.bumptech.glide.Glide
import com.obrinex.videoeditor.videomaker.videotemplate.R
import com.obrinex.videotemplate.widget.SquareRelativeLayout
import androidx.viewbinding.ViewBindings
import editor.ItemClickListener

class ImageReplaceAdapter(val context: Context, list: ArrayList<*>) :
    FileAdapter<Any?, RecyclerView.ViewHolder>(context, list) {
    var listener: ((Int) -> Unit)? = null

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view = LayoutInflater.from(context)
            .inflate(R.layout.item_images_library_replace, parent, false)
        // Looks up the image view by ID and fails with the resource name if the layout lacks it,
        // before the root is cast.
        val imageView = ViewBindings.findChildViewById<View>(view, R.id.img_detail_photo) as AppCompatImageView?
        if (imageView == null) {
            throw NullPointerException(
                "Missing required view with ID: " + view.resources.getResourceName(R.id.img_detail_photo)
            )
        }
        val layout = view as SquareRelativeLayout
        return ImageViewHolder(ItemLayoutBinding(0, imageView, layout))
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        holder as ImageViewHolder
        val item = list[position] as ItemImage
        // Holders are reused, so this branch must set VISIBLE again after a hidden item may have
        // set GONE on the same holder.
        if (item.path.length > 0) {
            (holder.binding.root as SquareRelativeLayout).visibility = View.VISIBLE
            Glide.with(context).load(item.path).into(holder.binding.viewNew as AppCompatImageView)
            holder.itemView.setOnClickListener(ItemClickListener(this, holder, 2))
        } else {
            (holder.binding.root as SquareRelativeLayout).visibility = View.GONE
        }
    }

    override fun getItemCount(): Int {
        return list.size
    }

    class ImageViewHolder(val binding: ItemLayoutBinding) :
        RecyclerView.ViewHolder(binding.root as SquareRelativeLayout)
}
