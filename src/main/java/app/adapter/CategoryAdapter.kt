/*
 * Shows each category name in a row, styled by the item's selected flag, and reports taps by
 * index. onCreateViewHolder inflates a LinearSwitchBinding row, onBindViewHolder sets the name,
 * header visibility, font and color, and it attaches an ItemClickListener with kind 0. That
 * listener casts back to this adapter and calls onItemClick with the bound position. Nothing here
 * changes the selected flag, so callers must update items and notify the adapter for the styling
 * to move.
 */
package app.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat
import androidx.recyclerview.widget.RecyclerView
import app.binding.LinearSwitchBinding
import app.category.ItemCategoryOnline
import base.FileAdapter
import com.obrinex.videoeditor.videomaker.videotemplate.R
import com.obrinex.videotemplate.screen.edit.EditActivity

class CategoryAdapter(context: EditActivity, list: MutableList<ItemCategoryOnline>) : FileAdapter<ItemCategoryOnline, RecyclerView.ViewHolder>(context,list) {
    val context: Context = context
    /**
     * Null means taps do nothing, since ItemClickListener invokes it only through a safe call.
     */
    var onItemClick: ((Int) -> Unit)? = null
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // The cast holds because onCreateViewHolder only returns CategoryViewHolder.
        holder as CategoryViewHolder
        val item = list[position]
        (holder.binding.footer as AppCompatTextView).run {
            text = item.name
        }
        // Both branches set visibility, font and color, so a recycled holder never keeps the
        // previous row's style.
        if(item.selected){
            holder.binding.header.setVisibility(View.VISIBLE)
            (holder.binding.footer as AppCompatTextView).run {
                setTypeface(ResourcesCompat.getFont(context, R.font.montserrat_bold))
                setTextColor(ContextCompat.getColor(context, R.color.white))
            }
        }else{
            // INVISIBLE rather than GONE keeps the header's space, so selected and unselected rows
            // keep the same layout.
            holder.binding.header.setVisibility(View.INVISIBLE)
            (holder.binding.footer as AppCompatTextView).run {
                setTypeface(ResourcesCompat.getFont(context, R.font.montserrat_regular))
                setTextColor(ContextCompat.getColor(context, R.color.color_80FFFFFF))
            }
        }
        // The position is fixed when the row is bound, so a tap reports the index from this
        // holder's last bind.
        holder.itemView.setOnClickListener(ItemClickListener(this, position, 0))
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // attachToParent is false because RecyclerView adds the row to the parent itself.
        val binding = LinearSwitchBinding.inflate( LayoutInflater.from(context),parent, false)
        return CategoryViewHolder(binding)
    }


    override fun getItemCount(): Int {
        return list.size
    }


    inner class CategoryViewHolder(val binding: LinearSwitchBinding) :
        RecyclerView.ViewHolder(binding.root)
}
