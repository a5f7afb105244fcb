/*
 * Decodes the first count selected items into sampled bitmaps and hands them to the preview
 * animation through an image asset delegate. Then, on the main thread, it hides the loading
 * layout, resumes playback and shows the duration.
 */
package app.edittemplate

import android.graphics.Bitmap
import android.view.View
import app.billing.BitmapLoader
import com.obrinex.videotemplate.screen.edit_template.EditTemplateActivity
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlin.jvm.internal.Ref

fun EditTemplateActivity.updateBitmap(count: Int){
    val listBitmap = ArrayList<Bitmap>()
    val decoder = BitmapLoader(this)

    // count must not exceed the size of selectedItems, or indexing throws.
    for (i in 0 until count){
        val path = selectedItems[i].path
        listBitmap.add(
            decoder.decodeSampledBitmap(
                selectedItems[i].width, selectedItems[i].height, path
            )
        )
    }

    val currentIndex = Ref.IntRef().apply { element = -1 }
    tempCount = -1
    previewAnimationView.setImageAssetDelegate(TemplateImageAssetDelegate(this, count, currentIndex, listBitmap))

    CoroutineScope(Dispatchers.Main).launch {
        binding.layoutLoading.visibility = View.GONE
        resumePreview()
        lastTimestamp = previewAnimationView.duration
        // The duration is divided by 1000 before formatting, so 15000 becomes 15.
        binding.txtDuration.text = timeUtil.formatDuration(lastTimestamp / 1000)
    }
}
