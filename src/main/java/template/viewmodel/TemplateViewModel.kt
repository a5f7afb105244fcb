/*
 * Fetches online templates and their categories and exposes each list as live data for a screen to
 * observe. Each load call starts a coroutine in the view model scope. The repository answers
 * through a callback, and the list is then set on the main dispatcher. onCleared calls
 * ApiManager.clear before the base cleanup.
 */
package template.viewmodel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.category.ItemCategoryOnline
import app.category2.CategoryTempRemoteData
import app.category2.TempRemoteData
import com.obrinex.videotemplate.api.ApiManager
import com.obrinex.videotemplate.screen.edit.fragment.template.model.ItemTemplateEditOnline
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class TemplateViewModel : ViewModel() {
    /**
     * Lazy, so each repository is built on the first load call that needs it, not when the view
     * model is created.
     */
    val tempsRepository by lazy { TempRemoteData() }
    val categoryRepository by lazy { CategoryTempRemoteData() }

    /**
     * Holds null until the first loadTempsOnline callback arrives. Each later call replaces the
     * whole list.
     */
    val templatesOnline = MutableLiveData<List<ItemTemplateEditOnline>>()
    val categoryTemplates = MutableLiveData<List<ItemCategoryOnline>>()
    init {
        // created but never kept
        MutableLiveData<Any>()
    }
    fun loadCategoryTempsOnline() {
        viewModelScope.launch {
            categoryRepository.loadCategory {
                // The callback's thread is not fixed by this class, so the result is handed to
                // the live data on the main dispatcher.
                viewModelScope.launch(Dispatchers.Main) {
                    this@TemplateViewModel.categoryTemplates.value = it

                }
            }
        }
    }

    /**
     * Overlapping calls each start their own load. Whichever callback runs last sets the value.
     */
    fun loadTempsOnline() {
        viewModelScope.launch {
            tempsRepository.loadTemps {
                viewModelScope.launch(Dispatchers.Main) {
                    this@TemplateViewModel.templatesOnline.value = it

                }
            }
        }
    }


    override fun onCleared() {
        ApiManager.clear()
        super.onCleared()

    }


}
