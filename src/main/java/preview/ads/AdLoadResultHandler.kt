/*
 * Callback for a finished template load: stores the Lottie composition and photo count on the
 * item, clears its loading flag only when a composition arrived, then reports the item and
 * position.
 */
package preview.ads

import com.airbnb.lottie.LottieComposition
import template.json.ItemTemplateJsonOnline

class AdLoadResultHandler(
    private val position: Int,
    private val item: ItemTemplateJsonOnline,
    private val onLoaded: (ItemTemplateJsonOnline, Int) -> Unit
) : Function2<LottieComposition?, Int, Unit> {
    override fun invoke(composition: LottieComposition?, photoCount: Int) {
        item.lottieComposition = composition
        item.photoCounter = photoCount

        if (composition != null) {
            item.isLoading = false
        }
        onLoaded.invoke(item, position)
    }
}
