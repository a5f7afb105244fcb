/*
 * A shared singleton callback that does nothing when invoked.
 */
package com.obrinex.videotemplate.screen.library

object EmptyActionNoop : Function0<Unit> {
    override fun invoke() { }
}
