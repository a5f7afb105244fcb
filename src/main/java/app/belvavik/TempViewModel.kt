/*
 * Holds LiveData for template lists and for up to three native ad views. It loads one native ad
 * per call on an IO coroutine tied to the view model's lifetime. When the ad is ready, the unit ID
 * passed in decides which of the three ad LiveData receives the container, and any other ID is
 * dropped. Nothing in this class writes the three template LiveData or templateList.
 */
package app.belvavik

import android.app.Application
import android.content.Context
import android.view.ViewGroup
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.obrinex.videoeditor.videomaker.videotemplate.R
import ads.nativeloader.NativeAdContainer
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import template.json.ItemTemplateJsonOnline

class TempViewModel(application: Application) : AndroidViewModel(application) {

    val allTemplates = MutableLiveData<List<ItemTemplateJsonOnline>>()
    val onlineTemplates = MutableLiveData<List<ItemTemplateJsonOnline>>()
    val localTemplates = MutableLiveData<List<ItemTemplateJsonOnline>>()

    private var templateList: MutableList<ItemTemplateJsonOnline> = mutableListOf()

    val adNative1 = MutableLiveData<ViewGroup>()
    val adNative2 = MutableLiveData<ViewGroup>()
    val adNative3 = MutableLiveData<ViewGroup>()

    fun loadAdsNative(context: Context, adsID: String) {
        // viewModelScope cancels this job when the view model is cleared, and postValue below may
        // be called from any thread, unlike setValue.
        viewModelScope.launch(Dispatchers.IO) {
            NativeAdContainer(
                getApplication<Application>(),
                R.layout.layout_native_ads_store_temp,
                adsID,
                object : NativeAdContainer.Listener {
                    override fun onLoadStart() {
                    }

                    override fun onAdReady(container: NativeAdContainer) {
                        // The ready container is posted as a ViewGroup that observers can add to a
                        // layout; for example, an ID equal to the second string fills adNative2.
                        when (adsID) {
                            "YOUR_NATIVE_STORE_AD_UNIT_ID_1" -> { adNative1.postValue(container) }
                            "YOUR_NATIVE_STORE_AD_UNIT_ID_2" -> { adNative2.postValue(container)}
                            "YOUR_NATIVE_STORE_AD_UNIT_ID_3" -> { adNative3.postValue(container) }
                            else -> {}
                        }
                    }

                    // A failed load posts nothing, so the matching LiveData keeps its earlier
                    // value or stays unset.
                    override fun onAdFailed() {}
                },
                true)
        }
    }

    /**
     * Only defers to the parent; the framework cancels viewModelScope jobs on clear.
     */
    override fun onCleared() {
        super.onCleared()
    }
}
