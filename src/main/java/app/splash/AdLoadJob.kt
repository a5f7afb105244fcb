/*
 * Runs a repeating tick on the main thread that hands an increasing index to a callback. The flow
 * emits at once and then every interval milliseconds. cancelJob stops the loop but never resets
 * adIndex.
 */
package app.splash

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.launch

class AdLoadJob {

    private val ioScope by lazy { CoroutineScope(Dispatchers.IO) }

    private val loopFlow = flow {
        emit(Unit)
        while (true) {
            delay(interval)
            emit(Unit)
        }
    }

    private var job: Job? = null
    var cancelled = false
    private var adIndex = -1
    var interval: Long = 20L

    fun startJob(onScheduledJob: (Int) -> Unit) {
        if (cancelled) return
        cancelJob()
        // Starting from -1, the callback gets -1 here, then 0 at once from the flow, then 1 after
        // 20 ms.
        onScheduledJob.invoke(adIndex)

        job = ioScope.launch(Dispatchers.Main) {
            loopFlow.collect {
                adIndex++
                onScheduledJob.invoke(adIndex)
            }
        }
    }

    fun cancelJob() {
        job?.cancel()
    }
}
