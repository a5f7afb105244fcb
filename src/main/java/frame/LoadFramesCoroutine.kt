package frame

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import launcher.AppLauncher

suspend fun FrameViewModel.loadFrames() {
    framesRepository.loadFrames {
        // The result is stored on Dispatchers.Main; launch does not wait for storing.
        AppLauncher.scopeOf(this).launch(Dispatchers.Main) {
            storeFrames(this@loadFrames, it)
        }
    }
}
