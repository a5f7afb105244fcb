/*
 * A bound service for the template editor whose binder returns this instance, so an in-process
 * client can set renderThread and editTemplateActivity directly. Removing the app's task stops it.
 */
package com.obrinex.videotemplate.screen.edit_template.service

import android.app.Service
import android.content.Intent
import android.os.Binder
import android.os.IBinder
import com.obrinex.videotemplate.screen.edit_template.EditTemplateActivity

class RenderTempService : Service() {

    companion object {
        const val NO_ID = 0
    }

    var renderThread: Thread? = null

    lateinit var editTemplateActivity: EditTemplateActivity

    /**
     * The binder is lazy, so each bind returns the same binder object.
     */
    val binderHolder: LocalBinder by lazy { LocalBinder() }

    inner class LocalBinder : Binder() {
        val service: RenderTempService get() = this@RenderTempService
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
