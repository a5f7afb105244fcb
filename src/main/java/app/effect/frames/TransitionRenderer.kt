/*
 * Draws per-frame slideshow transitions onto a Canvas: a circle reveal, a fade, a centered
 * rectangle reveal and a diagonal wipe mask. The draw methods first call isInRange to check
 * whether the current frame falls inside the transition window for startIdx. That window runs from
 * getPreviousDuration(startIdx) for the transition duration times the frame rate, both taken from
 * the SlideshowRenderer. Outside the window the current frame is drawn plainly with blackMatrix.
 * Inside it, the circle and rectangle reveals draw the startIdx bitmap with frameMatrix, build an
 * offscreen ARGB mask holding a shape, and paint the current frame into that mask with SRC_IN so
 * it shows only inside the shape.
 */
package app.effect.frames

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.ColorMatrix
import android.graphics.ColorMatrixColorFilter
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.Path
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.graphics.Rect
import kotlin.math.sqrt

/**
 * Every timing and drawing method dereferences transitionInfo with !!, so a null SlideshowRenderer
 * works only if none of them is called.
 */
class TransitionRenderer(val transitionInfo: SlideshowRenderer?) {

    var currentIndex = -1

    /**
     * Draws a circle reveal transition that expands over the transition duration
     */
    fun drawCircleReveal(
        canvas: Canvas,
        frameMatrix: Matrix,
        blackMatrix: Matrix,
        paint: Paint,
        currentFrameBitmap: Bitmap,
        startIdx: Int,
        currentFrame: Int,
        totalFrames: Int
    ) {
        // Outside the transition window the current frame is drawn alone with blackMatrix and
        // nothing else happens.
        if (!isInRange(startIdx, currentFrame)) {
            canvas.drawBitmap(currentFrameBitmap, blackMatrix, paint)
            return
        }
        // For startIdx 0 the else branch draws the current frame unmasked, so the first slide gets
        // no circle.
        if (startIdx != 0) {
            var image2Bitmap = transitionInfo!!.getBitmap(startIdx)!!
            canvas.drawBitmap(image2Bitmap, frameMatrix, paint)
            canvas.drawARGB(0, 0, 0, 0)

            // The window runs from the slide's start frame to start plus duration times frame
            // rate; e.g. start 180 with a duration of 1 at 30 fps gives endFrame 210.
            var startFrame = getPreviousDuration(startIdx)
            var endFrame = (startFrame + transitionInfo!!.getTransitionDuration() * transitionInfo!!.frameRate).toInt()
            val maxDiag = sqrt(2.0) * totalFrames / 2
            // The radius passed to drawCircle grows linearly from 0 at startFrame to maxDiag at
            // endFrame; with totalFrames 300, maxDiag is about 212, so at frame 195 of 180..210 it
            // is about 106.
            var diameter = (currentFrame - startFrame).toFloat() *
                    (maxDiag).toFloat() / (endFrame - startFrame)

            // A fresh transparent bitmap is allocated on every call; the white circle drawn into
            // it becomes its only opaque area, and SRC_IN then keeps the current frame's pixels
            // just inside it.
            val image1Bitmap = Bitmap.createBitmap(currentFrameBitmap.width, currentFrameBitmap.height, Bitmap.Config.ARGB_8888)
            val maskCanvas = Canvas(image1Bitmap)
            var bmpPaint = Paint()
            val rect = Rect(0, 0, currentFrameBitmap.width, currentFrameBitmap.height)
            val circlePaint = Paint(Paint.FILTER_BITMAP_FLAG)
            circlePaint.flags = Paint.ANTI_ALIAS_FLAG
            circlePaint.color = -0x1
            maskCanvas.drawCircle(
                (currentFrameBitmap.width/2).toFloat(),
                (currentFrameBitmap.height/2).toFloat(),
                diameter,
                circlePaint
            )
            bmpPaint.xfermode = PorterDuffXfermode(PorterDuff.Mode.SRC_IN)
            maskCanvas.drawBitmap(currentFrameBitmap, rect, rect, bmpPaint)
            canvas.drawBitmap(image1Bitmap, blackMatrix, paint)
        }
        else{
            canvas.drawBitmap(currentFrameBitmap, blackMatrix, paint)

        }
    }

