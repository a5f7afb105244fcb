/*
 * Creates a new FragmentFrame on each call and returns it as Any for the caller to cast.
 */
package com.obrinex.videotemplate.screen.edit

import com.obrinex.videotemplate.screen.edit.fragment.frame.FragmentFrame

object FrameFragmentFactory : () -> Any {
    override fun invoke(): Any {
        return FragmentFrame()
    }
}
