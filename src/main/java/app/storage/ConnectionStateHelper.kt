/*
 * Refreshes the network state on the storage template screen. It resets the offline texts, then
 * checks connectivity. When online, it shows the loading layout, schedules a 25-second timeout
 * callback and starts loading templates. When offline, it shows the reconnect layout instead.
 */
package app.storage

import androidx.core.view.isVisible
import com.obrinex.videoeditor.videomaker.videotemplate.R
import com.obrinex.videotemplate.screen.storage_template.StorageTemplateActivity

fun StorageTemplateActivity.refreshConnectionState() {
    binding.txtNoInternet.text = getString(R.string.no_internet_found)
    binding.txtReconnect.text = getString(R.string.re_connect)
    if (permissionUtils.isNetworkConnected(this)) {
        binding.layoutLoading.isVisible = true
        binding.layoutReConnect.isVisible = false
        // The flag is reset before the 25000 ms onLoadingTimeout callback is posted, so each new
        // attempt begins with isTimeout false.
        isTimeout = false
        mainHandler.postDelayed({ onLoadingTimeout() }, 25000L)
        viewModel.loadTemplates(this, fileUtils)
    } else {
        binding.layoutLoading.isVisible = false
        binding.layoutReConnect.isVisible = true
    }
}
