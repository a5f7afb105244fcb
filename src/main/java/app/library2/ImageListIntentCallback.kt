/*
 * Puts the held image path list on an intent under EXTRA_LIST_IMAGE.
 */
package app.library2

import android.content.Intent

class ImageListIntentCallback(private val imagePaths : ArrayList<String>) : (Intent) -> Unit {

    override fun invoke(intent : Intent) {
        intent.putStringArrayListExtra("EXTRA_LIST_IMAGE", this.imagePaths)
    }
}
