/*
 * Binds a list of ItemEffect entries to two kinds of rows, effect cards and a load-more row,
 * picked by the item's resId. Effect cards play a Lottie file from the item's path through
 * EffectAnimationLoadListener, or fall back to a Glide-loaded resource or thumbnail, and show
 * selected, pro and content markers. The itemView tag is replaced on each bind and captured by the
 * load listener, so a late result for a recycled holder is dropped. Clicks on either row type
 * reach itemClickListener with a position.
 */
package app.ui.list

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatImageView
import androidx.cardview.widget.CardView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import app.billing.BillingManager
import app.binding.ItemLoadMoreBinding
import base.FileAdapter
import com.airbnb.lottie.LottieAnimationView
import com.airbnb.lottie.LottieComposition
import com.airbnb.lottie.LottieCompositionFactory
import com.airbnb.lottie.LottieListener
import com.bumptech.glide.Glide
import com.obrinex.videoeditor.videomaker.videotemplate.R
import com.obrinex.videotemplate.screen.edit.EditActivity
import androidx.viewbinding.ViewBindings
import effect.ItemEffect
import java.io.File
import java.io.FileInputStream

class EffectAdapter : FileAdapter<ItemEffect, RecyclerView.ViewHolder> {
    val context: Context
    var itemClickListener: ((Int) -> Unit)?
    var loadingAnimation: LottieAnimationView?

    constructor(context1: EditActivity, effectList: List<ItemEffect>) : super(context1, effectList) {
        this.context = context1
        this.loadingAnimation = null
        this.itemClickListener = null
    }

