package imaging

import android.content.Context
import android.graphics.Bitmap
import app.effect.frames.BlurFactor

/**
 * The blurred copy of a photo that fills the frame behind it (null when it can't be made).
 */
object ImageFilter {
    @JvmStatic
    fun createBackground(context: Context, bitmap: Bitmap, settings: ImageSettings): Bitmap? =
        BlurFactor.of(context, bitmap, BlurFactor().apply {
            width = settings.sourceWidth
            height = settings.sourceHeight
            radius = settings.padding
        })
}
