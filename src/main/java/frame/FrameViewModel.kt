/*
 * Holds the frame and category lists as LiveData for observers, filled from the lazily built
 * remote sources by the loadFrames and loadCategory extensions; clearing the model also clears
 * ApiManager.
 */
package frame

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import app.category.ItemCategoryOnline
import app.frame.remote.CategoryFrameRemoteData
import app.frame.remote.FrameRemoteData
import app.model.ItemFrameOnline
import com.obrinex.videotemplate.api.ApiManager

class FrameViewModel : ViewModel() {
    val framesRepository by lazy { FrameRemoteData() }
    val categoryRepository by lazy { CategoryFrameRemoteData() }

    /**
     * Filled by loadFrames, so it carries ItemFrameOnline items.
     */
    val categories = MutableLiveData<List<ItemFrameOnline>>()
    val frames = MutableLiveData<List<ItemCategoryOnline>>()

    override fun onCleared() {
        ApiManager.clear()
        super.onCleared()
    }
}
