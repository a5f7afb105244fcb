/*
 * Creates a new MusicFragment on each call and returns it as Any.
 */
package com.obrinex.videotemplate.screen.edit

import edit.music.MusicFragment

object LazyComponentFactory : () -> Any {
    override fun invoke(): Any {
        return MusicFragment()
    }
}
