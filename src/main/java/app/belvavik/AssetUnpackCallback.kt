/*
 * Stores a loaded Lottie composition and photo count on one template, and passes the whole
 * template list to the callback only when this template holds the last index.
 */
package app.belvavik

import com.airbnb.lottie.LottieComposition
import template.json.ItemTemplateJsonOnline

class AssetUnpackCallback(
    private val template: ItemTemplateJsonOnline,
    private val index: Int,
    private val totalCount: Int,
    private val callback: (List<ItemTemplateJsonOnline>) -> Unit,
    private val templates: List<ItemTemplateJsonOnline>
) : (LottieComposition, Int) -> Unit {

    override fun invoke(composition: LottieComposition, photoCount: Int) {
        template.lottieComposition = composition
        template.photoCounter = photoCount
        if (index == totalCount - 1) {
            callback.invoke(templates)
        }
    }
}
