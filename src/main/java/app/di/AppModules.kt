package app.di

import bean.BeanDefinition

import holder.AppContextHolder
import instance.SingleInstance
import kotlin.jvm.internal.c0_2
import module.ModuleBuilder
import app.belvavik.TempViewModel
import koin.instance.InstanceRegistry

object AppModules {

    /**
     * modules wraps the one module built from ServiceModuleDefinition.
     */
    val modules = listOf(AppContextHolder.module(ServiceModuleDefinition))


    object ServiceModuleDefinition :
        (ModuleBuilder) -> Unit {
        override fun invoke(moduleBuilder: ModuleBuilder) {

            val qualifier = InstanceRegistry.defaultFactory
            // Each TempViewModel is built by ApplicationProvider from the scope's Application.
            val beanDefinition = BeanDefinition(qualifier, TempViewModel::class, ApplicationProvider)
            // Key under which the definition is registered in the module
            val mapping = c0_2.o(beanDefinition.primaryType, null, qualifier)
            val findOrRegisterDefinition: SingleInstance<*> = SingleInstance(beanDefinition)
            moduleBuilder.saveMapping(mapping, findOrRegisterDefinition, false)
            // Only a module flagged createdAtStart queues this instance in eagerInstances.
            if (moduleBuilder.createdAtStart) {
                moduleBuilder.eagerInstances.add(findOrRegisterDefinition)
            }
        }
    }

}
