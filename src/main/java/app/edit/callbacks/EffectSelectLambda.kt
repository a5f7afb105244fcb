/*
 * Passes a tapped position straight to the fragment's selectEffect, with no download, network
 * check or analytics step.
 */
package app.edit.callbacks

import com.obrinex.videotemplate.screen.edit.fragment.effect.FragmentEffect
import kotlin.jvm.internal.Lambda

class EffectSelectLambda(
    val effect: FragmentEffect
) : Lambda<Unit>(1), Function1<Int, Unit> {

    override fun invoke(p1: Int) {
        effect.selectEffect(p1)
    }
}
