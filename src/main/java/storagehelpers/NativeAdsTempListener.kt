package storagehelpers

import ads.nativeloader.NativeAdContainer
import com.obrinex.videotemplate.screen.storage_template.StorageTemplateActivity

/** Keeps the store's native ad once loaded, for the preview pages to show. */
class NativeAdsTempListener(val activity: StorageTemplateActivity) : NativeAdContainer.Listener {
    override fun onLoadStart() {}

    override fun onAdReady(nativeAdContainer: NativeAdContainer) {
        StorageTemplateActivity.nativeAdsTemp = nativeAdContainer
    }

    override fun onAdFailed() {}
}
