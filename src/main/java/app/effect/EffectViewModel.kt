/*
 * Fetches two lists through remote loaders and exposes them as LiveData for the UI to observe.
 * Each load method starts a coroutine in viewModelScope and passes a callback to its loader; the
 * callback then starts a second coroutine on the main dispatcher to publish the result.
 * loadCategoryEffectOnline fills effects, and loadEffects fills categories.
 */
package app.effect

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.category.ItemCategoryOnline
import app.effect.remote.CategoryEffectRemoteData
import app.effect.remote.EffectRemoteData
import com.obrinex.videotemplate.api.ApiManager
import effect.ItemEffectOnline
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class EffectViewModel : ViewModel() {

    /**
     * Built on first access, so no loader exists until a load method first uses it.
     */
    val effectRepository by lazy {
        EffectRemoteData()
    }

    val categoryRepository by lazy {
        CategoryEffectRemoteData()
    }


    val categories = MutableLiveData<List<ItemEffectOnline>>()
    val effects = MutableLiveData<List<ItemCategoryOnline>>()



    override fun onCleared() {
        // Runs ApiManager.clear() before the base class cleanup.
        ApiManager.clear()
        super.onCleared()
    }

    // Loaded results are published on the main thread.
    fun loadCategoryEffectOnline() {
        viewModelScope.launch {
            categoryRepository.loadCategory {
                // Assigning value, rather than calling postValue, must happen on the main thread,
                // so the callback starts a new coroutine on Dispatchers.Main.
                viewModelScope.launch(Dispatchers.Main) { effects.value = it
                }
            }
        }
    }


    fun loadEffects() {
        viewModelScope.launch {
            effectRepository.loadFrames {
                viewModelScope.launch(Dispatchers.Main) { categories.value = it }
            }
        }
    }


}
