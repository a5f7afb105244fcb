/*
 * Binds each PlatformItem to one inflated image view, which is also the holder's root. Every bind
 * sets a fresh click listener that passes the item's icon resource id, not its position, to
 * onItemClick. Callers therefore tell targets apart by icon. Items appear in mListPlatform's order
 * and count.
 */
package adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatImageView
import androidx.recyclerview.widget.RecyclerView
import com.obrinex.videoeditor.videomaker.videotemplate.R
import model.PlatformItem

/** The row of share targets; a tap hands back the target's icon. */
class PlatformAdapter(val context: Context, val mListPlatform: List<PlatformItem>) :
    RecyclerView.Adapter<PlatformAdapter.ViewHolder>() {

    var onItemClick: ((Int) -> Unit)? = null

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_platform, parent, false) as AppCompatImageView)

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val icon = mListPlatform[position].icon
        holder.icon.setImageResource(icon)
        // The listener captures icon at bind time, so a recycled holder reports the item it was
        // last bound to.
        holder.icon.setOnClickListener { onItemClick?.invoke(icon) }
    }

    override fun getItemCount() = mListPlatform.size

    class ViewHolder(val icon: AppCompatImageView) : RecyclerView.ViewHolder(icon)
}
