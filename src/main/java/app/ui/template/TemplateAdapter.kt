/*
 * Lists store templates in two layouts chosen per item: a bare loading row while isLoading is set,
 * otherwise a row showing the item's native ad view if it has one, or else its Lottie preview,
 * which DispatchRunnable is posted to and whose row gets ItemClickListener.
 */
package app.ui.template

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.belvavik.TempOnlineViewModel
import app.binding.TemplateItemBinding
import app.ui.tasks.DispatchRunnable
import com.obrinex.videoeditor.videomaker.videotemplate.R
import editor.ItemClickListener
import template.json.ItemTemplateJsonOnline

/**
 * The store grid: templates playing their previews, native ads, and full-width loading rows.
 */
class TemplateAdapter(
    val viewModel: TempOnlineViewModel,
    val context: Context,
    val items: ArrayList<ItemTemplateJsonOnline>
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    var onPositionClick: ((Int) -> Unit)? = null

    override fun getItemViewType(position: Int) = if (items[position].isLoading) 1 else 0

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder =
        if (viewType == 1) {
            // The loading row binds nothing, so an anonymous holder is enough; onBindViewHolder
            // returns early for it.
            object : RecyclerView.ViewHolder(
                LayoutInflater.from(context).inflate(R.layout.item_temp_loading, parent, false)
            ) {}
        } else {
            TemplateViewHolder(TemplateItemBinding.inflate(LayoutInflater.from(context), parent))
        }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder !is TemplateViewHolder) return
        val item = items[position]
        val binding = holder.binding
        val ads = item.viewAds
        binding.layoutAds.visibility = if (ads != null) View.VISIBLE else View.GONE
        binding.animationView.visibility = if (ads != null) View.GONE else View.VISIBLE
        if (ads != null) {
            binding.prLoading.visibility = View.GONE
            // A view has only one parent: the ad is detached from the row that showed it before
            // and put alone into this one, and left as is if it is already here.
            if (ads.parent != binding.layoutAds) {
                (ads.parent as? ViewGroup)?.removeView(ads)
                binding.layoutAds.removeAllViews()
                binding.layoutAds.addView(ads)
            }
            // Recycled holders may still carry a preview row's listener, so ads clear it.
            holder.itemView.setOnClickListener(null)
        } else {
            // The spinner shows only while the item has no composition yet.
            binding.prLoading.visibility = if (item.lottieComposition == null) View.VISIBLE else View.GONE
            binding.animationView.post(DispatchRunnable(3, binding, item))
            holder.itemView.setOnClickListener(ItemClickListener(this, holder, 5))
        }
    }

    override fun getItemCount() = items.size

    class TemplateViewHolder(val binding: TemplateItemBinding) : RecyclerView.ViewHolder(binding.root)
}
