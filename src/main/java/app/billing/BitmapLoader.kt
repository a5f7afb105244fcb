/*
 * Decodes an image file into a bitmap fitted to a target width and height, with EXIF rotation
 * applied. The file is read twice: first for bounds only, to pick a power-of-two sample size, then
 * for pixels. When both target dimensions are positive, the image is scaled to fit. If
 * ImageFilter.createBackground returns a bitmap, the scaled image is centred on a black canvas
 * over that background. Intermediate bitmaps are recycled so that only the returned bitmap stays
 * allocated. The shared ImageSettings object receives the source size before createBackground
 * reads it.
 */
package app.billing

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.Rect
import base.BaseActivity
import reporting.ErrorReporter
import androidx.exifinterface.media.ExifInterface
import imaging.ImageFilter
import imaging.ImageSettings

class BitmapLoader(private val context: BaseActivity<*>)  {
    /**
     * Although lazy, it is touched at once by init, so it exists from construction; every call
     * uses padding 20.
     */
    private val settings: ImageSettings by lazy { ImageSettings() }
    init {
        settings.padding = 20
    }

    fun decodeSampledBitmap(width: Int, height: Int, selectedImage: String): Bitmap {
        val options: BitmapFactory.Options = BitmapFactory.Options()
        // A bounds-only decode fills outWidth and outHeight without allocating pixels.
        options.inJustDecodeBounds = true
        BitmapFactory.decodeFile(selectedImage, options)
        val rawHeight = options.outHeight
        val rawWidth = options.outWidth
        var inSampleSize = 1
        if (rawHeight > height || rawWidth > width) {
            val halfHeight = rawHeight / 2
            val halfWidth = rawWidth / 2
            // Doubles while halving still meets both targets. For example, a 4000x3000 image with
            // a 1000x750 target has halves of 2000x1500. The size becomes 2, then 4, and stops at
            // 8 because 500 < 1000, so the image decodes at 1000x750.
            while (halfHeight / inSampleSize >= height && halfWidth / inSampleSize >= width) {
                inSampleSize *= 2
            }
        }
        options.inSampleSize = inSampleSize
        options.inJustDecodeBounds = false
        var bitmap: Bitmap
        var angle = 0
        val mat = Matrix()
        try {
            val reader = ExifInterface(selectedImage)
            val orientation = reader.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL)
            // 3, 6 and 8 are ExifInterface's ROTATE_180, ROTATE_90 and ROTATE_270 values; any
            // other orientation, mirrored ones included, leaves the image unrotated.
            angle = when (orientation) {
                3 -> 180
                6 -> 90
                8 -> 270
                else -> 0
            }
            mat.setRotate(angle.toFloat())
        } catch (e: Exception) {
            // If EXIF reading fails, the error is reported and decoding continues with angle 0, so
            // no rotation is applied.
            ErrorReporter.getInstance().recordException(e)
        }
        bitmap = BitmapFactory.decodeFile(selectedImage, options)
        if (angle != 0) {
            // The filtered copy rotates the pixels, which swaps width and height for 90 and 270
            // degrees.
            bitmap = Bitmap.createBitmap(
                bitmap, 0, 0,
                bitmap.width, bitmap.height, mat, true
            )
        }
        if (height > 0 && width > 0) {
            var w = Math.floor(width.toDouble()).toInt()
            // First fits the full target width while keeping the aspect ratio. For example, a
            // 1000x750 bitmap with a 500x500 target gives w 500 and h 375.
            var h = Math.floor((width / bitmap.width.toFloat() * bitmap.height).toDouble()).toInt()
            // If the fitted height overflows, the target height is fitted instead. For example, a
            // 750x1000 bitmap with a 500x500 target first gives h 666, then w = 500*750/1000 =
            // 375, and h evaluates to the target height, 500.
            if (w > width || h > height) {
                w = Math.floor((height * bitmap.width / bitmap.height
                        .toFloat()).toDouble()).toInt()
                h = Math.floor((height * bitmap.height / bitmap.height
                        .toFloat()).toDouble()).toInt()
            }
            // createBackground receives these settings, so the source size is stored first.
            settings.sourceWidth = bitmap.width
            settings.sourceHeight = bitmap.height
            val markLogo = Bitmap.createScaledBitmap(bitmap, w, h, false)
            val bkgImg = ImageFilter.createBackground(context, bitmap, settings)
            if (bkgImg != null) {
                // The canvas matches the target size exactly; the black fill covers whatever the
                // background and the image leave.
                val background = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
                val bgCanvas = Canvas(background)
                val paint = Paint()

                // Tô nền đen cho toàn bộ canvas.
                paint.color = Color.BLACK
                paint.style = Paint.Style.FILL
                bgCanvas.drawRect(
                    0F,
                    0F,
                    bgCanvas.width.toFloat(),
                    bgCanvas.height.toFloat(),
                    paint
                )

                // Vẽ ảnh nền
                val blurSize: Int = if (bkgImg.width < bkgImg.height) {
                    bkgImg.width
                } else {
                    bkgImg.height
                }
                // The source rect is a square of the background's shorter side, taken from its
                // top-left corner, and it is stretched over the whole target area.
                bgCanvas.drawBitmap(
                    bkgImg,
                    Rect(
                        0,
                        0,
                        blurSize,
                        (blurSize / 1f).toInt()
                    ),
                    Rect(
                        0,
                        0,
                        width,
                        height
                    ),
                    null
                )

                // Vẽ ảnh chính của người dùng vào giữa.
                if (w.toFloat() / h >= width.toFloat() / height) {
                    // If the image's aspect ratio is at least the target's, it spans the full
                    // width and is centred vertically; for example, 500x375 on 500x500 is drawn at
                    // y 62.5.
                    bgCanvas.drawBitmap(
                        markLogo, 0F,
                        (height - markLogo.height.toFloat()) / 2,
                        null
                    )
                } else {
                    // Otherwise it spans the full height and is centred horizontally; for example,
                    // 375x500 on 500x500 is drawn at x 62.5.
                    bgCanvas.drawBitmap(
                        markLogo,
                        (width - markLogo.width.toFloat()) / 2, 0F,
                        null
                    )
                }
                // Drawing is finished, so the sources are released and only the composed canvas is
                // returned.
                bkgImg.recycle()
                markLogo.recycle()
                bitmap.recycle()
                bitmap = background
            } else {
                // createScaledBitmap returns the source itself when the size already matches, and
                // recycling it then would free the result.
                if (markLogo !== bitmap) {
                    bitmap.recycle()
                }
                bitmap = markLogo
            }
        }
        // If either target dimension is zero or negative, the decoded bitmap is returned unscaled,
        // after any rotation.
        return bitmap
    }
}
