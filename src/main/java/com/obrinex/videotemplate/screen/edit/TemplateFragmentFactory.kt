/*
 * Creates a new FragmentTemplate on each call and returns it as Any for the caller to cast.
 */
package com.obrinex.videotemplate.screen.edit

import com.obrinex.videotemplate.screen.edit.fragment.template.FragmentTemplate

object TemplateFragmentFactory : () -> Any {
    override fun invoke(): Any {
        return FragmentTemplate()
    }
}