    override fun onCreateViewHolder(viewGroup: ViewGroup, i: Int): RecyclerView.ViewHolder {
        val context1 = context
        // Type 0 builds an effect card, and every other type, which from getItemViewType can only
        // be 1, gets the loading row.
        if (i == EffectViewHolder.TYPE_ITEM) {
            val view = LayoutInflater.from(context1).inflate(R.layout.item_effect, viewGroup, false)
            // Look up each child view in turn; missingId names the first one not found
            var missingId = R.id.bg_border
            val bgBorder: View? = ViewBindings.findChildViewById<View>(view, R.id.bg_border)
            if (bgBorder != null) {
                missingId = R.id.card_view
                val cardView: CardView? = ViewBindings.findChildViewById<CardView>(view, R.id.card_view)
                if (cardView != null) {
                    missingId = R.id.ic_down
                    val icDown: AppCompatImageView? = ViewBindings.findChildViewById<AppCompatImageView>(view, R.id.ic_down)
                    if (icDown != null) {
                        missingId = R.id.ic_pro
                        val icPro: AppCompatImageView? = ViewBindings.findChildViewById<AppCompatImageView>(view, R.id.ic_pro)
                        if (icPro != null) {
                            missingId = R.id.img
                            val img: AppCompatImageView? = ViewBindings.findChildViewById<AppCompatImageView>(view, R.id.img)
                            if (img != null) {
                                missingId = R.id.layout_img
                                val layoutImg: ConstraintLayout? = ViewBindings.findChildViewById<ConstraintLayout>(view, R.id.layout_img)
                                if (layoutImg != null) {
                                    val root = view as ConstraintLayout
                                    val binding = ItemLoadMoreBinding(root, bgBorder, cardView, icDown, icPro, img, layoutImg)
                                    return EffectViewHolder(binding)
                                }
                            }
                        }
                    }
                }
            }
            // Reached only when one lookup returned null, and the message gives the full resource
            // name of that id.
            throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(missingId))
        }
        val binding = ItemLoadMoreBinding.inflate(LayoutInflater.from(context1), viewGroup)
        return LoadingViewHolder(binding)
    }

    // The "load more" placeholder item is shown with the loading layout
    override fun getItemViewType(i: Int): Int {
        val resId = list[i].resId
        // An item whose resId is null or any other drawable is an effect card (type 0), and only
        // ic_load_more_temp yields type 1.
        return if (resId == null || resId != R.drawable.ic_load_more_temp) EffectViewHolder.TYPE_ITEM else 1
    }

    override fun getItemCount(): Int {
        return list.size
    }

    override fun onBindViewHolder(viewHolder: RecyclerView.ViewHolder, i: Int) {
        if (viewHolder is EffectViewHolder) {
            val dataItem = list[i]
            val viewHolder2 = viewHolder
            // A fresh object per bind acts as a token, and it must be set before the load listener
            // below is created, because the listener captures the tag when it is constructed.
            viewHolder2.itemView.tag = Any()

            val path = dataItem.path
            // A null or empty path, or a missing file, means the item shows a static image instead
            // of a Lottie file.
            val isThumbFile = path == null || path.length == 0 || !File(path).exists()
            val effectAdapter = this@EffectAdapter
            val imageView = viewHolder2.binding.background
            if (!isThumbFile) {
                val path2 = dataItem.path
                // The composition loads asynchronously and its result goes to
                // EffectAnimationLoadListener, which checks the token before touching this holder.
                LottieCompositionFactory.fromJsonInputStream(FileInputStream(File(path!!)), path2).addListener(EffectAnimationLoadListener(effectAdapter, viewHolder2))
                viewHolder2.binding.nameLabel.visibility = View.VISIBLE
            } else {
                // A non-null resId takes precedence over thumbnailFile as the Glide source.
                Glide.with(effectAdapter.context).load(if (dataItem.resId != null) dataItem.resId else dataItem.thumbnailFile)
                    .into(viewHolder2.binding.nameLabel as AppCompatImageView)
                viewHolder2.binding.nameLabel.visibility = View.VISIBLE
            }

            // The background view marks the selected effect and is removed from layout when the
            // item is not selected.
            imageView.visibility = if (dataItem.isSelected) View.VISIBLE else View.GONE

            // The billing singleton is created on first use. The pro badge then shows only for a
            // pro item when isPurchased is false, and either a purchase or a non-pro item hides
            // it.
            if (BillingManager.instance == null) {
                BillingManager.instance = BillingManager()
            }
            BillingManager.instance!!
            viewHolder2.binding.loading.visibility =
                if ((BillingManager.isPurchased() || !dataItem.isPro)) View.GONE else View.VISIBLE

            // Shown exactly when the item has a contentFile.
            viewHolder2.binding.image.visibility =
                if ((if (dataItem.contentFile == null) 0 else 1) != 0) View.VISIBLE else View.GONE
            // Class id 0 selects the EffectAdapter branch, which reads adapterPosition when the
            // click happens.
            viewHolder.itemView.setOnClickListener(AdapterClickListener(this@EffectAdapter, viewHolder as Any, 0))
        } else if (viewHolder is LoadingViewHolder) {
            val dataItem2 = list[i]
            val loadingViewHolder = viewHolder
            val isLoading = dataItem2.isLoading
            val binding = loadingViewHolder.binding
            // The loading row plays the library loading animation while isLoading is set.
            // Otherwise it stays invisible but keeps its space.
            if (isLoading) {
                binding.loading.visibility = View.VISIBLE
                val anim = binding.anim as LottieAnimationView
                anim.setAnimation(R.raw.loading_library)
                anim.playAnimation()
            } else {
                binding.loading.visibility = View.INVISIBLE
            }
            // Unlike effect cards, this row passes the bind-time position i, so it is not updated
            // if items move without a rebind.
            viewHolder.itemView.setOnClickListener(ItemClickListener(this@EffectAdapter, i))
        }
    }

    class EffectViewHolder(val binding: ItemLoadMoreBinding) : RecyclerView.ViewHolder(binding.root) {
        companion object {
            const val TYPE_ITEM = 0
        }
    }

    class LoadingViewHolder(binding: ItemLoadMoreBinding) : RecyclerView.ViewHolder(binding.root) {
        public val binding: ItemLoadMoreBinding

        init {
            this.binding = binding
        }
    }
}

/**
 * EffectAdapter's counterpart of the frames' AnimationLoadListener: plays a loaded Lottie effect
 * in a view kept by the adapter and shows its drawable in the holder's image.
 */
class EffectAnimationLoadListener(
    val adapter: EffectAdapter,
    val holder: EffectAdapter.EffectViewHolder
) : LottieListener<LottieComposition> {

    /**
     * Captured once, right after onBindViewHolder has set a new tag for this bind.
     */
    private val bindToken: Any? = holder.itemView.tag

    override fun onResult(composition: LottieComposition) {
        // An identity check: a rebind replaces the tag, so a result for an earlier bind is
        // ignored.
        if (holder.itemView.tag !== bindToken) return
        adapter.loadingAnimation?.clearAnimation()
        val animationView = LottieAnimationView(adapter.context)
        // The adapter keeps one playing view at a time, and the previous one is cleared before
        // being replaced.
        adapter.loadingAnimation = animationView
        animationView.repeatCount = -1
        animationView.setComposition(composition)
        animationView.playAnimation()
        Glide.with(adapter.context).load(animationView.drawable).into(holder.binding.nameLabel as AppCompatImageView)
    }
}
