package viewmodel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

/**
 * The edit screen's shared state: the effect and frame paths as the tabs rename them (plain or
 * "_pro"), which the theme tab follows.
 */
class ViewModelAccess : ViewModel() {
    val effectPathLive = MutableLiveData<String>()
    val framePathLive = MutableLiveData<String>()
    val stateLiveData = MutableLiveData<Any>()
    val eventLiveData = MutableLiveData<Any>()
}
