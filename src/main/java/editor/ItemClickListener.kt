/*
 * Routes a row click to the adapter that owns it, chosen by the kind code given at construction.
 * Each branch casts target and holder to the matching adapter and view holder types, so a wrong
 * kind raises ClassCastException on click rather than at construction. Most branches read
 * adapterPosition at click time and pass it to the adapter's nullable callback, doing nothing when
 * none is set. Kind 3 instead hands the adapter, the holder and the clicked view to
 * MusicOnlineAdapter.onItemClick.
 */
package editor

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import app.frame.adapter.FrameAdapter
import app.library.adapters.ImageReplaceAdapter
import app.photo.PhotoLibraryAdapter
import app.ui.template.TemplateAdapter
import com.obrinex.videotemplate.screen.lib_music.adapter.MusicOnlineAdapter

class ItemClickListener(
    private val target: RecyclerView.Adapter<*>,
    private val holder: RecyclerView.ViewHolder,
    private val kind: Int, // 0 - BackgroundAdapter, 1 - FrameAdapter, 2 - ImageReplaceAdapter, 3 - MusicOnlineAdapter, 4 - PhotoLibraryAdapter, other - TemplateAdapter
) : View.OnClickListener {

    override fun onClick(view: View?) {
        when (kind) {
            0 -> {
                val t = target as BackgroundAdapter
                val h = holder as BackgroundAdapter.BackgroundViewHolder
                t.itemClickCallback?.invoke(h.adapterPosition)
            }

            1 -> {
                val t = target as FrameAdapter
                val h = holder as FrameAdapter.ItemViewHolder
                t.itemClickListener?.invoke(h.adapterPosition)
            }

            2 -> {
                val t = target as ImageReplaceAdapter
                val h = holder as ImageReplaceAdapter.ImageViewHolder
                t.listener?.invoke(h.adapterPosition)
            }

            3 -> {
                val t = target as MusicOnlineAdapter
                val h = holder as MusicOnlineAdapter.ViewHolder
                MusicOnlineAdapter.onItemClick(t, h, view)
            }

            4 -> {
                val t = target as PhotoLibraryAdapter
                val h = holder as PhotoLibraryAdapter.PhotoViewHolder
                t.onItemClick?.invoke(h.adapterPosition)
            }

            else -> {
                val t = target as TemplateAdapter
                val h = holder as TemplateAdapter.TemplateViewHolder
                t.onPositionClick?.invoke(h.adapterPosition)
            }
        }
    }
}
