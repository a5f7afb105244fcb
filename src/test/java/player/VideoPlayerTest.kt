/*
 * Renders a three-photo slideshow through VideoPlayer and checks that each chosen tick draws the
 * photo it falls in. Solid red, green and blue 90×160 PNGs are written to the cache and loaded
 * into a SlideshowRenderer. The player, laid out at the same size, is then drawn into a fresh
 * bitmap for each tick, and its centre pixel is compared.
 */
package player

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.view.View
import app.effect.frames.SlideshowRenderer
import app.effect.frames.TransitionSet
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.GraphicsMode
import java.io.File
import java.io.FileOutputStream

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class VideoPlayerTest {

    @Test
    fun eachTickShowsThePhotoItFallsIn() {
        val app = RuntimeEnvironment.getApplication()
        val colors = listOf(Color.RED, Color.GREEN, Color.BLUE)
        val paths = ArrayList(colors.mapIndexed { i, color ->
            val photo = Bitmap.createBitmap(90, 160, Bitmap.Config.ARGB_8888).apply { eraseColor(color) }
            File(app.cacheDir, "photo$i.png").also { f -> FileOutputStream(f).use { photo.compress(Bitmap.CompressFormat.PNG, 100, it) } }.path
        })
        val renderer = SlideshowRenderer()
        renderer.setup(app, TransitionSet())
        renderer.setImages(paths, TransitionSet().list)
        val player = VideoPlayer(app)
        player.setVideo(renderer)
        player.measure(View.MeasureSpec.makeMeasureSpec(90, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(160, View.MeasureSpec.EXACTLY))
        // Exact 90×160 measure and layout make (45, 80) below the centre of the player's drawn
        // area.
        player.layout(0, 0, 90, 160)

        // 2 s a photo at the editor's 30 ticks a second: tick 75 is in the second, tick 135 the third.
        for ((tick, color) in listOf(10 to Color.RED, 75 to Color.GREEN, 135 to Color.BLUE)) {
            val frame = Bitmap.createBitmap(90, 160, Bitmap.Config.ARGB_8888)
            // At 60 ticks a photo, tick 10 is in the first, 75 is 15 ticks into the second and 135
            // is 15 ticks into the third.
            player.currentFrame = tick
            player.draw(Canvas(frame))
            assertEquals(color, frame.getPixel(45, 80))
        }
    }
}
