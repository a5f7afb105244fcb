package com.obrinex.videotemplate.api_cross.view_model

import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import com.obrinex.videotemplate.api_cross.ApiManagerCross
import com.obrinex.videotemplate.api_cross.model.apps.AppModel
import com.obrinex.videotemplate.api_cross.model.post_data.PostData
import com.obrinex.videotemplate.api_cross.remote_data.AdsCrossRemoteData
import com.obrinex.videotemplate.api_cross.view_cross.ViewCrossBannerApi
import com.obrinex.videotemplate.api_cross.view_cross.ViewCrossInterstitialApi
import com.obrinex.videotemplate.api_cross.view_cross.ViewCrossNativeAPI

class AdsCrossViewModel : ViewModel() {
    private val adsCrossRemoteData by lazy {
        AdsCrossRemoteData()
    }

    fun loadAdsBannerCross(
        activity: AppCompatActivity,
        id: String,
        namePlace: String,
        viewAds: (ViewCrossBannerApi?, AppModel?) -> Unit
    ) {
        viewModelScope.launch(Dispatchers.IO) {
            adsCrossRemoteData.loadAdsCross(id, namePlace) { list ->
                viewModelScope.launch(Dispatchers.Main) {
                    // A null or empty result is reported as (null, null). Otherwise only the first
                    // app is used, both to build the view and as the second argument.
                    if (!list.isNullOrEmpty()){
                        viewAds.invoke(ViewCrossBannerApi(activity, namePlace, list[0], id), list[0])
                    }else{
                        viewAds.invoke(null, null)
                    }
                }
            }
        }
    }

    fun loadAdsInterstitialCross(
        activity: AppCompatActivity,
        id: String,
        namePlace: String,
        viewAds: (ViewCrossInterstitialApi?, AppModel?) -> Unit
    ) {
        viewModelScope.launch(Dispatchers.IO) {
            adsCrossRemoteData.loadAdsCross(id, namePlace) { list ->
                viewModelScope.launch(Dispatchers.Main) {
                    if (!list.isNullOrEmpty()){
                        viewAds.invoke(ViewCrossInterstitialApi(activity, namePlace, list[0], id), list[0])
                    }else{
                        viewAds.invoke(null, null)
                    }
                }
            }
        }
    }

    fun loadAdsNativeCross(
        activity: AppCompatActivity,
        id: String,
        namePlace: String,
        isMin: Boolean = false,
        viewAds: (ViewCrossNativeAPI?, AppModel?) -> Unit
    ) {
        viewModelScope.launch(Dispatchers.IO) {
            adsCrossRemoteData.loadAdsCross(id, namePlace) { list ->
                viewModelScope.launch(Dispatchers.Main) {
                    if (!list.isNullOrEmpty()){
                        viewAds.invoke(ViewCrossNativeAPI(activity, namePlace, list[0], id, isMin), list[0])
                    }else{
                        viewAds.invoke(null, null)
                    }
                }
            }
        }
    }

    fun loadMoreAppCross(
        id: String,
        namePlace: String,
        viewAds: (List<AppModel>) -> Unit
    ) {
        viewModelScope.launch(Dispatchers.IO) {
            adsCrossRemoteData.loadMoreApp(id, namePlace) { list ->
                viewModelScope.launch(Dispatchers.Main) {
                    // Unlike the single-ad loaders, the list is passed on as it is, a failure as an
                    // empty list, so the caller must handle an empty list.
                    viewAds.invoke(list.orEmpty())
                }
            }
        }
    }

    override fun onCleared() {
        // Clears shared cross-promotion state each time any instance of this ViewModel is cleared.
        ApiManagerCross.clear()
        super.onCleared()
    }

    fun postTracking(postData: PostData) {
        viewModelScope.launch(Dispatchers.IO) {
            adsCrossRemoteData.loadPostTracking(postData) { ok ->
                // the tracking result is not used
                viewModelScope.launch(Dispatchers.Main) {
                }
            }
        }
    }
}
