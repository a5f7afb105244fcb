/*
 * Creates a new FragmentTransition on each call and returns it as Any, so callers must cast it.
 */
package com.obrinex.videotemplate.screen.edit

import com.obrinex.videotemplate.screen.edit.fragment.transition.FragmentTransition

object TransitionFragmentFactory : () -> Any {
    override fun invoke(): Any {
        return FragmentTransition()
    }
}
