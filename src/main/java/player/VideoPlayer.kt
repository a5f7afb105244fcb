package player

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Matrix
import android.view.View
import app.effect.frames.SlideshowRenderer
import java.util.concurrent.atomic.AtomicBoolean

/**
 * Draws the renderer's picture for currentFrame, in the layers the encoder draws: black, the
 * slideshow, the frame and effect bitmaps, then the frame and effect animations. Whoever asks for a
 * frame sets drawingLock; drawing clears it.
 */
class VideoPlayer(context: Context) : View(context) {
    val drawingLock = AtomicBoolean(false)
    var currentFrame = 0
    private var renderer: SlideshowRenderer? = null

    fun setVideo(movie: SlideshowRenderer) {
        renderer = movie
        // The editor counts 30 ticks a second and hands each tick over as the frame number.
        movie.frameRate = 30
        invalidate()
    }

    override fun onDraw(canvas: Canvas) {
        renderer?.let {
            canvas.drawColor(Color.BLACK)
            it.drawFrames(canvas, currentFrame, width, height)
            it.frameBitmap?.let { bitmap -> canvas.drawBitmap(bitmap, Matrix(), it.bitmapPaint.value) }
            it.effectBitmap?.let { bitmap -> canvas.drawBitmap(bitmap, Matrix(), it.bitmapPaint.value) }
            it.drawFrame(canvas, currentFrame, width, height)
            it.drawEffect(canvas, currentFrame, width, height)
        }
        drawingLock.set(false)
    }
}
