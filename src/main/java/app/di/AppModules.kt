package app.di

import org.koin.core.definition.BeanDefinition
import org.koin.core.definition.Kind
import org.koin.core.definition.indexKey
import org.koin.core.instance.SingleInstanceFactory
import org.koin.core.module.Module
import org.koin.core.registry.ScopeRegistry
import org.koin.dsl.module
import app.belvavik.TempViewModel

object AppModules {

    /**
     * modules wraps the one module built from ServiceModuleDefinition.
     */
    val modules = listOf(module(moduleDeclaration = ServiceModuleDefinition))


    object ServiceModuleDefinition :
        (Module) -> Unit {
        override fun invoke(moduleBuilder: Module) {

            val qualifier = ScopeRegistry.rootScopeQualifier
            // Each TempViewModel is built by ApplicationProvider from the scope's Application.
            val beanDefinition = BeanDefinition(qualifier, TempViewModel::class, null, ApplicationProvider, Kind.Singleton, emptyList())
            // Key under which the definition is registered in the module
            val mapping = indexKey(beanDefinition.primaryType, null, qualifier)
            val findOrRegisterDefinition = SingleInstanceFactory(beanDefinition)
            moduleBuilder.saveMapping(mapping, findOrRegisterDefinition, false)
            // Only a module flagged createdAtStart queues this instance in eagerInstances.
            if (moduleBuilder.createdAtStart) {
                moduleBuilder.eagerInstances.add(findOrRegisterDefinition)
            }
        }
    }

}
