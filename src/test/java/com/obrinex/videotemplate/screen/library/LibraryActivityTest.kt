/*
 * Drives LibraryActivity under Robolectric over photos in a temporary Camera folder given to
 * MediaStoreStandIn. It checks numbering of picks, removal and reordering in the selected strip,
 * the three-photo minimum, clearing with the trash, and the sixty-photo cap before EditActivity
 * starts with the chosen paths. Time moves only through idle, which steps the main looper clock.
 * open also polls until imageList fills or 10 s of real time pass.
 */
package com.obrinex.videotemplate.screen.library

import android.Manifest
import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import androidx.recyclerview.widget.ItemTouchHelper
import app.purchase.sheet.PurchaseBottomSheet
import com.obrinex.videoeditor.videomaker.videotemplate.R
import com.obrinex.videotemplate.screen.edit.EditActivity
import com.obrinex.videotemplate.startup.WorkManagerInitializer
import host.MediaStoreStandIn
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import java.io.File
import java.time.Duration

/** The photo library as a user meets it from Main → Create video, over the media stand-in. */
@RunWith(RobolectricTestRunner::class)
class LibraryActivityTest {
    @get:Rule
    val media = TemporaryFolder()
    private val app = RuntimeEnvironment.getApplication()
    private lateinit var photos: List<String>

    @Before
    fun initialize() {
        WorkManagerInitializer().create(app)
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE)
    }

    @After
    fun end() {
        stopKoin()
    }

    /**
     * Advances the looper in whole 50 ms steps with no real sleep; idle(400) is 8 steps, and
     * anything under 50 ms is none.
     */
    private fun idle(millis: Long = 1000) = repeat((millis / 50).toInt()) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
    }

    /** The library over [count] photos of 20 kB (the library skips files of 10 kB or less), newest first. */
    private fun open(count: Int): LibraryActivity {
        // Photo i is 20,000 zero bytes modified at (1000 + i) s, so reversing gives newest first,
        // matching the order the library lists them.
        photos = List(count) {
            File(media.root, "Camera/p$it.jpg").apply {
                parentFile!!.mkdirs()
                writeBytes(ByteArray(20_000))
                setLastModified((1_000L + it) * 1000)
            }.absolutePath
        }.reversed()
        MediaStoreStandIn.install(media.root)
        val library = Robolectric.buildActivity(LibraryActivity::class.java).setup().get()
        val deadline = System.currentTimeMillis() + 10_000
        // Gives up quietly at the deadline; an empty list then fails in the test's own assertions.
        while (library.imageList.isEmpty() && System.currentTimeMillis() < deadline) idle(100)
        return library
    }

    private fun tap(library: LibraryActivity, position: Int) {
        // Needs the view holder at that position to be laid out, otherwise the !! fails.
        library.binding.rclImage.findViewHolderForAdapterPosition(position)!!.itemView.performClick()
        idle(400)
    }

    private fun press(view: View) {
        val now = SystemClock.uptimeMillis()
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 0f, 0f, 0))
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 0f, 0f, 0))
        idle()
    }

    /**
     * Maps each selected photo's path to the number shown on its badge.
     */
    private fun numbers(library: LibraryActivity) = library.imageList.filter { it.isSelected }.associate { it.path to it.number }

    @Test
    fun fivePickedOneRemovedTwoSwappedThenNextOpensTheEditorWithThemInOrder() {
        val library = open(6)
        // After the photos, imageList holds three entries with empty paths.
        assertEquals(photos + listOf("", "", ""), library.imageList.map { it.path })
        (0..4).forEach { tap(library, it) }
        assertEquals("5", library.binding.txtNumber.text.toString())

        // Closing the first strip item drops photos[0], and the four that remain are renumbered 1
        // to 4.
        library.binding.rclSubImage.findViewHolderForAdapterPosition(0)!!.itemView.findViewById<View>(R.id.ic_close)!!.performClick()
        idle()
        assertEquals(photos.subList(1, 5), library.selectedImages.map { it.path })
        assertEquals(mapOf(photos[1] to 1, photos[2] to 2, photos[3] to 3, photos[4] to 4), numbers(library))

        val strip = library.binding.rclSubImage
        // Reads the private mCallback of the ItemTouchHelper, which must be the strip's first item
        // decoration. Calling onMove directly swaps strip positions 0 and 1 without a touch
        // gesture.
        val drag = ItemTouchHelper::class.java.getDeclaredField("mCallback")
            .apply { isAccessible = true }.get(strip.getItemDecorationAt(0)) as ItemTouchHelper.Callback
        drag.onMove(strip, strip.findViewHolderForAdapterPosition(0)!!, strip.findViewHolderForAdapterPosition(1)!!)
        idle()
        assertEquals(mapOf(photos[2] to 1, photos[1] to 2, photos[3] to 3, photos[4] to 4), numbers(library))

        // The editor receives the paths in strip order after the swap, not the order they were
        // tapped.
        press(library.binding.layoutSend)
        val editor = shadowOf(app).nextStartedActivity
        assertEquals(EditActivity::class.java.name, editor.component?.className)
        assertEquals(listOf(photos[2], photos[1], photos[3], photos[4]), editor.getStringArrayListExtra("EXTRA_LIST_IMAGE"))
    }

    @Test
    fun twoPhotosOnlyToastAndTheTrashClearsTheSelection() {
        val library = open(4)
        (0..3).forEach { tap(library, it) }
        // Tapping a picked photo unpicks it, and the later picks move up: photos[2] goes from 3 to
        // 2 and photos[3] from 4 to 3.
        tap(library, 1)
        assertEquals(mapOf(photos[0] to 1, photos[2] to 2, photos[3] to 3), numbers(library))
        // Unpicking one more leaves two, below the three needed, so Next only toasts and starts
        // nothing.
        tap(library, 3)
        press(library.binding.layoutSend)
        assertEquals(app.getString(R.string.select_at_least_3_photos), ShadowToast.getTextOfLatestToast())
        assertNull(shadowOf(app).nextStartedActivity)

        library.binding.icTrash.performClick()
        library.deleteDialog!!.findViewById<View>(R.id.btn_yes)!!.performClick()
        idle()
        assertTrue(library.selectedImages.isEmpty())
        assertTrue(library.imageList.none { it.isSelected })
        assertEquals("0", library.binding.txtNumber.text.toString())
    }

    @Test
    fun sixtyPhotosGoToTheEditorAndASixtyFirstAsksForPremium() {
        val library = open(61)
        (0..59).forEach { library.photoLibraryAdapter!!.onItemClick!!(it); idle(100) }
        library.photoLibraryAdapter!!.onItemClick!!(60)
        idle()
        assertEquals(60, library.selectedImages.size)
        assertTrue(library.supportFragmentManager.fragments.any { it is PurchaseBottomSheet })

        press(library.binding.layoutSend)
        assertEquals(60, shadowOf(app).nextStartedActivity.getStringArrayListExtra("EXTRA_LIST_IMAGE")!!.size)
    }
}
