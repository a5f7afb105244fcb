package app.di

import android.app.Application
import exceptions.ResolutionException
import app.belvavik.TempViewModel
import parameters.DefinitionParameters
import scope.KoinScope

object ApplicationProvider : (KoinScope, DefinitionParameters) -> TempViewModel {
    override fun invoke(scope: KoinScope, parameters: DefinitionParameters): TempViewModel {
        val application1: Application
        // Any failure looking up the Application is rethrown as ResolutionException, without the
        // original exception as its cause.
        try {
            application1 = scope.get(null, Application::class, null)
        } catch (e: Exception) { throw ResolutionException() }
        return TempViewModel(application1)
    }
}
