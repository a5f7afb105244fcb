/*
 * When a Lottie composition loads, the renderer gets a fresh FrameAnimationInfo that holds it.
 * loopFrames is set from the truncated duration, and the animation spans frame 0 to the renderer's
 * totalWidth.
 */
package app.belvavik

import app.effect.frames.SlideshowRenderer
import app.model.FrameAnimationInfo
import com.airbnb.lottie.LottieComposition
import com.airbnb.lottie.LottieListener

/**
 * LottieResultHandler's counterpart for the frame overlay.
 */
class FrameResultHandler(var renderer: SlideshowRenderer) : LottieListener<LottieComposition> {

    override fun onResult(composition: LottieComposition) {
        renderer.frameAnimation = FrameAnimationInfo()
        renderer.frameAnimation!!.composition = composition
        renderer.frameAnimation!!.loopFrames = composition.duration.toInt()
        // This runs before endFrame is set, so endFrame reads the newly computed totalWidth.
        renderer.computeTotalWidth()
        renderer.frameAnimation?.startFrame = 0
        renderer.frameAnimation?.endFrame = renderer.totalWidth
    }
}
