package app.editor.effect

import android.database.Cursor
import android.util.Log

import com.obrinex.videotemplate.screen.edit.fragment.effect.FragmentEffect
import com.obrinex.videotemplate.screen.edit.fragment.template.FragmentTemplate
import com.google.android.exoplayer2.extractor.BinarySearchSeeker
import com.google.android.exoplayer2.extractor.FlacStreamMetadata
import com.google.android.exoplayer2.trackselection.ExoTrackSelection
import com.google.android.exoplayer2.trackselection.RandomTrackSelection
import com.google.android.exoplayer2.trackselection.TrackSelectionUtil

import app.template.download.DownloadProgressTask

import java.util.Objects
import java.util.concurrent.TimeUnit

import s1.r_2

import x7.j_2
import x7.l_2

import y7.q_2

/**
 * Each interface override casts target to the type its callback expects. e() and onProgress also
 * branch on kind, so a target whose type does not match the kind throws ClassCastException.
 */
class MultiTaskHandler(val target: Any, val kind: Int) :
    f3.c_2,
    j3.a_2,
    z7.b_2.a_2,
    q_2.a_2,
    BinarySearchSeeker.SeekTimestampConverter,
    TrackSelectionUtil.AdaptiveTrackSelectionFactory,
    ub.a_2.a_3,
    g9.a_2 {

    override fun apply(obj: Any?): Any? {
        val store = target as q_2
        val cursor = obj as Cursor
        // Column 0 is read as an int and column 1 as a string for each row. An empty cursor makes
        // no calls to the store.
        while (cursor.moveToNext()) {
            val count = cursor.getInt(0)
            val string = cursor.getString(1)
            store.g(count, u7.c_2.a_2.MESSAGE_TOO_OLD, string)
        }
        return null
    }

    override fun d(provider: ub.b_2) {
        val proxy = target as ab.a_2
        Log.isLoggable("FirebaseCrashlytics", 3)
        val connector = provider.get() as xa.a_2
        val eventLogger = r_2(connector)
        val listener = ab.b_2()
        // Registers under "clx", falling back to "crash"
        var handle = connector.g("clx", listener)
        if (handle == null) {
            Log.isLoggable("FirebaseCrashlytics", 3)
            handle = connector.g("crash", listener)
        }
        // If both registrations return null, the listener and proxy keep their previous fields.
        if (handle != null) {
            Log.isLoggable("FirebaseCrashlytics", 3)
            val receiver = v2.e_2()
            val blockingLogger = cb.c_2(eventLogger, TimeUnit.MILLISECONDS)
            // The copy of proxy.c and the four field assignments happen under the proxy's lock, so
            // code that also locks proxy sees them as one step.
            synchronized(proxy) {
                for (handler in proxy.c) {
                    receiver.b(handler)
                }
                listener.b = receiver
                listener.a = blockingLogger
                proxy.b = receiver
                proxy.a = blockingLogger
            }
        }
    }

    override fun e(): Any? {
        // Kinds 3, 4 and 5 each expect a different target type. Any other kind treats target as
        // l_2.
        when (kind) {
            3 -> {
                return (target as y7.d_2).f()
            }
            4 -> {
                (target as j_2).i.d()
                return null
            }
            5 -> {
                return (target as y7.c_2).e()
            }
            else -> {
                val initializer = target as l_2
                for (context in initializer.b.t()) {
                    initializer.c.b(context, 1)
                }
                return null
            }
        }
    }

    override fun onProgress(bytesDownloaded: Long, totalBytes: Long) {
        // Kind 0 ignores the byte counts, while other kinds pass them to DownloadProgressTask.
        // Both kinds post their work to the UI thread.
        when (kind) {
            0 -> {
                val effect = target as FragmentEffect
                effect.hostActivity().runOnUiThread(EffectRunnable(0))
            }
            else -> {
                val fragment = target as FragmentTemplate
                fragment.hostActivity().runOnUiThread(DownloadProgressTask(bytesDownloaded, totalBytes, fragment))
            }
        }
    }

    override fun then(task: g9.i_2): Any? {
        val source = target as g9.j_2
        // A successful task forwards its result to c and a failed one forwards its exception to b.
        // A failed task with a null exception throws NullPointerException instead.
        if (task.n()) {
            source.c(task.k())
        } else {
            val e = task.j()
            Objects.requireNonNull(e)
            source.b(e)
        }
        return null
    }

    override fun createAdaptiveTrackSelection(definition: ExoTrackSelection.Definition): ExoTrackSelection {
        return RandomTrackSelection.Factory.a(target as RandomTrackSelection.Factory, definition)
    }

    override fun timeUsToTargetTime(value: Long): Long {
        // The binary search compares sample numbers, so a microsecond timestamp is converted to
        // one.
        return (target as FlacStreamMetadata).getSampleNumber(value)
    }
}
