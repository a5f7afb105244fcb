/*
 * Lists online music tracks in a RecyclerView with three tap targets per row: the row itself, a
 * download icon and a licence icon. A companion function forwards each tap to its own callback
 * with the holder's current adapter position. bindData sets each widget from the item's flags for
 * content, thumbnail, downloaded, downloading, loading, selected and playing. Its blocks run in
 * sequence and later ones overwrite what earlier ones set, so reordering them changes what a row
 * shows.
 */
package com.obrinex.videotemplate.screen.lib_music.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import app.billing.VideoFileUtils
import databinding.ItemMusicOnlineBinding
import base.FileAdapter
import com.bumptech.glide.Glide
import com.obrinex.videoeditor.videomaker.videotemplate.R
import com.obrinex.videotemplate.screen.lib_music.extenstion.convertToLinkAPI
import com.obrinex.videotemplate.screen.lib_music.model.music.ItemMusicOnline

class MusicOnlineAdapter(context: Context, arr: List<ItemMusicOnline>) :
    FileAdapter<ItemMusicOnline, MusicOnlineAdapter.ViewHolder>(context, arr) {

    /**
     * Each callback is optional, and a tap does nothing while its callback is null.
     */
    var onClickItem: ((position: Int) -> Unit)? = null
    var onDown: ((position: Int) -> Unit)? = null
    var onLicence: ((position: Int) -> Unit)? = null
    var context: Context = context;

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.bindData(list[position])
        // Listeners are reassigned on every bind, replacing those set for the row's previous item.
        holder.itemView.setOnClickListener { view -> onItemClick(this, holder, view) }
        holder.binding.icLicense.setOnClickListener { view -> onLicenceClick(this, holder, view) }
        holder.binding.icDown.setOnClickListener { view ->
            onDownClick(
                this,
                holder,
                view
            )
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(
            ItemMusicOnlineBinding.inflate(
                LayoutInflater.from(context),
                parent,
                false
            )
        )
    }

    companion object {
        fun onLicenceClick(adapter: MusicOnlineAdapter, holder: ViewHolder, view: View?) {
            adapter.onLicence?.invoke(holder.adapterPosition);
        }

        fun onDownClick(adapter: MusicOnlineAdapter, holder: ViewHolder, view: View?) {
            adapter.onDown?.invoke(holder.adapterPosition);
        }

        fun onItemClick(adapter: MusicOnlineAdapter, holder: ViewHolder, view: View?) {
            adapter.onClickItem?.invoke(holder.adapterPosition);
        }
    }


    inner class ViewHolder(var binding: ItemMusicOnlineBinding) : RecyclerView.ViewHolder(
        binding.root
    ) {
        val fileUtils = VideoFileUtils
        fun bindData(data: ItemMusicOnline) {
            // Rows without a content file are hidden but keep their space. The overlay check at
            // the end still runs for them.
            if (data.getContentFile() != null) {
                binding.root.setVisibility(View.VISIBLE)
                // Without a thumbnail the local music icon is shown instead. A thumbnail that is
                // present is converted by convertToLinkAPI before loading.
                if (data.getThumbnailFile() != null) {
                    Glide.with(context)
                        .load(data.getThumbnailFile().convertToLinkAPI())
                        .into(binding.resId)
                } else {
                    Glide.with(context).load(R.drawable.ic_music_local)
                        .into(binding.resId)
                }
                binding.containerLayout.setBackgroundColor(
                    ContextCompat.getColor(
                        context,
                        if (!data.isSelected()) R.color.color_161518 else R.color.color_222124
                    )
                )
                binding.txtName.setText(fileUtils.formatTrackTitle(data.getTitle()))
                binding.txtDuration.setText(fileUtils.formatDurationAlt(data.getDuration()))
                // Progress text, the play button and the seekbar are reset first, because the view
                // may still show another item's state from an earlier bind.
                binding.txtProgress.setVisibility(View.GONE)
                binding.icPlay.setVisibility(View.GONE)
                binding.seekbar.setVisibility(View.INVISIBLE)
                binding.loading.setAlpha(if (data.isLoadingMusicOnline()) 1f else 0f)

                if (data.isDownloaded()) {
                    // The licence icon shows only for downloaded tracks whose info is non-empty.
                    binding.icLicense.setVisibility(if (data.getInfor().isNullOrEmpty()) View.GONE else View.VISIBLE)
                    binding.txtProgress.setVisibility(View.GONE)
                    binding.loading.setAlpha(0f)
                    binding.icDown.setVisibility(View.GONE)
                } else {
                    binding.icLicense.setVisibility(View.GONE)
                    binding.icDown.setVisibility(View.VISIBLE)
                    binding.loading.setAlpha(if (data.isLoadingMusicOnline()) 1f else 0f)
                }
                // This overrides the download block. For a track that is not yet downloaded but is
                // downloading, icDown is shown by the else branch and then hidden here, and the
                // spinner is forced fully opaque beside the percentage text.
                if (data.isDownloading()) {
                    binding.txtProgress.setVisibility(View.VISIBLE)
                    binding.txtProgress.setText(data.getPercentProgressBar())
                    binding.icPlay.setVisibility(View.GONE)
                    binding.loading.setAlpha(1f)
                    binding.seekbar.setVisibility(View.INVISIBLE)
                    binding.icDown.setVisibility(View.GONE)
                } else {
                    binding.txtProgress.setVisibility(View.GONE)
                    // Re-applies the loading flag and undoes the zero alpha set for downloaded
                    // tracks. A track that is downloaded, loading and not downloading ends at
                    // alpha 1, after passing through 1, then 0, then 1.
                    binding.loading.setAlpha(if (!data.isLoadingMusicOnline()) 0f else 1f)
                }
                if (data.isSelected()) {
                    // While loading or downloading, the play button is GONE but the seekbar is
                    // INVISIBLE, so the seekbar's space stays reserved.
                    binding.icPlay.setVisibility(
                        if (!data.isLoadingMusicOnline() && !data.isDownloading()) View.VISIBLE else View.GONE
                    )
                    binding.seekbar.setVisibility(
                        if (!data.isLoadingMusicOnline() && !data.isDownloading()) View.VISIBLE else View.INVISIBLE
                    )
                    binding.seekbar.setProgress(data.getCurrentDurationProgressBar())
                    if (data.isPlaying()) {
                        // The flag stored on the item keeps repeated binds of a playing row from
                        // restarting the rotation. It is cleared when the track pauses or is
                        // deselected, so the next play starts the rotation again.
                        if (!data.isStartAnimRotate()) {
                            data.setStartAnimRotate(true)
                            animRotateCycle(binding.resId)
                        }
                        binding.icPlay.setImageResource(R.drawable.ic_pause)
                    } else {
                        data.setStartAnimRotate(false)
                        binding.icPlay.setImageResource(R.drawable.ic_play)
                        binding.resId.clearAnimation()
                    }
                } else {
                    data.setStartAnimRotate(false)
                    binding.icPlay.setVisibility(View.GONE)
                    binding.resId.clearAnimation()
                }
            } else {
                binding.root.setVisibility(View.INVISIBLE)
            }

            // This sits outside the content check, so the overlay follows the downloading or
            // selected flag even on a hidden row.
            if (data.isDownloading() || data.isSelected()) {
                binding.imgBgOpa.setVisibility(View.VISIBLE)
            } else {
                binding.imgBgOpa.setVisibility(View.GONE)
            }
        }
    }
}
