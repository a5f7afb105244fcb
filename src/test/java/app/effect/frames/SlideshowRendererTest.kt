/*
 * Checks SlideshowRenderer's timing and transitions. Its length in ticks must match the editor's
 * count of 30 per second, and image offsets must agree with the transition renderer even when the
 * time per image is fractional. It also checks that a picked transition, a shuffle, or a clear
 * sets the style of every image.
 */
package app.effect.frames

import app.transition.ItemTransition
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class SlideshowRendererTest {

    private val paths = arrayListOf("a.jpg", "b.jpg", "c.jpg", "d.jpg", "e.jpg")

    @Test
    fun lengthMatchesTheEditorsTicker() {
        val renderer = SlideshowRenderer()
        renderer.frameRate = 30
        renderer.timePerImage = 3f
        // Only two transitions are given for five images, so they repeat in turn, as the style
        // list 2, 7, 2, 7, 2 shows.
        renderer.setImages(paths, listOf(ItemTransition("Left", 2), ItemTransition("Fade", 7)))

        // The editor plays secondsPerImage × 30 × images ticks: 3 × 30 × 5 = 450.
        assertEquals(450, renderer.computeTotalWidth())
        // Image 2 starts after two images: 2 × 3 s × 30 = 180 ticks.
        assertEquals(180f, renderer.getOffset(2))
        assertEquals(listOf(2, 7, 2, 7, 2), renderer.imageStyles.map { it.type })
        assertEquals(3f, renderer.imageItems[4].duration)

        // A fractional time per image keeps each transition on its image's own start.
        renderer.timePerImage = 2.5f
        // With 2.5 s per image, image 3 starts at 3 × 2.5 × 30 = 225 ticks, and
        // getPreviousDuration must give the same whole number.
        assertEquals(renderer.getOffset(3).toInt(), renderer.transitionRenderer.value.getPreviousDuration(3))
    }

    @Test
    fun aPickedTransitionGoesToEveryImageAndClearingRestoresTheSetOnes() {
        val renderer = SlideshowRenderer()
        renderer.setup(RuntimeEnvironment.getApplication(), TransitionSet())
        renderer.setImages(paths, TransitionSet().list)

        renderer.setTransition(ItemTransition("Circle", 6))
        assertEquals(listOf(6, 6, 6, 6, 6), renderer.imageStyles.map { it.type })

        renderer.setTransition(ItemTransition("Shuffle", -1))
        // Shuffle (type -1) takes its styles from the first five of imageSource's
        // randomTransitions.
        assertEquals(renderer.imageSource!!.randomTransitions.take(5), renderer.imageStyles)

        renderer.clearTransition()
        // After clearing, every image is back at type 0, which is what the set passed to setImages
        // yields here.
        assertEquals(listOf(0, 0, 0, 0, 0), renderer.imageStyles.map { it.type })
    }
}
