/*
 * A bound service whose binder exposes this very instance, so a client in the same process can set
 * renderThread and shareActivity on it directly. It stops itself when the app's task is removed.
 */
package com.obrinex.videotemplate.screen.edit.service

import android.app.Service
import android.content.Intent
import android.os.Binder
import android.os.IBinder
import com.obrinex.videotemplate.screen.share.ShareActivity

class RenderService : Service() {

    companion object {
        const val NO_ID = 0
    }

    var renderThread: Thread? = null

    /**
     * This is lateinit, so reading it before a client assigns it throws.
     */
    lateinit var shareActivity: ShareActivity

    val binderHolder: LocalBinder by lazy { LocalBinder() }

    inner class LocalBinder : Binder() {
        val service: RenderService get() = this@RenderService
    }

    override fun onTaskRemoved(rootIntent: Intent?) {
        super.onTaskRemoved(rootIntent)
        stopSelf()
    }

    override fun onBind(intent: Intent?): IBinder {
        return binderHolder
    }

    override fun onDestroy() {
        super.onDestroy()
    }
}
