/*
 * Returns the shared SlideshowRenderer.current; it throws NullPointerException if none is set.
 */
package com.obrinex.videotemplate.screen.edit

import app.effect.frames.SlideshowRenderer

object SingletonServiceFactory : () -> SlideshowRenderer {
    override fun invoke(): SlideshowRenderer {
        return SlideshowRenderer.current!!
    }
}
