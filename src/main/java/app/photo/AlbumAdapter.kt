/*
 * Shows one cell per folder of gallery photos. onCreateViewHolder inflates an ItemFolderBinding.
 * onBindViewHolder fills it with the folder's first photo as thumbnail, the folder name and a
 * count, or hides its content when the name is empty. Taps report the holder's position through
 * onItemClick.
 */
package app.photo

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.RecyclerView
import app.binding.ItemFolderBinding
import app.gallery.item.ItemFolderGallery
import base.FileAdapter
import com.bumptech.glide.Glide

class AlbumAdapter(
    private val context: Context,
    private val folders: List<ItemFolderGallery>
) :
    FileAdapter<ItemFolderGallery, RecyclerView.ViewHolder>(context, folders) {

    /**
     * Set by the owner; while it is null, taps on a cell do nothing.
     */
    var onItemClick: ((Int) -> Unit)? = null

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val binding = (holder as AlbumViewHolder).binding
        val item = folders[position]
        // An empty folder name hides the content with INVISIBLE, so the cell still keeps its
        // space, and no click listener is attached in that branch.
        if (item.nameFolder.isNotEmpty()) {
            binding.contentLayout.visibility = View.VISIBLE
            // Needs at least one photo in listPhoto; an empty list throws here.
            Glide.with(context)
                .load(item.listPhoto[0].path)
                .into(binding.thumbImage)
            // The count text is the photo count minus three, e.g. a folder of 10 photos shows 7.
            binding.nameText.text = item.nameFolder
            (binding.numberText as AppCompatTextView).text = (item.listPhoto.size - 3).toString()
            holder.itemView.setOnClickListener {
                // Reads the position at click time rather than the bound one, so the index stays
                // right after items move.
                onItemClick?.invoke(holder.getAdapterPosition())
            }
        } else binding.contentLayout.visibility = View.INVISIBLE
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val binding = ItemFolderBinding
            .inflate(LayoutInflater.from(context), parent)
        return AlbumViewHolder(binding)
    }

    override fun getItemCount() = folders.size

    class AlbumViewHolder(val binding: ItemFolderBinding) :
        RecyclerView.ViewHolder(binding.root)
}
