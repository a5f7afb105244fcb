/*
 * Creates a new FragmentEffect on each call and returns it as Any for the caller to cast.
 */
package com.obrinex.videotemplate.screen.edit

import com.obrinex.videotemplate.screen.edit.fragment.effect.FragmentEffect

object EffectFragmentFactory : () -> Any {
    override fun invoke(): Any {
        return FragmentEffect()
    }
}
