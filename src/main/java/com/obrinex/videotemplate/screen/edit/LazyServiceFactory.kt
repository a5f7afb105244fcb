/*
 * Creates a new TransitionSet on each call and returns it as Any.
 */
package com.obrinex.videotemplate.screen.edit

import app.effect.frames.TransitionSet

object LazyServiceFactory : () -> Any {
    override fun invoke(): Any {
        return TransitionSet()
    }
}
