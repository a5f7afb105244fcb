/*
 * Lottie success listener that installs a loaded composition as the renderer's effect animation,
 * looping over the composition's duration and spanning frames from zero to the renderer's total
 * width.
 */
package app.belvavik

import app.effect.frames.SlideshowRenderer
import com.airbnb.lottie.LottieComposition
import com.airbnb.lottie.LottieListener
import app.model.EffectAnimationInfo

class LottieResultHandler(var renderer: SlideshowRenderer) : LottieListener<LottieComposition> {

    override fun onResult(composition: LottieComposition) {
        renderer.effectAnimation = EffectAnimationInfo()
        renderer.effectAnimation!!.composition = composition
        renderer.effectAnimation!!.loopFrames = composition.duration.toInt()
        // Must run before endFrame is set, because endFrame reads totalWidth.
        renderer.computeTotalWidth()
        renderer.effectAnimation?.startFrame = 0
        renderer.effectAnimation?.endFrame = renderer.totalWidth
    }
}
