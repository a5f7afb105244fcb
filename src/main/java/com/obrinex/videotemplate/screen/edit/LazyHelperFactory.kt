/*
 * Creates a new DurationFragment on each call and returns it as Any.
 */
package com.obrinex.videotemplate.screen.edit

import duration.DurationFragment

object LazyHelperFactory : () -> Any {
    override fun invoke(): Any {
        return DurationFragment()
    }
}
