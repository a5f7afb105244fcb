/*
 * Feeds a RecyclerView with ItemFrame rows. Each row becomes a frame card or a load-more row,
 * depending on whether its resource id is the load-more drawable. A card whose path names an
 * existing file gets a Lottie composition parsed from that file and handed to
 * AnimationLoadListener, which plays it in a new view stored in animationView and draws it into
 * the card. Any other card gets its image from Glide. Load-more clicks reach itemClickListener
 * through ClickForwarder, and the isFirst and isLast flags carry over from one bind to the next.
 */
package app.frame.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatImageView
import androidx.cardview.widget.CardView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import app.binding.ItemLoadMoreBinding
import app.binding.ItemTemplateBinding
import app.model.ItemFrame
import base.FileAdapter
import com.airbnb.lottie.LottieAnimationView
import com.airbnb.lottie.LottieCompositionFactory
import com.bumptech.glide.Glide
import com.obrinex.videoeditor.videomaker.videotemplate.R
import com.obrinex.videotemplate.screen.edit.EditActivity
import androidx.viewbinding.ViewBindings
import editor.ItemClickListener
import java.io.File
import java.io.FileInputStream

/**
 * Adapter for frame items. Two view types:
 *  - 0 = a frame card (still image or Lottie preview)
 *  - 1 = "load more" item whose click is passed to [itemClickListener].
 */
class FrameAdapter(
    context: EditActivity,
    list: List<ItemFrame>,
) : FileAdapter<ItemFrame, RecyclerView.ViewHolder>(context, list) {

    /**
     * Kept as a plain Context because Glide, the inflater and AnimationLoadListener, which builds
     * its LottieAnimationView from it, all use it.
     */
    val context: Context = context

    /**
     * Receives the position of a clicked load-more row; while null, such clicks do nothing.
     */
    var itemClickListener: ((Int) -> Unit)? = null

    /**
     * AnimationLoadListener clears this view's animation and replaces it with a new view for each
     * composition it accepts.
     */
    var animationView: LottieAnimationView? = null
    /**
     * These flags start false and are only ever set to true, after the margin call that reads
     * them, so each bind sees the values left by earlier binds.
     */
    var isFirst = false
    var isLast = false

    override fun getItemViewType(position: Int): Int {
        val resId = list[position].resId
        // An item whose resId is R.drawable.ic_load_more_temp gets type 1. An item with a null or
        // any other id gets type 0.
        return if (resId != null && resId == R.drawable.ic_load_more_temp) 1 else 0
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when (holder) {
            is ItemViewHolder -> {
                val itemFrame = list[position]
                val view = holder.binding
                setMrgForItemEdit(position, view.layoutContent, isFirst, isLast)
                // A path to an existing file is read as Lottie JSON. Otherwise the image comes from
                // the resource id, or from the thumbnail file when the id is null.
                val noPreview = itemFrame.path.isNullOrEmpty() || !File(itemFrame.path!!).exists()
                val imageView = view.iconThird
                if (noPreview) {
                    val glide = Glide.with(context)
                    // Typed Any? so that Glide receives the resource id, or the thumbnail file
                    // only when the id is null.
                    val resId: Any? = itemFrame.resId
                    glide.load(resId ?: itemFrame.thumbnailFile).into(imageView)
                } else {
                    // The empty-string fallback only satisfies the nullable type, because
                    // noPreview already excludes null, empty and missing paths.
                    val fis = FileInputStream(File(itemFrame.path ?: ""))
                    // The listener records the holder's position when it is created and ignores
                    // the result if the holder has been rebound elsewhere by the time parsing
                    // ends.
                    LottieCompositionFactory.fromJsonInputStream(fis, itemFrame.path).addListener(AnimationLoadListener(this, holder, itemFrame))
                }
                imageView.setVisibility(View.VISIBLE)
                view.divider.setVisibility(if (itemFrame.isSelected) View.VISIBLE else View.GONE)
                view.iconSecond.setVisibility(if (itemFrame.isPro) View.VISIBLE else View.GONE)
                view.iconFirst.setVisibility(if (itemFrame.contentFile == null) View.GONE else View.VISIBLE)
                // In a list of 5, binding position 0 sets isFirst and binding position 4 sets
                // isLast, which changes the margins of later binds but not of this one.
                if (position == 0) isFirst = true
                else if (position == list.size - 1) isLast = true
                holder.itemView.setOnClickListener(ItemClickListener(this, holder, 1))
            }
            is LoadingViewHolder -> {
                val itemFrame = list[position]
                val view = holder.binding
                if (itemFrame.isLoading) {
                    view.loading.setVisibility(View.VISIBLE)
                    val anim = view.anim as LottieAnimationView
                    anim.setAnimation(R.raw.loading_library)
                    anim.playAnimation()
                } else {
                    view.loading.setVisibility(View.INVISIBLE)
                }
                // The position is captured at bind time, so a click forwards the index bound here.
                holder.itemView.setOnClickListener(ClickForwarder(this, position, 0))
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val inflater = LayoutInflater.from(context)
        if (viewType == 0) {
            val view = inflater.inflate(R.layout.item_frame, parent, false)
            // Looks up the item's views; the first missing one is reported by its resource name
            var missingId = R.id.bg_border
            val bgBorder = ViewBindings.findChildViewById<View>(view, R.id.bg_border)
            if (bgBorder != null) {
                missingId = R.id.card_view
                if (ViewBindings.findChildViewById<CardView>(view, R.id.card_view) != null) {
                    missingId = R.id.ic_down
                    val icDown = ViewBindings.findChildViewById<AppCompatImageView>(view, R.id.ic_down)
                    if (icDown != null) {
                        missingId = R.id.ic_pro
                        val icPro = ViewBindings.findChildViewById<AppCompatImageView>(view, R.id.ic_pro)
                        if (icPro != null) {
                            missingId = R.id.img
                            val img = ViewBindings.findChildViewById<AppCompatImageView>(view, R.id.img)
                            if (img != null) {
                                missingId = R.id.layout_img
                                if (ViewBindings.findChildViewById<ConstraintLayout>(view, R.id.layout_img) != null) {
                                    val layout = view as ConstraintLayout
                                    val binding = ItemTemplateBinding(layout, bgBorder, icDown, icPro, img, layout, 0)
                                    return ItemViewHolder(binding)
                                }
                            }
                        }
                    }
                }
            }
            throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(missingId))
        }
        val binding = ItemLoadMoreBinding.inflate(inflater, parent)
        return LoadingViewHolder(binding)
    }

    override fun getItemCount(): Int = list.size

    inner class ItemViewHolder(val binding: ItemTemplateBinding) : RecyclerView.ViewHolder(binding.rootView)

    inner class LoadingViewHolder(val binding: ItemLoadMoreBinding) : RecyclerView.ViewHolder(binding.root)
}
