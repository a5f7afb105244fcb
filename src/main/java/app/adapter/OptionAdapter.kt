/*
 * Lists edit options in two kinds of row. An entry with a non-empty name gets an icon-and-label
 * edit row, and an entry with an empty name gets a back row. getItemViewType picks the kind,
 * onCreateViewHolder inflates the matching binding, and onBindViewHolder styles edit rows from
 * resId and isSelected. Both kinds hand taps to animClickScaleView, which is given a callback that
 * passes the holder's adapter position to onItemClick.
 */
package app.adapter

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import android.view.View
import android.view.ViewGroup
import androidx.core.content.res.ResourcesCompat
import androidx.recyclerview.widget.RecyclerView
import app.binding.ItemOptionBackBinding
import app.binding.ItemOptionEditBinding
import app.category.OptionEditModel
import base.FileAdapter
import com.obrinex.videoeditor.videomaker.videotemplate.R

class OptionAdapter(val context: Context, list: ArrayList<OptionEditModel>) : FileAdapter<OptionEditModel, RecyclerView.ViewHolder>(context,list) {
    var onItemClick: ((Int) -> Unit)? = null
    /**
     * For example, a name of "" gives 0 and a BackViewHolder, while any other name gives 1 and an
     * EditViewHolder.
     */
    override fun getItemViewType(position: Int): Int {
        return if (list[position].name != "") {
            1
        } else 0
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is EditViewHolder) {
            val item = list[position]
            // A resId of -1 hides the row with GONE, so it takes no space in the list.
            if (item.resId != -1) {
                holder.binding.root.setVisibility(View.VISIBLE)
                holder.binding.icon.setImageResource(item.resId)
                holder.binding.name.setText(item.name)
                // Each value is declared once and assigned in exactly one branch below.
                val colorIcon: Int
                val colorName: Int
                val colorBackground: Int
                // When selected, the icon and label are both color_C963EA on color_1B1B1B.
                // Otherwise the icon is white and the label color_66FFFFFF, on color_161518.
                if (item.isSelected) {
                    colorIcon = ResourcesCompat.getColor(context.resources, R.color.color_C963EA, null)
                    colorName = ResourcesCompat.getColor(context.resources, R.color.color_C963EA, null)
                    colorBackground = ResourcesCompat.getColor(context.resources, R.color.color_1B1B1B, null)
                } else {
                    colorIcon = ResourcesCompat.getColor(context.resources, R.color.white, null)
                    colorName = ResourcesCompat.getColor(context.resources, R.color.color_66FFFFFF, null)
                    colorBackground = ResourcesCompat.getColor(context.resources, R.color.color_161518, null)
                }
                holder.binding.background.setBackgroundColor(colorBackground)
                // SRC_ATOP paints colorIcon only where the icon has pixels, so the icon keeps its
                // shape but takes a single color.
                holder.binding.icon.setColorFilter(PorterDuffColorFilter(colorIcon, PorterDuff.Mode.SRC_ATOP))
                holder.binding.name.run {
                    setTextColor(colorName)
                }
            } else {
                holder.binding.root.setVisibility(View.GONE)
            }
            // The position is read at click time, not bind time. While the holder is being
            // removed, RecyclerView reports NO_POSITION (-1).
            animClickScaleView(holder.itemView) {
                onItemClick?.invoke(holder.adapterPosition)
            }
        } else {
            // Back rows get no styling, only the click hook.
            animClickScaleView(holder.itemView) {
                onItemClick?.invoke(holder.adapterPosition)
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // A viewType of 0 matches the empty-name case in getItemViewType.
        if (viewType == 0) {
            val binding =
                ItemOptionBackBinding.inflate(layoutInflater, parent, false)
            return BackViewHolder(binding)
        } else {
            val binding = ItemOptionEditBinding.inflate(layoutInflater, parent, false)
            return EditViewHolder(binding)
        }
    }

    override fun getItemCount(): Int {
        return list.size
    }

    inner class EditViewHolder(val binding: ItemOptionEditBinding) :
        RecyclerView.ViewHolder(binding.root)

    /**
     * The binding is not kept because nothing is bound into back rows.
     */
    inner class BackViewHolder(binding: ItemOptionBackBinding) :
        RecyclerView.ViewHolder(binding.root)
}
