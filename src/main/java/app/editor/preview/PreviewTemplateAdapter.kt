/*
 * Feeds a RecyclerView in which entries with an ad view become ad rows and all others become
 * template rows, chosen by getItemViewType and built in onCreateViewHolder. onBindViewHolder
 * either shows a loading state or, after a short delay, hands Lottie playback to ActionRunnable,
 * while ad rows host the entry's own view. It calls the activity's releasePlayer on loading rows,
 * on ad rows and before reporting a use tap. One pair of start coordinates, shared by every row,
 * lets each row's touch listener tell vertical swipes from other gestures.
 */
package app.editor.preview

import android.annotation.SuppressLint
import android.os.Handler
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.recyclerview.widget.RecyclerView
import app.billing.VideoFileUtils
import app.binding.ItemLayoutBinding
import app.binding.PreviewTemplateBinding2
import app.belvavik.TempOnlineViewModel
import base.TouchAnimListener
import com.airbnb.lottie.LottieDrawable
import android.widget.FrameLayout
import androidx.constraintlayout.widget.ConstraintLayout
import com.obrinex.videoeditor.videomaker.videotemplate.R
import com.obrinex.videotemplate.screen.preview_temp.PreviewTemplateActivity
import template.json.ItemTemplateJsonOnline
import java.io.File
import kotlin.math.abs

