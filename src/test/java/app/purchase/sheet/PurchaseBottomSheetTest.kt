/*
 * Drives LibraryActivity's selection through toggleSelection with pre-filled image lists. When the
 * user is not purchased, a tap on the 61st photo keeps 60 selected and opens PurchaseBottomSheet.
 * Upgrade then opens BillActivity, while Not now only closes the sheet. When purchased, selection
 * goes up to 100, and the 101st tap gives the limit toast with no sheet. Koin is stopped after
 * each test, so each test's setup starts the app's components again.
 */
package app.purchase.sheet

import android.Manifest
import android.os.Looper
import android.view.View
import app.gallery.item.ItemImage
import app.library2.toggleSelection
import base.sharedPreferences
import com.obrinex.videoeditor.videomaker.videotemplate.R
import com.obrinex.videotemplate.screen.bill.BillActivity
import com.obrinex.videotemplate.screen.library.LibraryActivity
import com.obrinex.videotemplate.startup.WorkManagerInitializer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import java.time.Duration

/** The library's upgrade sheet at the 61st photo, and the photo limits the purchase state sets. */
@RunWith(RobolectricTestRunner::class)
class PurchaseBottomSheetTest {
    private val app = RuntimeEnvironment.getApplication()

    @Before
    fun initialize() {
        WorkManagerInitializer().create(app)
        // The storage permissions are granted before any activity is built, so the library's
        // startup does not stop at a permission request.
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
    }

    @After
    fun end() {
        stopKoin()
    }

    /**
     * Runs the main looper through one second of its clock, so posted and delayed work such as
     * showing or dismissing the sheet completes.
     */
    private fun idle() = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))

    /** A library with [picked] photos chosen and one more to tap. */
    private fun library(picked: Int) = Robolectric.buildActivity(LibraryActivity::class.java).setup().get().apply {
        // Setup work is run first, so the test's additions to the lists happen after it.
        idle()
        // Adds picked + 1 images. For example, picked = 60 gives p0 to p60, and index 60 is the
        // one left to tap.
        repeat(picked + 1) { imageList.add(ItemImage("/photos/p$it.jpg")) }
        // Only the first picked images are marked selected and put in selectedImages.
        repeat(picked) { selectedImages.add(imageList[it].apply { isSelected = true }) }
    }

    /**
     * single() fails the test unless exactly one sheet is attached.
     */
    private fun sheetOf(library: LibraryActivity) =
        library.supportFragmentManager.fragments.filterIsInstance<PurchaseBottomSheet>().single()

    @Test
    fun the61stPhotoOffersTheUpgradeThatOpensThePaywall() {
        val library = library(60)
        // Tapping index 60 with 60 already chosen adds nothing; the sheet appears instead.
        toggleSelection(library, 60)
        idle()
        assertEquals(60, library.selectedImages.size)

        // Upgrade must start BillActivity and dismiss the sheet.
        sheetOf(library).requireView().findViewById<View>(R.id.txt_upgrade)!!.performClick()
        idle()
        assertEquals(BillActivity::class.java.name, shadowOf(app).nextStartedActivity.component?.className)
        assertTrue(library.supportFragmentManager.fragments.none { it is PurchaseBottomSheet })
    }

    @Test
    fun notNowClosesTheSheetWithoutThePaywall() {
        val library = library(60)
        toggleSelection(library, 60)
        idle()
        // Clearing here means the check below sees only an activity started by Not now.
        shadowOf(app).clearNextStartedActivities()
        sheetOf(library).requireView().findViewById<View>(R.id.txt_not_now)!!.performClick()
        idle()
        assertTrue(library.supportFragmentManager.fragments.none { it is PurchaseBottomSheet })
        assertEquals(null, shadowOf(app).nextStartedActivity)
    }

    /** Paid by the test alone: no sheet, up to 100 photos, then the limit's toast. */
    @Test
    fun paidAllowsAHundredPhotos() {
        // commit() writes the purchase flag synchronously, before the library reads it.
        sharedPreferences!!.edit().putBoolean("PREFS_PURCHASED", true).commit()
        val library = library(99)
        // The 100th photo is still accepted: 99 becomes 100.
        toggleSelection(library, 99)
        assertEquals(100, library.selectedImages.size)

        library.imageList.add(ItemImage("/photos/p100.jpg"))
        // The 101st tap is refused with the limited_100_images toast, and no sheet is shown.
        toggleSelection(library, 100)
        idle()
        assertEquals(100, library.selectedImages.size)
        assertEquals(library.getString(R.string.limited_100_images), ShadowToast.getTextOfLatestToast())
        assertTrue(library.supportFragmentManager.fragments.none { it is PurchaseBottomSheet })
    }
}
