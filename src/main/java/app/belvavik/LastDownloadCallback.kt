/*
 * Completion callback that stores a Lottie composition and photo count on one template item, then
 * may report the whole list.
 */
package app.belvavik

import com.airbnb.lottie.LottieComposition
import template.json.ItemTemplateJsonOnline

class LastDownloadCallback(val item: ItemTemplateJsonOnline, val index: Int, val size: Int,
                           val onAllDone: (List<ItemTemplateJsonOnline>) -> Unit,
                            val list: List<ItemTemplateJsonOnline>) : (LottieComposition?, Int) -> Unit {

    override fun invoke(p1: LottieComposition?, p2: Int) {
        item.lottieComposition = p1
        item.photoCounter = p2

        // Reports only for the last index; with index 0 and size 1 it always reports.
        if(index == size - 1) {
            onAllDone.invoke(list)
        }
    }
}
