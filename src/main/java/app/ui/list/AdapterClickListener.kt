/*
 * Dispatches a list-item click to one of several adapters chosen by classId, with dataItem holding
 * that adapter's view holder or item. Each branch casts adapter and dataItem to the pair it
 * expects, so the creator must pass a matching id or the click throws ClassCastException. Branches
 * 0, 1, 2 and the default read adapterPosition when the click happens, so the position reflects
 * moves since binding.
 */
package app.ui.list

import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import app.database.AnalyticsEvent
import app.gallery.item.ItemImage
import app.library.adapters.FolderAdapter
import imagepick.SelectedImageAdapter
import app.videolist.MyVideoAdapter
import analytics.AnalyticsLogger
import base.FileAdapter
import com.obrinex.videotemplate.screen.lib_music.adapter.MusicLocalAdapter
import com.obrinex.videotemplate.screen.lib_music.adapter.MusicOnlineAdapter
import transition.TransitionAdapter

class AdapterClickListener constructor(val adapter: FileAdapter<*, *>, val dataItem: Any, val classId: Int) : View.OnClickListener {
    override fun onClick(view: View) {
        when (this.classId) {
            0 -> {
                val effectAdapter = this.adapter as EffectAdapter
                val holder = this.dataItem as RecyclerView.ViewHolder
                effectAdapter.itemClickListener?.invoke((holder as EffectAdapter.EffectViewHolder).adapterPosition)
            }

            1 -> {
                val transitionAdapter = this.adapter as TransitionAdapter
                val holder = this.dataItem as TransitionAdapter.TransitionViewHolder
                transitionAdapter.onItemSelected?.invoke(holder.adapterPosition)
            }

            2 -> {
                val folderAdapter = this.adapter as FolderAdapter
                val holder = this.dataItem as FolderAdapter.ViewHolder
                folderAdapter.listener?.invoke(holder.adapterPosition)
            }

            3 -> {
                MusicLocalAdapter.onItemClick(
                    this.adapter as MusicLocalAdapter,
                    this.dataItem as MusicLocalAdapter.ViewHolder,
                    view
                )
            }

            4 -> {
                MusicOnlineAdapter.onItemClick(
                    this.adapter as MusicOnlineAdapter,
                    this.dataItem as MusicOnlineAdapter.ViewHolder,
                    view
                )
            }

            5 -> {
                val selectedImageAdapter = this.adapter as SelectedImageAdapter
                val item = this.dataItem as ItemImage
                // Unlike the other branches, dataItem here is an image item, and the callback gets
                // its path rather than a position.
                selectedImageAdapter.onImageClick?.invoke(item.path)
            }

            else -> {
                // Any classId other than 0 to 5 takes this branch, which expects a MyVideoAdapter.
                val myVideoAdapter = this.adapter as MyVideoAdapter
                val holder = this.dataItem as MyVideoAdapter.ViewHolder
                // The logger singleton is created on first use, so the event below always has an
                // instance to go to.
                if (AnalyticsLogger.instance == null) {
                    AnalyticsLogger.instance = AnalyticsLogger()
                }
                val logger = AnalyticsLogger.instance
                logger!!.logEvent2(AnalyticsEvent("MyVideoScr_Option_Clicked", Bundle()))
                val icMore = holder.binding.icMore
                // The popup menu is built anchored on the holder's more icon for the clicked
                // position, then shown.
                myVideoAdapter.showPopupMenu(myVideoAdapter.initPopupMenu(icMore, holder.adapterPosition))
            }
        }
    }
}
