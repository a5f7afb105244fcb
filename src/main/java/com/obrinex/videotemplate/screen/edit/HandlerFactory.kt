/*
 * Creates a new Handler on each call, bound to the calling thread's Looper.
 */
package com.obrinex.videotemplate.screen.edit

import android.os.Handler

object HandlerFactory : () -> Any {
    override fun invoke(): Any {
        return Handler()
    }
}
