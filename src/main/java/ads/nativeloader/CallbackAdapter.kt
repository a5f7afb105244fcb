package ads.nativeloader

import analytics.AnalyticsHost
import android.os.Bundle
import android.util.Log
import android.view.Display
import base.BaseActivity
import com.google.android.exoplayer2.video.VideoFrameReleaseHelper
import com.google.android.gms.ads.nativead.NativeAd
import deferred.Deferred
import deferred.DeferredProvider
import eventstore.DatabaseHelper
import events.BundleHandler
import reports.ReportFile
import reports.TaskExecutors
import session.SessionData
import session.SessionHolder
import tasks.CompletionSource
import tasks.Continuation
import tasks.OnCompleteListener
import tasks.Task
import java.io.File
import java.util.Objects
import java.util.concurrent.ExecutorService

/**
 * Each callback casts target to the type that callback expects, so an adapter built for one
 * callback throws ClassCastException if another callback is invoked on it. Only then() reads kind.
 */
class CallbackAdapter(val target: Any, val kind: Int) : NativeAd.OnNativeAdLoadedListener, OnCompleteListener,
    VideoFrameReleaseHelper.DisplayHelper.Listener, BundleHandler, DeferredProvider.Listener, Continuation {

    override fun handle(bundle: Bundle) {
        (target as AnalyticsHost).handler.handle(bundle)
    }

    override fun onReady(deferred: Deferred) {
        val holder: SessionHolder = target as SessionHolder
        Log.isLoggable("FirebaseCrashlytics", 3)
        // Replaces the held session with the deferred value, which must be a SessionData.
        holder.sessionRef.set(deferred.get() as SessionData)
    }

    override fun onNativeAdLoaded(ad: NativeAd) {
        val loader: NativeAdLoader = target as NativeAdLoader
        // Successful loads reach the listener here with the ad. Clicks and failures come from
        // AdEventListener with a null ad.
        loader.listener.invoke("LOADED", ad)
    }

    // Kind 7 deletes the file of a finished report; any other kind forwards the task outcome to a completion source.
    override fun then(task: Task): Any? {
        when (kind) {
            7 -> {
                val deleted: Boolean
                if (task.isSuccessful) {
                    val report: ReportFile = task.getResult() as ReportFile
                    // The report is flushed before its file is looked up and deleted.
                    report.flush()
                    Log.isLoggable("FirebaseCrashlytics", 3)
                    val file: File = report.getFile()
                    if (file.delete()) {
                        file.getPath()
                        Log.isLoggable("FirebaseCrashlytics", 3)
                    } else {
                        file.getPath()
                    }
                    // The result follows task success, not whether delete() removed the file.
                    deleted = true
                } else {
                    task.getException()
                    // A failed task yields false and its exception is not rethrown.
                    deleted = false
                }
                return deleted
            }
            else -> {
                val completion: CompletionSource = target as CompletionSource
                val executor: ExecutorService = TaskExecutors.executor
                if (task.isSuccessful) {
                    completion.setResult(task.getResult())
                } else {
                    val e: Exception = task.getException()
                    // A failed task without an exception throws NullPointerException here instead
                    // of passing null to the completion source.
                    Objects.requireNonNull(e)
                    completion.setException(e)
                }
                return null
            }
        }
    }

    /**
     * Every read calls getWritableDatabase() on target again.
     */
    val database: Any
        get() = (target as DatabaseHelper).getWritableDatabase()

    override fun onComplete(task: Task) {
        // Hands the finished task to the BaseActivity remote config handler.
        BaseActivity.onRemoteConfigLambda(target as BaseActivity<*>, task)
    }

    override fun onDefaultDisplayChanged(display: Display) {
        VideoFrameReleaseHelper.a(target as VideoFrameReleaseHelper, display)
    }
}
