package app.gallery

import android.content.Context
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.gallery.item.ItemFolderGallery
import app.gallery.item.ItemImage
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

/**
 * Holds the gallery the library screens show: the folders, the Recent photos, and liveData, which
 * GalleryScanJob fills once a scan is done.
 */
class LibraryViewModel : ViewModel() {
    val folders = ArrayList<ItemFolderGallery>()
    val recentImages = ArrayList<ItemImage>()
    val liveData = MutableLiveData<List<ItemFolderGallery>>()

    private var scan: Job? = null

    /** One scan per screen: a second request (a screen asking twice) would fill the lists twice. */
    fun loadFolders(context: Context) {
        if (scan != null) return
        scan = viewModelScope.launch(Dispatchers.IO) {
            GalleryScanJob(this@LibraryViewModel, context.applicationContext).scan()
        }
    }
}
