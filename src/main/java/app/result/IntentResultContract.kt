package app.result

import android.content.Context
import android.content.Intent

abstract class IntentResultContract<I, O> {
    abstract fun createIntent(context: Context, input: I): Intent

    abstract fun parseResult(resultCode: Int, intent: Intent?): O

    open fun getSynchronousResult(
        context: Context,
        input: I
    ): SyncResult<O>? = null

    /**
     * Wrapping lets a null value count as a result, distinct from null.
     */
    class SyncResult<T>(@JvmField val value: T)
}
