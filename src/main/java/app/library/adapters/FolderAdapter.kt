/*
 * Shows gallery folders in a RecyclerView, one row per ItemFolderGallery in the list it was given.
 * Each row shows the folder's first photo as a Glide thumbnail, along with its name and its photo
 * count. Clicks are handled by an AdapterClickListener built from this adapter, the holder and the
 * code 2.
 */
package app.library.adapters

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.RecyclerView
import app.binding.ItemFolderBinding
import app.gallery.item.ItemFolderGallery
import app.ui.list.AdapterClickListener
import base.FileAdapter
import com.bumptech.glide.Glide

class FolderAdapter(
    val context: Context,
    val folders: ArrayList<ItemFolderGallery>
) : FileAdapter<ItemFolderGallery, RecyclerView.ViewHolder>(context, folders) {

    var listener: ((Int) -> Unit)? = null
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return ViewHolder(ItemFolderBinding.inflate(LayoutInflater.from(context), parent))
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        holder as ViewHolder
        // Each folder must hold at least one photo, because the thumbnail comes from index 0 of
        // listPhoto.
        val itemFolderGallery = folders.get(position)
        Glide.with(context).load(itemFolderGallery.listPhoto[0].path)
            .into(holder.binding.thumbImage)
        holder.binding.nameText.text = itemFolderGallery.nameFolder
        (holder.binding.numberText as AppCompatTextView).text = itemFolderGallery.listPhoto.size.toString()
        holder.itemView.setOnClickListener(AdapterClickListener(this, holder, 2))
    }

    override fun getItemCount(): Int {
        return folders.size
    }

    class ViewHolder(val binding: ItemFolderBinding) :
        RecyclerView.ViewHolder(binding.root)
}
