/*
 * Fetches categories in viewModelScope and posts the callback's list into frames on the main
 * thread.
 */
package frame

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import androidx.lifecycle.viewModelScope

fun FrameViewModel.loadCategory() = viewModelScope.launch {
    categoryRepository.loadCategory {
        // LiveData.value may only be set on the main thread, so the callback hops there.
        viewModelScope.launch(Dispatchers.Main) {
            frames.value = it
        }
    }
}
