package app.di

import android.app.Application
import org.koin.android.error.MissingAndroidContextException
import app.belvavik.TempViewModel
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

object ApplicationProvider : (Scope, ParametersHolder) -> TempViewModel {
    override fun invoke(scope: Scope, parameters: ParametersHolder): TempViewModel {
        val application1: Application
        // Any failure looking up the Application is rethrown as MissingAndroidContextException,
        // without the original exception as its cause.
        try {
            application1 = scope.get(Application::class, null, null)
        } catch (e: Exception) { throw MissingAndroidContextException("Can't resolve Application instance") }
        return TempViewModel(application1)
    }
}
