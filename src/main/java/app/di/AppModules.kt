package app.di

import org.koin.core.module.Module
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

            // Each TempViewModel is built by ApplicationProvider from the scope's Application, once.
            moduleBuilder.single<TempViewModel>(null, false, ApplicationProvider)
        }
    }

}
