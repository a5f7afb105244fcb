/*
 * Creates one KoinScope at construction from the shared default Placeholder and the given context,
 * and records its value provider in keys.
 */
package koin.instance

import app.placeholder.Placeholder
import app.placeholder.ValueProvider
import app.purchase.callbacks.ScopeContext
import java.util.concurrent.ConcurrentHashMap
import koin.scope.KoinScope

/**
 * Instance registry
 */
class InstanceRegistry(_koin: ScopeContext) {
    /**
     * Declared before factory so that it is already initialized when factory's block adds to it.
     */
    val keys = HashSet<ValueProvider>()

    companion object {
        @JvmField
        val defaultFactory = Placeholder()
    }

    val factory: KoinScope = run {
        val instances = ConcurrentHashMap<Any, Any?>()
        val def = KoinScope(defaultFactory, _koin)
        keys.add(def.valueProvider)
        instances.put(def.id, def)
        def
    }
}
