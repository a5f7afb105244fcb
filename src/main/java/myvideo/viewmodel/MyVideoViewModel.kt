/*
 * Holds a LiveData that receives single videos from the top-level loadVideos and offers two ways
 * to delete media. loadVideos runs the query on the IO dispatcher. deleteVideos deletes each URI
 * in turn, asks the user for consent when a RecoverableSecurityException arises on Android R or
 * later, and then calls finishDelete on the main thread. The companion's launchDeleteRequest
 * instead builds one system delete request for all URIs and launches it through the activity's
 * launcherDelete.
 */
package myvideo.viewmodel

import android.app.RecoverableSecurityException
import android.content.Context
import android.os.Build
import android.provider.MediaStore
import androidx.activity.result.IntentSenderRequest
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.billing.VideoFileUtils
import base.BaseActivity
import com.obrinex.videotemplate.screen.my_video.model.ItemMyVideo
import android.net.Uri
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class MyVideoViewModel : ViewModel() {

    /**
     * Each value is one video, not a list; null means no videos were found.
     */
    val videos = MutableLiveData<ItemMyVideo>()

    /**
     * Used by the top-level loadVideos for name stripping and the duration fallback.
     */
    val fileHelper = VideoFileUtils

    /**
     * Queries the videos under folder off the main thread, with no cap on their number.
     */
    fun loadVideos(context: Context, folder: String) {
        viewModelScope.launch(Dispatchers.IO) {
            // A limit of 0 means every matching video is loaded.
            loadVideos(context.applicationContext, folder, 0, this@MyVideoViewModel)
        }
    }

    companion object {
        fun launchDeleteRequest(
            baseActivity: BaseActivity<*>,
            listUri: ArrayList<Uri>,
            notifyDelete: (Boolean) -> Unit
        ) {
            try {
                // createDeleteRequest covers the whole list in one user prompt. notifyDelete is
                // called here only when building or launching the request throws.
                val intentSender = MediaStore.createDeleteRequest(
                    baseActivity.contentResolver, listUri
                ).intentSender
                val intentSenderRequest = IntentSenderRequest.Builder(intentSender).build()
                baseActivity.launcherDelete.launch(intentSenderRequest)
            } catch (e: Exception) {
                notifyDelete(false)
                e.printStackTrace()
            }
        }

    }

    fun deleteVideos(
        uris: ArrayList<Uri>,
        baseActivity: BaseActivity<*>,
        finishDelete: () -> Unit
    ) {


        viewModelScope.launch(Dispatchers.IO) {
            for (uri in uris) {
                uri.let { uri ->
                    try {
                        baseActivity.contentResolver.delete(uri, null, null)

                    } catch (e: SecurityException) {
                        // Files owned by other apps need the user's consent before they can be deleted
                        val intentSender =
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                                // Only a RecoverableSecurityException on R or later produces a
                                // consent prompt; any other case leaves that URI undeleted without
                                // a prompt.
                                when (e) {
                                    is RecoverableSecurityException -> {
                                        MediaStore.createDeleteRequest(
                                            baseActivity.contentResolver, arrayOf(uri).map { it }
                                        ).intentSender
                                    }

                                    else -> null
                                }
                            } else {
                                null
                            }
                        // Each URI that needs consent opens its own prompt with request code 1002.
                        intentSender?.let { sender ->
                            baseActivity.startIntentSenderForResult(
                                sender, 1002, null, 0, 0, 0, null
                            )
                        }
                    }

                }
            }

            // This runs once the loop ends and may run before the user answers any consent prompt.
            viewModelScope.launch(Dispatchers.Main) {
                finishDelete()
            }

        }

    }

}
