package app.edit.callbacks

import com.obrinex.videotemplate.screen.edit.fragment.effect.FragmentEffect
import effect.ItemEffect
import kotlin.jvm.internal.Lambda

// Applies the effect at the given position once its file has been downloaded.
class EffectDownloadLambda(
    val effect: FragmentEffect,
    val position: Int
) : Lambda<Unit>(1), Function1<ItemEffect, Unit> {

    /**
     * The downloaded item is ignored; the position captured at construction decides which effect
     * is applied.
     */
    override fun invoke(itemDownload: ItemEffect) {
        effect.selectEffect(position)
    }
}
