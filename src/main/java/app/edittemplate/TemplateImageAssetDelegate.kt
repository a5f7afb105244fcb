package app.edittemplate

import android.graphics.Bitmap
import com.airbnb.lottie.ImageAssetDelegate
import com.airbnb.lottie.LottieImageAsset
import com.obrinex.videotemplate.screen.edit_template.EditTemplateActivity
import kotlin.jvm.internal.Ref

/**
 * Fills the template's image slots with the chosen photos in the order the slots are asked for;
 * more slots than photos start over from the first photo.
 */
class TemplateImageAssetDelegate(
    private val activity: EditTemplateActivity,
    private val count: Int,
    private val currentIndex: Ref.IntRef,
    private val listBitmap: List<Bitmap>
) : ImageAssetDelegate {
    override fun fetchBitmap(asset: LottieImageAsset): Bitmap? {
        if (count <= 0) return null
        currentIndex.element++
        activity.tempCount = currentIndex.element
        return listBitmap[currentIndex.element % count]
    }
}
