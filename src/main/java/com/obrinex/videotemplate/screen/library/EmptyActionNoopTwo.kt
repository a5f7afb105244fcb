/*
 * A second singleton callback that also does nothing when invoked.
 */
package com.obrinex.videotemplate.screen.library

object EmptyActionNoopTwo : Function0<Unit> {
    override fun invoke() { }
}