class PreviewTemplateAdapter(
    val activity: PreviewTemplateActivity,
    val fileUtils: VideoFileUtils,
    viewModeTempOnline: TempOnlineViewModel,
    private val list: ArrayList<ItemTemplateJsonOnline>
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Start point of the latest press on any row, written on ACTION_DOWN and read on ACTION_UP;
     * one pair serves all rows.
     */
    var touchStartX: Float = 0f
    var touchStartY: Float = 0f

    /**
     * Receives the holder's current adapter position when the use button fires on a row whose
     * composition is loaded.
     */
    var itemClickListener: ((position: Int) -> Unit)? = null
    /**
     * Absolute path of the temp JSON download folder, resolved once when the adapter is built.
     */
    val publicDirPath = File(VideoFileUtils.getTempJsonDownloadFolder(activity)).absolutePath

    override fun getItemViewType(position: Int): Int {
        // A non-null viewAds alone makes an entry an ad row; binding reads no other field of such
        // an entry.
        return when (list[position].viewAds != null) {
            true -> VIEW_TYPE_AD
            false -> VIEW_TYPE_ITEM
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val item = list[position]
        when (holder) {
            is PreviewHolder -> {
                val binding = holder.binding
                // Loading wins over a loaded composition; an entry that is neither leaves the
                // views as the holder's previous binding set them.
                when {
                    item.isLoading -> {
                        activity.releasePlayer()
                        binding.imgThumb.visibility = View.GONE
                        binding.layoutLoading.visibility = View.VISIBLE
                        binding.prLoading.visibility = View.VISIBLE
                        binding.txtContentLoading.visibility = View.VISIBLE
                        binding.preview.visibility = View.GONE
                        binding.tempName.text = activity.getString(R.string.app_name)
                        binding.numberPhoto.text = "0"
                        binding.length.text = "00:00"
                    }
                    item.lottieComposition != null -> {
                        if (item.isPlay) {
                            // The preview is hidden before playback unless isNotChangeTab is set,
                            // in which case it keeps its current visibility.
                            if (!item.isNotChangeTab) binding.preview.visibility = View.GONE

                            // After 250 ms the progress views are hidden and ActionRunnable gets
                            // the holder, the item, this adapter and 0.
                            Handler().postDelayed({
                                binding.prLoading.visibility = View.GONE
                                binding.txtContentLoading.visibility = View.GONE
                                ActionRunnable(holder, item, this, 0).run()
                            }, 250)
                        } else {
                            // A non-playing entry stops its looped animation, and the preview
                            // keeps its current visibility.
                            binding.preview.cancelAnimation()
                        }

                    }
                }

                binding.btnUse.setOnTouchListener(
                    TouchAnimListener(
                        this, binding.btnUse,
                        {
                            // The composition is read at touch time, not at bind time.
                            if (item.lottieComposition != null) {
                                with(holder as PreviewHolder) {
                                    binding.preview.cancelAnimation()
                                    binding.preview.clearAnimation()
                                    activity.releasePlayer()
                                    // adapterPosition reflects moves since binding; it is
                                    // RecyclerView.NO_POSITION when the holder has no position.
                                    itemClickListener?.invoke(holder.adapterPosition)
                                }
                            } else {
                                Toast.makeText(
                                    activity,
                                    activity.getString(R.string.template_invisible),
                                    Toast.LENGTH_SHORT
                                ).show()
                            }
                        }, 1)

                )
            }
            is AdsHolder -> {
                activity.releasePlayer()
                val binding = holder.binding
                // The ad view is added unless the container already shows this item's ad view.
                // A recycled holder holding another ad has it replaced.
                if ((binding.viewNew as FrameLayout).getChildAt(0) !== item.viewAds) {
                    (binding.viewNew as FrameLayout).removeAllViews()
                    // The ad view can only have one parent, so detach it first
                    if (item.viewAds?.parent != null) {
                        (item.viewAds?.parent as ViewGroup).removeView(item.viewAds)
                    }
                    (binding.viewNew as FrameLayout).addView(item.viewAds)
                }
            }
        }

        // Set on both row types at every bind, replacing the previous listener.
        holder.itemView.setOnTouchListener { view: View?, event ->
            when (event.action) {
                MotionEvent.ACTION_DOWN -> {
                    touchStartX = event.x
                    touchStartY = event.y
                    false
                }
                MotionEvent.ACTION_UP -> {
                    val touchEndX = event.x
                    val touchEndY = event.y
                    // Example: a press from (100, 100) released at (110, 300) gives deltaX -10 and
                    // deltaY -200, so it is vertical and consumed; equal magnitudes are not
                    // consumed.
                    val deltaX = touchStartX - touchEndX
                    val deltaY = touchStartY - touchEndY

                    // Vertical swipes are consumed here
                    if (abs(deltaY) > abs(deltaX)) {
                        // Drops the row's pending click or long-press so that a vertical swipe
                        // does not trigger them.
                        view?.cancelPendingInputEvents()
                        true
                    } else {
                        false
                    }
                }
                else -> false
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return when (viewType) {
            VIEW_TYPE_ITEM -> {
                val binding: PreviewTemplateBinding2 =
                    PreviewTemplateBinding2.inflate(
                        LayoutInflater.from(activity), parent, false
                    )
                PreviewHolder(binding)
            }
            else -> {
                val view = LayoutInflater.from(activity).inflate(R.layout.item_preview_ads, parent, false)
                // The inflated root is cast to ConstraintLayout, so item_preview_ads must have one
                // at its root.
                val binding = ItemLayoutBinding(1, view.findViewById(R.id.layout_ads), view as ConstraintLayout)
                AdsHolder(binding)
            }
        }
    }

    override fun getItemCount(): Int {
        return list.size
    }

    inner class PreviewHolder(val binding: PreviewTemplateBinding2) : RecyclerView.ViewHolder(binding.root) {
        init {
            // Set once per holder: compositions are cached and the animation loops until a bind or
            // a use tap cancels it.
            binding.preview.apply {
                setCacheComposition(true)
                enableMergePathsForKitKatAndAbove(true)
                setRepeatCount(LottieDrawable.INFINITE)
            }
        }

    }

    inner class AdsHolder(val binding: ItemLayoutBinding) :
        RecyclerView.ViewHolder(binding.root)

    companion object {
        /**
         * onCreateViewHolder tests only for VIEW_TYPE_ITEM, so any other value builds an ad row.
         */
        const val VIEW_TYPE_ITEM = 1
        const val VIEW_TYPE_AD = 2
    }
}
