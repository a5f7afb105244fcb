/*
 * Fetches frames in viewModelScope and posts the callback's list into categories on the main
 * thread.
 */
package frame

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import androidx.lifecycle.viewModelScope

fun FrameViewModel.loadFrames() = viewModelScope.launch {
    framesRepository.loadFrames {
        viewModelScope.launch(Dispatchers.Main) {
            categories.value = it
        }
    }
}
