/*
 * Drives TempLibraryActivity for a template named Cake whose photo count, and whether photos are
 * being added, come from intent extras, over four photos in a temporary folder given to
 * MediaStoreStandIn. It checks the cap on picks, the editor receiving picks in tap order, refusal
 * or padding of a short pick depending on the is_allow_repeat_image preference, and back with
 * every slot empty. open clears started activities, so editorPaths sees only what Next or Back
 * starts.
 */
package com.obrinex.videotemplate.screen.library_template

import android.Manifest
import android.content.Intent
import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import base.sharedPreferences
import com.obrinex.videoeditor.videomaker.videotemplate.R
import com.obrinex.videotemplate.screen.edit_template.EditTemplateActivity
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
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.io.File
import java.time.Duration

/** The template's photo pick (Preview → Use) over the media stand-in. */
@RunWith(RobolectricTestRunner::class)
class TempLibraryActivityTest {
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
     * Each 50 ms looper step also sleeps 5 ms of real time, giving background work a chance to
     * post its results.
     */
    private fun idle(millis: Long = 1000) = repeat((millis / 50).toInt()) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
        Thread.sleep(5)
    }

    /** The pick for a template of [photoCount] photos over four photos of 20 kB, newest first. */
    private fun open(photoCount: Int, addImage: Boolean = false): TempLibraryActivity {
        // Photo i is modified at (i + 1) × 1,000,000 ms, 1000 s apart; reversing gives newest
        // first.
        photos = List(4) {
            File(media.root, "Camera/p$it.jpg").apply {
                parentFile!!.mkdirs()
                writeBytes(ByteArray(20_000))
                setLastModified((it + 1) * 1_000_000L)
            }.absolutePath
        }.reversed()
        MediaStoreStandIn.install(media.root)
        val intent = Intent(app, TempLibraryActivity::class.java)
            .putExtra("EXTRA_NAME_TEMP", "Cake").putExtra("EXTRA_NUMBER_PHOTO_TEMP", photoCount)
            .putExtra("EXTRA_ADD_IMAGE", addImage)
        val pick = Robolectric.buildActivity(TempLibraryActivity::class.java, intent).setup().get()
        idle()
        // Drops anything started during setup so it is never mistaken for the editor launch.
        shadowOf(app).clearNextStartedActivities()
        return pick
    }

    private fun TempLibraryActivity.tap(position: Int) {
        binding.rclImage.findViewHolderForAdapterPosition(position)!!.itemView.performClick()
        idle(600)
    }

    private fun TempLibraryActivity.next() {
        val now = SystemClock.uptimeMillis()
        binding.layoutSend.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 0f, 0f, 0))
        binding.layoutSend.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 0f, 0f, 0))
        idle(600)
    }

    /**
     * Null when nothing was started; otherwise checks the target is EditTemplateActivity carrying
     * the template name, then returns its photo list.
     */
    private fun editorPaths() = shadowOf(app).nextStartedActivity?.let {
        assertEquals(EditTemplateActivity::class.java.name, it.component?.className)
        assertEquals("Cake", it.getStringExtra("EXTRA_NAME_TEMP"))
        it.getStringArrayListExtra("EXTRA_LIST_IMAGE")
    }

    @Test
    fun pickingTheTemplatesPhotoCountOpensTheEditorWithThosePhotos() {
        val pick = open(photoCount = 3)
        // imageItems also holds entries with empty paths, filtered out before comparing.
        assertEquals(photos, pick.imageItems.filter { it.path.isNotEmpty() }.map { it.path })
        assertTrue(pick.binding.layoutSend.isShown)
        // The tap order 0, 2, 1 is the order the editor later receives.
        listOf(0, 2, 1).forEach { pick.tap(it) }
        assertEquals("3/3", pick.binding.txtNumber.text.toString())
        // A fourth pick on a three-photo template is refused with the limit toast.
        pick.tap(3)
        assertEquals(app.getString(R.string.limited) + " 3 " + app.getString(R.string.images), ShadowToast.getTextOfLatestToast())
        pick.next()
        assertEquals(listOf(photos[0], photos[2], photos[1]), editorPaths())
    }

    @Test
    fun aShortPickIsPaddedWhenRepeatsAreAllowedAndRefusedOtherwise() {
        val pick = open(photoCount = 3)
        pick.tap(1)
        pick.next()
        assertNull(shadowOf(app).nextStartedActivity)
        assertEquals(app.getString(R.string.please_choose) + " 3 " + app.getString(R.string.photos) + "!", ShadowToast.getTextOfLatestToast())

        // commit writes synchronously, so the next Next already sees repeats allowed.
        sharedPreferences!!.edit().putBoolean("is_allow_repeat_image", true).commit()
        pick.tap(0)
        idle(600)
        pick.next()
        // Declining the dialog raised for the short pick still opens the editor. The two picks are
        // padded to three by starting over from the first: photos[1], photos[0], photos[1].
        ShadowDialog.getLatestDialog().findViewById<android.view.View>(R.id.btn_no)!!.performClick()
        idle(600)
        assertEquals(listOf(photos[1], photos[0], photos[1]), editorPaths())
    }

    @Test
    fun confirmingBackWhenAddingPhotosWithEverySlotEmptyOpensTheEditorWithNone() {
        val pick = open(photoCount = 3, addImage = true)
        // Back while adding photos asks for confirmation; confirming opens the editor with an
        // empty list instead of just closing.
        pick.binding.icBack.performClick()
        ShadowDialog.getLatestDialog().findViewById<android.view.View>(R.id.txt_yes)!!.performClick()
        idle(600)
        assertEquals(emptyList<String>(), editorPaths())
    }
}
