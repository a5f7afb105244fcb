/*
 * Adapts the edit screen's template list for a RecyclerView, using two row types. Items whose
 * thumbnail resource is load-more, none or customize get type 1 and an ItemLoadMoreBinding row.
 * All other items get type 0 and an item_template row, whose required views are checked one by one
 * and reported by id if missing. Binding sets the thumbnail, selection, download and pro markers,
 * applies margins through setMrgForItemEdit, and wires clicks that report the position with code
 * 1. The flags isFirstItemMarked and isLastItemMarked persist across binds and feed the margins of
 * later binds.
 */
package app.template.adapter

import android.view.View
import android.content.Context
import android.view.LayoutInflater
import android.view.View.GONE
import android.view.View.INVISIBLE
import android.view.View.VISIBLE
import android.view.ViewGroup
import android.widget.RelativeLayout
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.cardview.widget.CardView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView.ViewHolder
import app.binding.ItemLoadMoreBinding
import app.binding.ItemTemplateBinding
import app.adapter.ItemClickListener
import app.billing.BillingManager
import app.frame.adapter.ClickForwarder
import base.FileAdapter
import com.airbnb.lottie.LottieAnimationView
import com.bumptech.glide.Glide
import com.obrinex.videoeditor.videomaker.videotemplate.R
import com.obrinex.videotemplate.screen.edit.EditActivity
import com.obrinex.videotemplate.screen.edit.fragment.template.model.ItemTemplateEdit
import androidx.viewbinding.ViewBindings

class TemplateAdapter(context: EditActivity, list: List<ItemTemplateEdit>) :
    FileAdapter<ItemTemplateEdit, ViewHolder>(context, list) {
    val context: Context
    var onItemSelected: ((Int) -> Unit)? = null
    /**
     * Becomes true once position 0 is bound and is never reset here, so every later bind passes
     * true to setMrgForItemEdit.
     */
    var isFirstItemMarked = false
    /**
     * Becomes true once the last position is bound. In a one-item list, position 0 takes the first
     * branch, so this flag stays false.
     */
    var isLastItemMarked = false
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        // Type 0 comes from getItemViewType for ordinary templates, and any other type falls
        // through to the load-more row below.
        if (viewType == 0) {
            val view = LayoutInflater.from(context).inflate(R.layout.item_template, parent, false)
            // Id of the view being looked up, reported if it is missing
            var missingId = R.id.bg_border
            val bgBorder = ViewBindings.findChildViewById<View>(view, R.id.bg_border)
            if (bgBorder != null) {
                missingId = R.id.card_view
                // The card view and layout_img are only checked for presence and are not handed to
                // the binding; the root layout is passed twice instead.
                if (ViewBindings.findChildViewById<View>(view, R.id.card_view) as CardView? != null) {
                    missingId = R.id.ic_down
                    val icDown = ViewBindings.findChildViewById<View>(view, R.id.ic_down) as AppCompatImageView?
                    if (icDown != null) {
                        missingId = R.id.ic_pro
                        val icPro = ViewBindings.findChildViewById<View>(view, R.id.ic_pro) as AppCompatImageView?
                        if (icPro != null) {
                            missingId = R.id.img
                            val img = ViewBindings.findChildViewById<View>(view, R.id.img) as AppCompatImageView?
                            if (img != null) {
                                missingId = R.id.layout_img
                                if (ViewBindings.findChildViewById<View>(view, R.id.layout_img) as ConstraintLayout? != null) {
                                    val layout = view as ConstraintLayout
                                    val binding = ItemTemplateBinding(
                                        layout, bgBorder, icDown, icPro, img, layout, 1
                                    )
                                    return TemplateViewHolder(binding)
                                }
                            }
                        }
                    }
                }
            }
            // Names the first required view that was not found.
            throw NullPointerException(
                "Missing required view with ID: " + view.resources.getResourceName(missingId)
            )
        }
        val binding = ItemLoadMoreBinding.inflate(
            LayoutInflater.from(context), parent)
        return LoadingViewHolder(binding)
    }

    override fun getItemViewType(position: Int): Int {
        val list = list
        // A null entry throws NullPointerException. For example, ic_customize gives 1, and a null
        // resIdThumbnail matches no branch and gives 0.
        val item: ItemTemplateEdit = list[position]!!
        return when (item.resIdThumbnail) {
            R.drawable.ic_load_more_temp , R.drawable.ic_none_item , R.drawable.ic_customize -> 1
            else -> 0
        }
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        when (holder) {
            is TemplateViewHolder -> {
                val item = list[position]!!
                val binding = holder.binding
                val contentView = binding.layoutContent
                // The flags are read before this bind updates them. On the first bind of position
                // 0, isFirstItemMarked is still false, and it turns true only afterward.
                setMrgForItemEdit(position, contentView
                    , this.isFirstItemMarked, this.isLastItemMarked)
                // Loads the drawable resource when one is set, otherwise the thumbnail file.
                Glide.with(context)
                    .load(item.resIdThumbnail ?: item.thumbnail_file ?: "")
                    .into(binding.iconThird)
                binding.divider.visibility = if (item.isSelected) VISIBLE else GONE
                binding.iconFirst.visibility =
                    if (item.contentFile != null) VISIBLE else GONE
                // The pro badge shows only for a pro item while nothing is purchased. For example,
                // isPro true and not purchased gives VISIBLE.
                binding.iconSecond.visibility =
                    if (BillingManager.isPurchased() || (!item.isPro)) GONE else VISIBLE
                if (position == 0) {
                    isFirstItemMarked = true
                } else if (position == list.size - 1) {
                    isLastItemMarked = true
                }
                // The position is captured at bind time and stays in the listener until the row is
                // bound again.
                holder.itemView.setOnClickListener(ClickForwarder(this, position, 1))
            }

            is LoadingViewHolder -> {
                val item = list[position]!!

                Glide.with(context).load(item.resIdThumbnail)
                    .into(holder.binding.image)

                (holder.binding.nameLabel as AppCompatTextView).text = item.name

                // The loading overlay and Lottie animation show only while item.isLoading.
                // Otherwise the overlay is INVISIBLE, so it still keeps its layout space.
                if (item.isLoading)  {
                    (holder.binding.loading as RelativeLayout).visibility = VISIBLE
                    val anim = holder.binding.anim as LottieAnimationView
                    anim.setAnimation(R.raw.loading_library)
                    anim.playAnimation()
                } else
                    (holder.binding.loading as RelativeLayout).visibility = INVISIBLE

                holder.binding.background.visibility =
                    if (item.isSelected) VISIBLE else GONE

                // Load-more rows use ItemClickListener instead of ClickForwarder, still with code
                // 1.
                holder.itemView.setOnClickListener(ItemClickListener(this, position, 1))
            }
        }
    }

    override fun getItemCount(): Int {
        return list.size
    }

    inner class TemplateViewHolder(val binding: ItemTemplateBinding) : ViewHolder(
        binding.rootView
        ) {

    }
    inner class LoadingViewHolder(val binding: ItemLoadMoreBinding) : ViewHolder(binding.root)

    init {
        /**
         * The only place context is set, and it comes from the constructor's EditActivity.
         */
        this.context = context
    }
}
