package app.frame.adapter

import app.model.ItemFrame
import com.airbnb.lottie.LottieAnimationView
import com.airbnb.lottie.LottieComposition
import com.airbnb.lottie.LottieListener
import com.bumptech.glide.Glide

/**
 * Receives a loaded Lottie composition, plays it in a new view kept by the adapter
 * and shows that view's drawable in the holder's image via Glide.
 */
class AnimationLoadListener(
    val adapter: FrameAdapter,
    val holder: FrameAdapter.ItemViewHolder,
    val data: ItemFrame
) : LottieListener<LottieComposition> {

    private val boundPosition = holder.adapterPosition

    override fun onResult(composition: LottieComposition) {
        if (holder.adapterPosition != boundPosition) return
        // The adapter keeps one animation view. The previous one is cleared and replaced, so
        // whichever composition loads last drives the shared field.
        adapter.animationView?.clearAnimation()
        val context = adapter.context
        val animationView = LottieAnimationView(context)
        adapter.animationView = animationView
        animationView.setCacheComposition(true)
        // Items with no resource id play at 3.0x speed. Items that have one play at 1.5x.
        animationView.setSpeed(if (data.resId == null) 3.0f else 1.5f)
        animationView.repeatCount = -1
        animationView.setComposition(composition)
        animationView.playAnimation()
        // The drawable is read back from the view just stored on the adapter, so Glide shows the
        // animation this listener started.
        val imageDrawable = adapter.animationView!!.getDrawable()
        val glide = Glide.with(context)
        val target = holder.binding.iconThird
        glide.load(imageDrawable).into(target)
    }
}
