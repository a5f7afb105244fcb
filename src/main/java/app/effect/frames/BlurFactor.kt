package app.effect.frames

import android.content.Context
import android.graphics.Bitmap
import android.graphics.drawable.BitmapDrawable
import android.widget.ImageView
import jp.wasabeef.blurry.Blurry

/**
 * How a photo's background is blurred: the source size and the radius, as Blurry's own factor
 * holds them.
 */
class BlurFactor {
    var width = 0
    var height = 0
    var radius = 0

    companion object {
        /**
         * The blurred copy of source, made by Blurry's public composer (its Blur is package
         * private).
         */
        @JvmStatic
        fun of(context: Context?, source: Bitmap, factor: BlurFactor): Bitmap? {
            val target = ImageView(context)
            Blurry.with(context).radius(factor.radius).from(source).into(target)
            return (target.drawable as? BitmapDrawable)?.bitmap
        }
    }
}
