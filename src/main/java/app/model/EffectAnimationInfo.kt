package app.model

import com.airbnb.lottie.LottieComposition

/**
 * A loaded Lottie overlay and the slideshow frames it is drawn in, startFrame to endFrame,
 * repeating every loopFrames.
 */
open class EffectAnimationInfo {
    var composition: LottieComposition? = null
    var loopFrames = 0
    var startFrame = 0
    var endFrame = 0
}

/**
 * The same for a frame overlay.
 */
class FrameAnimationInfo : EffectAnimationInfo()
