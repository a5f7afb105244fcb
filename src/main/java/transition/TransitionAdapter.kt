/*
 * A RecyclerView adapter that shows transition items from the list held by FileAdapter. Each row
 * shows a Glide-loaded preview, a name and a border that is visible only for the selected item.
 * Binding passes first-row and last-row flags to setMrgForItemEdit for the row margins and
 * attaches a click listener built from this adapter and the holder.
 */
package transition

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.binding.ItemTransitionBinding
import app.transition.ItemTransition
import app.ui.list.AdapterClickListener
import base.FileAdapter
import com.bumptech.glide.Glide
import com.obrinex.videotemplate.screen.edit.EditActivity

class TransitionAdapter(
    activity: EditActivity, list: ArrayList<ItemTransition>
) : FileAdapter<ItemTransition, TransitionAdapter.TransitionViewHolder>(activity, list) {

    /**
     * The activity is kept as a Context for inflation and Glide loads.
     */
    private val context: Context = activity

    var onItemSelected: ((Int) -> Unit)? = null

    inner class TransitionViewHolder(
        val binding: ItemTransitionBinding,
    ) : RecyclerView.ViewHolder(binding.root)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): TransitionViewHolder {
        val binding = ItemTransitionBinding.inflate(LayoutInflater.from(context), parent, false)
        return TransitionViewHolder(binding)
    }

    /**
     * These flags turn true only after position 0 or the last position has been bound, and are
     * never reset. Because setMrgForItemEdit is called before they are updated, the first bind of
     * position 0 still passes false.
     */
    var isFirstBound: Boolean = false
    var isLastBound: Boolean = false

    override fun onBindViewHolder(holder: TransitionViewHolder, position: Int) {
        val item: ItemTransition = list[position]
        val binding = holder.binding

        // Margins are applied before the content so the row's layout is settled before the image
        // loads.
        setMrgForItemEdit(position, binding.layoutItem, isFirstBound, isLastBound)

        Glide.with(context)
            .load(item.resId)
            .into(binding.img)

        // The border follows each item's isSelected value, so changing the selection requires the
        // rows to be rebound.
        if (item.isSelected) {
            binding.bgBorder.visibility = View.VISIBLE
        } else {
            binding.bgBorder.visibility = View.GONE
        }

        binding.name.text = item.name

        // For a one-item list, position 0 is also the last position, but only isFirstBound is set,
        // because the else branch is skipped.
        if (position == 0) {
            isFirstBound = true
        } else if (position == list.size - 1) {
            isLastBound = true
        }

        // The listener is replaced on every bind so it refers to the holder currently showing this
        // row.
        holder.itemView.setOnClickListener(AdapterClickListener(this, holder, 1))

    }


    override fun getItemCount(): Int {
        return list.size
    }
}
