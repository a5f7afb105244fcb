/*
 * Lists local music tracks in a RecyclerView. Each bind fills a row from its ItemMusicLocal and
 * routes taps through the companion onItemClick, which passes the holder's current adapter
 * position to the onClickItem callback. The row background follows the item's selected flag, and
 * the icon's rotation follows its playing and selected flags.
 */
package com.obrinex.videotemplate.screen.lib_music.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import app.billing.VideoFileUtils
import databinding.ItemMusicLocalBinding
import base.FileAdapter
import com.bumptech.glide.Glide
import com.obrinex.videoeditor.videomaker.videotemplate.R
import com.obrinex.videotemplate.screen.lib_music.model.music.ItemMusicLocal

class MusicLocalAdapter(context: Context, arr: List<ItemMusicLocal>) :
    FileAdapter<ItemMusicLocal, MusicLocalAdapter.ViewHolder>(context, arr) {

    /**
     * Taps are ignored until a caller assigns this.
     */
    var onClickItem: ((position: Int) -> Unit)? = null
    var context: Context = context;

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.bindData(list[position])
        holder.itemView.setOnClickListener { view ->
            onItemClick(this, holder, view)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(
            ItemMusicLocalBinding.inflate(
                LayoutInflater.from(context),
                parent,
                false
            )
        )
    }

    companion object {
        fun onItemClick(adapter: MusicLocalAdapter, holder: ViewHolder, view: View?) {
            // The position is read at tap time, so it tracks moves since binding. During a removal
            // it can be RecyclerView.NO_POSITION (-1).
            adapter.onClickItem?.invoke(holder.adapterPosition);
        }
    }

    inner class ViewHolder(var binding: ItemMusicLocalBinding) : RecyclerView.ViewHolder(
        binding.root
    ) {
        val fileUtils = VideoFileUtils
        fun bindData(data: ItemMusicLocal) {
            if (!data.path.isNullOrEmpty()) {
                binding.layout.visibility = View.VISIBLE
                Glide.with(context).load(R.drawable.ic_music_local).into(binding.resId)
                // Unselected rows get color_161518 and selected ones get color_222124.
                binding.layout.setBackgroundColor(
                    ContextCompat.getColor(
                        context,
                        if (!data.selected) R.color.color_161518 else R.color.color_222124
                    )
                )
                if (data.playing) {
                    animRotateCycle(binding.resId)
                } else {
                    binding.resId.clearAnimation()
                }
                // This runs after the playing check, so a row that is playing but not selected
                // stops rotating.
                if (!data.selected) binding.resId.clearAnimation()
                binding.txtName.setText(fileUtils.formatTrackTitle(data.name))
                binding.txtDuration.setText(fileUtils.formatDuration(data.duration))
            } else {
                // INVISIBLE keeps the row's height, so an entry with no path leaves a blank slot
                // rather than collapsing.
                binding.layout.visibility = View.INVISIBLE
            }
        }

    }

}
