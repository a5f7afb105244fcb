package app.effect

import kotlinx.coroutines.CoroutineScope
import kotlin.coroutines.Continuation

/**
 * Coroutine body that loads the online effect categories into the view model.
 */
class LoadCategoryEffectOnline(private val viewModel: EffectViewModel, continuation: Continuation<*>?) :
    suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) = viewModel.loadCategoryEffectOnline()
}
