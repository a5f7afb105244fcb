package frame

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import launcher.AppLauncher

suspend fun FrameViewModel.loadCategoryFrameOnline() {
    categoryRepository.loadCategory {
        // The result is stored on Dispatchers.Main; launch does not wait for storing.
        AppLauncher.scopeOf(this).launch(Dispatchers.Main) {
            storeCategoryFrames(this@loadCategoryFrameOnline, it)
        }
    }
}