    /**
     * Draws the current frame, then the bitmap for startIdx over it, then modulates that overlay
     * by a level that runs from 0 to 200 across the transition window.
     */
    fun drawFadeTransition(
        canvas: Canvas,
        frameMatrix: Matrix,
        blackMatrix: Matrix,
        paint: Paint,
        currentFrameBitmap: Bitmap,
        startIdx: Int,
        currentFrame: Int,
        slowStart:Boolean
    ) {
        canvas.drawBitmap(currentFrameBitmap, blackMatrix, paint)
        if (!isInRange(startIdx, currentFrame)) {
            return
        }

        if (startIdx != 0) {
            var image2Bitmap = transitionInfo!!.getBitmap(startIdx)!!
            canvas.drawBitmap(image2Bitmap, frameMatrix, paint)
            val imageBitmap = transitionInfo!!.getBitmap(startIdx)

            // getEndOffset(startIdx-1) minus the transition length gives the start frame of slide
            // startIdx, apart from rounding, so level is the elapsed fraction of the window times
            // 200; e.g. 15 of 30 frames gives 100.
            val level = ((currentFrame -
                    (getEndOffset(startIdx-1) - transitionInfo!!.getTransitionDuration() * transitionInfo!!.frameRate)
                    )/(transitionInfo!!.getTransitionDuration() * transitionInfo!!.frameRate) * 200).toInt()

            val transitionPaint = Paint(Paint.FILTER_BITMAP_FLAG)

            // With slowStart the overlay is brightened by adding level to each RGB channel, and
            // its alpha drops from 255 to 205 at level 200; otherwise it is drawn as is and a
            // black layer with alpha level darkens the whole canvas.
            if (slowStart) {

                val newMatrix = ColorMatrix()
                newMatrix.set(
                    floatArrayOf(
                        1f, 0f, 0f, 0f, level.toFloat(),
                        0f, 1f, 0f, 0f, level.toFloat(),
                        0f, 0f, 1f, 0f, level.toFloat(),
                        0f, 0f, 0f, 1f, 0f
                    )
                )

                transitionPaint.colorFilter = ColorMatrixColorFilter(newMatrix)
                transitionPaint.alpha = 255 - level / 4
                canvas.drawBitmap(imageBitmap!!, frameMatrix, transitionPaint)
            }
            else{
                canvas.drawBitmap(imageBitmap!!,frameMatrix, transitionPaint)
                canvas.drawColor(Color.argb(level, 0, 0, 0))
            }
        }
    }

    /**
     * Returns the first frame of slide index, with every earlier slide lasting timePerImage times
     * frameRate frames; e.g. index 3, timePerImage 2.5 and 30 fps give 225.
     */
    fun  getPreviousDuration(index: Int): Int {
        if (index <= 0){
            return 0
        }
        // timePerImage is summed as a fractional value and the frame count is converted with
        // toInt() only at the end.
        return ((0 until index).sumOf {transitionInfo!!.timePerImage.toDouble()} * transitionInfo!!.frameRate).toInt()
    }

    /**
     * Frame where slide index and its following transition end: its start plus (timePerImage +
     * transition duration) times frameRate; e.g. index 1 with 3, 1 and 30 gives 90 + 120 = 210.
     */
    fun getEndOffset(index: Int): Int{
        val previousDuration = getPreviousDuration(index)
        val duration = transitionInfo!!.timePerImage + transitionInfo!!.getTransitionDuration()
        return (previousDuration + duration * transitionInfo!!.frameRate).toInt()

    }

    //Check if transition is now running
    fun isInRange(startIdx: Int, currentFrame: Int): Boolean{
        // Both ends are inclusive, so a 30-frame transition starting at 180 covers 31 frames, 180
        // through 210.
        return currentFrame >= getPreviousDuration(startIdx) &&
                currentFrame <= getPreviousDuration(startIdx) + transitionInfo!!.getTransitionDuration() * transitionInfo!!.frameRate
    }

