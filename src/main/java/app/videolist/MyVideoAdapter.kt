/*
 * Binds a list of saved videos to RecyclerView rows, showing a thumbnail, name, date, formatted
 * duration and a readable file size. Taps, long presses and share taps go through small listener
 * objects back to the adapter's nullable callback properties, which the owning screen sets.
 * selectMode switches each row between a select icon and the more and share icons.
 */
package app.videolist

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.billing.VideoFileUtils
import app.binding.ItemMyVideoBinding
import app.ui.list.AdapterClickListener
import base.FileAdapter
import com.bumptech.glide.Glide
import com.obrinex.videoeditor.videomaker.videotemplate.R
import com.obrinex.videotemplate.screen.my_video.model.ItemMyVideo
import java.math.BigDecimal

class MyVideoAdapter(
    private val context: Context,
    list: ArrayList<ItemMyVideo>
) : FileAdapter<ItemMyVideo, MyVideoAdapter.ViewHolder>(context, list) {
    /**
     * Callbacks receive the row's adapter position at the moment of the event, and a null callback
     * makes that event do nothing.
     */
    var itemClickListener: ((Int) -> Unit)? = null
    var itemLongClickListener: ((Int) -> Unit)? = null
    var shareClickListener: ((Int) -> Unit)? = null
    /**
     * Changing selectMode only affects rows bound afterwards, so the caller must trigger a rebind
     * to refresh rows already on screen.
     */
    var selectMode: Boolean = false

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(ItemMyVideoBinding.inflate(LayoutInflater.from(context), parent, false))
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val item = list[position]
        val binding = holder.binding
        Glide.with(context)
            .load(item.path)
            .into(binding.imgThumb)
        binding.txtName.text = item.name
        binding.txtDate.text = item.date
        binding.txtTime.text = holder.dateFormatter.formatDuration(item.duration)

        // Size is scaled by 1024 per unit. For example, 1536 bytes gives kb 1.5, so the text is
        // "1.50 Kb". A size of 500 stays below 1024 and prints as "500.0 bytes" because size is a
        // Double.
        var size = item.size.toDouble()
        var kb = size / 1024
        var mb = kb / 1024
        var gb = mb / 1024
        val txtSize = if (size < 1024) size.toString() + " bytes" else if (kb < 1024) {
            // Kb, Mb and Gb values are rounded half-up and always shown with two decimals.
            var bg = BigDecimal(kb).setScale(2, BigDecimal.ROUND_HALF_UP)
            bg.toString() + " Kb"
        } else if (mb < 1024) {
            var bg = BigDecimal(mb).setScale(2, BigDecimal.ROUND_HALF_UP)
            bg.toString() + " Mb"
        } else {
            var bg = BigDecimal(gb).setScale(2, BigDecimal.ROUND_HALF_UP)
            bg.toString() + " Gb"
        }
        binding.txtSize.text = txtSize
        if (selectMode) {
            binding.icSelect.visibility = View.VISIBLE
            binding.icMore.visibility = View.GONE
            binding.icShare.visibility = View.GONE
            // In select mode the icon reflects the item's selected flag, so toggling that flag
            // needs a rebind of the row.
            if (item.selected) {
                binding.icSelect.setImageResource(R.drawable.ic_select_video)
            } else {
                binding.icSelect.setImageResource(R.drawable.ic_un_select_video)
            }
        } else {
            binding.icSelect.visibility = View.GONE
            binding.icMore.visibility = View.VISIBLE
            binding.icShare.visibility = View.VISIBLE
        }
        binding.icMore.setOnClickListener(
            AdapterClickListener(
                this,
                holder,
                6
            )
        )
        // Listeners are recreated on every bind and hold the holder rather than a position, so
        // they read the row's current position when clicked. The row layout uses kind 0 and share
        // uses kind 1.
        binding.layout.setOnClickListener(MyVideoClickListener(this, holder, 0))
        binding.layout.setOnLongClickListener(MyVideoLongClickListener(this, holder))
        binding.icShare.setOnClickListener(
            MyVideoClickListener(
                this,
                holder,
                1
            )
        )

    }

    inner class ViewHolder(val binding: ItemMyVideoBinding) :
        RecyclerView.ViewHolder(binding.root) {
        val dateFormatter = VideoFileUtils
    }
}
