/*
 * Base for continuations that carry a coroutine context, taken either from the constructor or from
 * the completion. The continuation returned by the context's interceptor is cached, so
 * interception happens once until it is released.
 */
package continuation

import kotlin.coroutines.Continuation
import kotlin.coroutines.ContinuationInterceptor
import kotlin.coroutines.CoroutineContext

abstract class BaseContinuation(
    completion: Continuation<Any?>?,
    context: CoroutineContext?
) : ContinuationSuper(completion) {
    constructor(completion: Continuation<Any?>?) : this(completion, completion?.context)

    @Transient
    private var intercepted: Continuation<Any?>? = null

    private val _context: CoroutineContext? = context
    override val context: CoroutineContext get() = _context!!

    /**
     * Caches the first result. With no interceptor in the context, the cache holds this object
     * itself.
     */
    fun intercepted(): Continuation<Any?> = intercepted
            ?: (context[ContinuationInterceptor.Key]?.interceptContinuation(this) ?: this)
            .also { intercepted = it }

    /**
     * Only a wrapper distinct from this object is handed back to the interceptor. The cache is
     * then set to CompletedContinuation instead of null.
     */
    override fun releaseIntercepted() {
        val intercepted = intercepted
        if (intercepted != null && intercepted !== this)
            context[ContinuationInterceptor.Key]!!.releaseInterceptedContinuation(intercepted)
        this.intercepted = CompletedContinuation
    }
}
