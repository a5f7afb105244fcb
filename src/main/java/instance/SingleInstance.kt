/*
 * Lazily creates one object from a bean definition and hands the same object back on every later
 * get. get takes the lock on this factory, so concurrent first calls create it only once, and
 * createInstance also returns a stored value when one is present. A definition that returns null
 * leaves instance empty, so get throws and the next call tries again.
 */
package instance

import core.InstanceContext
import definition.BeanDefinition
import errors.InstanceCreationException
import logging.LogLevel
import parameters.DefinitionParameters
import app.purchase.callbacks.ScopeContext
import scopes.KoinScope

class SingleInstance<T>(
    beanDefinition: BeanDefinition<T>,
) : InstanceFactory<T>(beanDefinition) {

    private var instance: T? = null

    @Suppress("UNCHECKED_CAST")
    override fun get(context: InstanceContext): T {
        return synchronized(this) {
            instance ?: run {
                instance = createInstance(context)
                instance
            }
        } ?: error("Single instance created couldn't return value")
    }

    fun createInstance(context: InstanceContext): T {
        // An instance that already exists is returned as it is
        instance?.let { return it }
        val scope = context.scope as ScopeContext
        val koinLogger = scope.logger
        if (koinLogger.isAt(LogLevel.DEBUG)) koinLogger.debug("| create instance for $beanDefinition")
        try {
            val parameters = context.parameters as DefinitionParameters? ?: DefinitionParameters(null)
            return beanDefinition.definition.invoke(context.koin as KoinScope, parameters)
        } catch (e: Exception) {
            // Stops at the first frame whose class name contains sun.reflect, so the logged trace
            // holds only the frames above it.
            val stack = e.stackTrace.takeWhile {
                !it.className.contains("sun.reflect")
            }.joinToString("\n\t")

            val message = "$e\n\t$stack"
            val errorString = "Instance creation error : could not create instance for $beanDefinition: $message"
            koinLogger.log(LogLevel.ERROR, errorString)
            throw InstanceCreationException(
                "Could not create instance for $beanDefinition",
                e,
            )
        }
    }
}
