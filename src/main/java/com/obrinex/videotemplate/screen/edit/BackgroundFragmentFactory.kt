/*
 * Creates a new FragmentBackground on each call and returns it as Any, so callers must cast it.
 */
package com.obrinex.videotemplate.screen.edit

import com.obrinex.videotemplate.screen.edit.fragment.background.FragmentBackground

object BackgroundFragmentFactory : () -> Any {
    override fun invoke(): Any {
        return FragmentBackground()
    }
}
