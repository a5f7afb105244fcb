package app.belvavik

import app.effect.frames.SlideshowRenderer
import com.airbnb.lottie.LottieComposition
import com.airbnb.lottie.LottieListener
import effects.EffectAnimationInfo

class LottieResultHandler(var renderer: SlideshowRenderer) : LottieListener<LottieComposition> {

    override fun onResult(composition: LottieComposition) {
        // Each result replaces any previous EffectAnimationInfo. The duration is truncated to Int,
        // and totalWidth is copied only after computeTotalWidth() refreshes it.
        renderer.effectAnimation = EffectAnimationInfo()
        renderer.effectAnimation!!.composition = composition
        renderer.effectAnimation!!.duration = composition.duration.toInt()
        renderer.computeTotalWidth()
        renderer.effectAnimation?.offset = 0
        renderer.effectAnimation?.totalWidth = renderer.totalWidth
    }
}
