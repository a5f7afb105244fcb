package app.ui.template

import android.view.View
import app.binding.TemplateItemBinding
import com.airbnb.lottie.LottieComposition
import com.airbnb.lottie.LottieOnCompositionLoadedListener
import template.json.ItemTemplateJsonOnline

/**
 * Once the item's preview has its composition, the spinner goes and a playing item starts.
 */
class PlayAnimationListener(
    val binding: TemplateItemBinding,
    val templateJson: ItemTemplateJsonOnline
) : LottieOnCompositionLoadedListener {
    override fun onCompositionLoaded(composition: LottieComposition) {
        binding.prLoading.visibility = View.GONE
        if (templateJson.isPlay) binding.animationView.playAnimation()
    }
}
