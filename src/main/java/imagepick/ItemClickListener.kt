/*
 * Routes a click to a callback on one of several adapters, chosen by kind. The target is cast to
 * that kind's adapter and the payload to its view holder or item. Kind 0 is SelectedImageAdapter,
 * 1 is MusicOnlineAdapter's licence click, 2 is AlbumAdapter and 3 is SelectedPhotoAdapter's
 * remove by image path. Any other kind goes to FolderAdapter. If kind, target and payload do not
 * match, the click throws ClassCastException.
 */
package imagepick

import android.view.View
import app.library.adapters.FolderAdapter
import app.gallery.item.ItemImage
import app.photo.AlbumAdapter
import app.photo.SelectedPhotoAdapter
import base.FileAdapter
import com.obrinex.videotemplate.screen.lib_music.adapter.MusicOnlineAdapter

class ItemClickListener(
    val target: FileAdapter<*, *>,
    val payload: Any,
    val kind: Int
) : View.OnClickListener {
    override fun onClick(view: View?) {
        when (kind) {
            0 -> {
                val adapter = target as SelectedImageAdapter
                val selectedViewHolder = payload as SelectedImageAdapter.SelectedViewHolder
                // adapterPosition is read when the click happens, not when the listener was made,
                // so it follows later moves in the list.
                adapter.itemClickListener?.invoke(
                    selectedViewHolder.adapterPosition,
                    selectedViewHolder.binding.root
                )
            }
            1 -> MusicOnlineAdapter.onLicenceClick(
                target as MusicOnlineAdapter,
                payload as MusicOnlineAdapter.ViewHolder,
                view
            )
            2 -> {
                val adapter = target as AlbumAdapter
                val albumViewHolder = payload as AlbumAdapter.AlbumViewHolder
                adapter.onItemClick?.invoke(albumViewHolder.adapterPosition)
            }
            3 -> {
                (target as SelectedPhotoAdapter).onRemoveClick?.invoke((payload as ItemImage).path)
            }
            else -> {
                val adapter = target as FolderAdapter
                val folderViewHolder = payload as FolderAdapter.ViewHolder
                adapter.listener?.invoke(folderViewHolder.adapterPosition)
            }
        }
    }
}