    /**
     * Draws the bitmap for startIdx and, when startIdx is not 0, shrinks the whole current frame
     * into a centered rectangle that widens from 0 to totalWidth across the window; with startIdx
     * 0 in range only the startIdx bitmap is drawn.
     */
    fun drawRectReveal(
        canvas: Canvas,
        frameMatrix: Matrix,
        blackMatrix: Matrix,
        paint: Paint,
        currentFrameBitmap: Bitmap,
        startIdx: Int,
        currentFrame: Int,
        totalWidth: Int,
        totalHeight: Int
    ){
        if (!isInRange(startIdx, currentFrame) ){
            canvas.drawBitmap(currentFrameBitmap, blackMatrix, paint)
        }
        else{
            var image2Bitmap = transitionInfo!!.getBitmap(startIdx)!!
            canvas.drawBitmap(image2Bitmap, frameMatrix, paint)
            if(startIdx != 0) {

                //Calculate current size
                var previousDuration = getPreviousDuration(startIdx)

                // These settings change the caller's paint, which is reused for the mask rectangle
                // and the final draw and keeps them after this method returns.
                paint.isAntiAlias = true
                // wr is the rectangle width and is linear in elapsed frames; e.g. totalWidth 1080
                // at 15 of 30 frames gives 540, so rectLeft is 270.
                val wr = ((currentFrame) - previousDuration) *
                        totalWidth * 1.0f / ((transitionInfo!!.getTransitionDuration() * transitionInfo!!.frameRate).toInt())

                val maskBitmap = Bitmap.createBitmap(currentFrameBitmap.width, currentFrameBitmap.height, Bitmap.Config.ARGB_8888)
                val maskCanvas = Canvas(maskBitmap)
                var bmpPaint = Paint()
                val rect = Rect(0, 0, currentFrameBitmap.width, currentFrameBitmap.height)

                canvas.drawARGB(0, 0, 0, 0)
                paint.color = Color.DKGRAY
                // inside rectangle
                val rectLeft = (totalWidth - wr) / 2
                val rectRight = rectLeft + wr
                // Height is the width divided by aspectRatio and is centered vertically in
                // totalHeight.
                val rectHeight = wr / transitionInfo!!.aspectRatio
                val rectTop = (totalHeight - rectHeight) / 2
                val rectBottom = rectTop + rectHeight

                // clipRect truncates the float bounds to ints; the current frame is scaled into it
                // rather than cropped, so the whole shrunk image fits the rectangle.
                val clipRect = Rect(
                    rectLeft.toInt(),
                    rectTop.toInt(),
                    rectRight.toInt(),
                    rectBottom.toInt()
                )
                maskCanvas.drawRect(
                    rectLeft,
                    rectTop,
                    rectRight,
                    rectBottom,
                    paint
                )
                // SRC_IN keeps only the frame pixels that land on the opaque rectangle, leaving
                // the rest of maskBitmap transparent over the startIdx bitmap.
                bmpPaint.xfermode = PorterDuffXfermode(PorterDuff.Mode.SRC_IN)
                maskCanvas.drawBitmap(currentFrameBitmap, rect, clipRect, bmpPaint)
                canvas.drawBitmap(maskBitmap, blackMatrix, paint)
            }
        }

    }

    companion object {
        /**
         * Returns a copy of bitmap with two wedges cleared between the top-left to bottom-right
         * diagonal and edges that move with progress/total. At progress 0 both wedges have no area
         * and the copy is intact. At progress equal to total, wedge1 is the upper-right triangle
         * and wedge2 the lower-left, so everything is cleared. A null bitmap throws at the !!, and
         * total 0 throws ArithmeticException.
         */
        fun createDiagonalWipeMask(bitmap: Bitmap?, progress: Int, total: Int, totalWidth: Int, totalHeight: Int): Bitmap {
            val maskBmp = Bitmap.createBitmap(bitmap!!.width, bitmap.height, Bitmap.Config.ARGB_8888)
            val maskCanvas = Canvas(maskBmp)
            val maskPaint = Paint()

            // Draw first bitmap that will get wiped off
            maskCanvas.drawBitmap(bitmap, 0f, 0f, maskPaint)

            // Draw transparent wipe shape
            val shiftMatrix = Matrix()
            maskCanvas.drawBitmap(maskBmp, shiftMatrix, null)
            // CLEAR makes covered pixels fully transparent, and with anti-aliasing off the wedge
            // edges stay hard.
            maskPaint.isAntiAlias = false
            maskPaint.xfermode = PorterDuffXfermode(PorterDuff.Mode.CLEAR)

            // Computed in Int before conversion, so the offsets step in whole pixels; e.g.
            // progress 15 of 30 over a width of 1080 gives 540.
            val wipeSize = (progress * totalWidth / total).toFloat()
            val trailingSize = (progress * totalHeight / total).toFloat()

            // wedge1 spans from the diagonal up to (wipeSize, 0) on the top edge and (width,
            // height - trailingSize) on the right edge.
            val wedge1 = Path()
            wedge1.moveTo(0f, 0f)
            wedge1.lineTo(totalWidth.toFloat(), totalHeight.toFloat())
            wedge1.lineTo(totalWidth.toFloat(), totalHeight - trailingSize)

            wedge1.lineTo(wipeSize, 0f)
            wedge1.lineTo(0f, 0f)
            maskCanvas.drawPath(wedge1, maskPaint)

            // wedge2 mirrors it below the diagonal, bounded by (width - wipeSize, height) on the
            // bottom edge and (0, trailingSize) on the left edge.
            val wedge2 = Path()
            wedge2.moveTo(0f, 0f)
            wedge2.lineTo(totalWidth.toFloat(), totalHeight.toFloat())
            wedge2.lineTo(totalWidth.toFloat() - wipeSize, totalHeight.toFloat())

            wedge2.lineTo(0f, trailingSize)
            wedge2.lineTo(0f, 0f)
            maskCanvas.drawPath(wedge2, maskPaint)

            return maskBmp
        }


    }
}
