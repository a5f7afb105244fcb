/*
 * Binds each ItemBackground in the list to an item_background row showing its image, its name and
 * a border that is visible only when the item is selected. Clicks go through an ItemClickListener
 * built with kind 0, which casts back to this adapter and passes the holder's current position to
 * itemClickCallback. The isFirstItem and isLastItem flags are shared across binds. They are handed
 * to setMrgForItemEdit before the when block updates them, so each bind sees the values left by
 * earlier binds.
 */
package editor

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.binding.ItemBackgroundBinding
import app.model.background.ItemBackground
import base.FileAdapter
import com.obrinex.videoeditor.videomaker.videotemplate.R
import com.obrinex.videotemplate.screen.edit.EditActivity

class BackgroundAdapter(
    editActivity: EditActivity,
    list: ArrayList<ItemBackground>
) : FileAdapter<ItemBackground, RecyclerView.ViewHolder>(editActivity, list) {
    private val context: Context = editActivity

    /**
     * Called with the clicked adapter position.
     */
    var itemClickCallback: ((Int) -> Unit)? = null

    /**
     * Turns true once position 0 has been bound, and the shown code never sets it back to false.
     */
    var isFirstItem = false
    var isLastItem = false

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view: View = LayoutInflater.from(context).inflate(R.layout.item_background, parent, false)
        val binding: ItemBackgroundBinding = ItemBackgroundBinding.bind(view)
        return BackgroundViewHolder(binding)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        holder as BackgroundViewHolder
        val item = list[position]
        val binding = holder.binding

        setMrgForItemEdit(position, binding.layoutItem, isFirstItem, isLastItem)
        binding.img.setImageResource(item.resId)
        binding.bgBorder.visibility = if (item.isSelected) View.VISIBLE else View.GONE
        binding.name.text = item.name

        // Position 0 is checked first, so in a one-item list only isFirstItem is set.
        when {
            position == 0 -> isFirstItem = true
            position == list.size - 1 -> isLastItem = true
        }
        holder.itemView.setOnClickListener(ItemClickListener(this, holder, 0))
    }

    override fun getItemCount(): Int {
        return list.size
    }


    inner class BackgroundViewHolder(
        val binding: ItemBackgroundBinding
    ): RecyclerView.ViewHolder(binding.root)
}
