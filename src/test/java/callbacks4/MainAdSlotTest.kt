/*
 * Runs MainActivity against a local CrossServer that serves stubs/cross and records the posts it
 * receives. The tests check the order of the ad slot: when AdMob has no fill, the cross server's
 * native view fills rlAds and a SHOW is posted; with the server stopped, the in-house view in
 * cross shows instead. The in-house view's button opens the store page of the sister app, or, if
 * that app is installed, asks for confirmation and then launches it. When the user is purchased,
 * nothing is shown or posted.
 */
package callbacks4

import android.Manifest
import android.content.ComponentName
import android.content.Intent
import android.content.IntentFilter
import android.os.Looper
import app.dialog3.ConfirmationDialog
import android.view.View
import base.sharedPreferences
import com.obrinex.videotemplate.api_cross.ApiManagerCross
import com.obrinex.videotemplate.api_cross.view_cross.ViewCrossNativeAPI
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
import org.robolectric.shadows.ShadowDialog
import server.CrossServer
import java.io.File
import java.time.Duration

/** Main's ad slot: AdMob has no fill, then the cross server's native, then the in-house view; none when paid. */
@RunWith(RobolectricTestRunner::class)
class MainAdSlotTest {
    private val app = RuntimeEnvironment.getApplication()
    /**
     * Port 0 lets the system pick a free port, and url() reports the one in use.
     */
    private val server = CrossServer(File("stubs/cross"), 0)

    @Before
    fun start() {
        // The cross API is pointed at the local server through the cross.url property before the
        // app starts, and ApiManagerCross's state from an earlier test is cleared.
        System.setProperty("cross.url", server.url() + "/")
        WorkManagerInitializer().create(app)
        ApiManagerCross.clear()
        sharedPreferences!!.edit().putBoolean("PREFS_ADS_SPLASH_SHOW", true).commit()
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE)
    }

    @After
    fun end() {
        server.stop()
        System.clearProperty("cross.url")
        stopKoin()
    }

    /**
     * Polls for up to 200 rounds. Each round sleeps 50 ms of real time, for the server thread, and
     * idles 50 ms of looper time, about 10 s in all. The activity is returned even on timeout, so
     * the assertions report what went wrong.
     */
    private fun mainUntil(done: (MainActivity) -> Boolean): MainActivity {
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        repeat(200) {
            if (done(main)) return main
            Thread.sleep(50)
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
        }
        return main
    }

    @Test
    fun theCrossServersNativeFillsTheSlot() {
        // Waits both for a view in the slot and for the server to have received a post.
        val main = mainUntil { it.binding.rlAds.childCount > 0 && server.posts().isNotEmpty() }
        assertTrue(main.binding.rlAds.getChildAt(0)?.javaClass?.name, main.binding.rlAds.getChildAt(0) is ViewCrossNativeAPI)
        assertEquals("Slideshow Maker", (main.binding.rlAds.getChildAt(0) as ViewCrossNativeAPI).appModel.title)
        // Showing the native reports a SHOW action back to the server.
        assertTrue(server.posts().any { it.contains("\"action\":\"SHOW\"") })
    }

    @Test
    fun withTheServerStoppedTheInHouseViewShows() {
        // With the server stopped before the activity starts, the cross request fails and the
        // in-house view is used.
        server.stop()
        val main = mainUntil { it.binding.cross.getChildAt(0)?.visibility == View.VISIBLE }
        assertEquals(View.VISIBLE, main.binding.cross.getChildAt(0).visibility)
        assertEquals(0, main.binding.rlAds.childCount)
        // Its button: the sister app's store page (not installed here).
        main.binding.cross.findViewById<View>(com.obrinex.videoeditor.videomaker.videotemplate.R.id.bt_open_ads)!!.performClick()
        // When the sister app is not installed, the button opens a link whose data holds id=
        // followed by its package_slideshow package.
        assertTrue(shadowOf(app).nextStartedActivity.dataString!!.contains("id=" + main.getString(com.obrinex.videoeditor.videomaker.videotemplate.R.string.package_slideshow)))
    }

    @Test
    fun theInHouseViewAsksBeforeOpeningTheInstalledSisterApp() {
        val sister = app.getString(com.obrinex.videoeditor.videomaker.videotemplate.R.string.package_slideshow)
        val launcher = ComponentName(sister, "$sister.Main")
        // Registering a launcher activity for package_slideshow makes the package manager report
        // the sister app as installed.
        shadowOf(app.packageManager).addActivityIfNotPresent(launcher)
        shadowOf(app.packageManager).addIntentFilterForActivity(launcher,
            IntentFilter(Intent.ACTION_MAIN).apply { addCategory(Intent.CATEGORY_LAUNCHER) })
        server.stop()
        val main = mainUntil { it.binding.cross.getChildAt(0)?.visibility == View.VISIBLE }
        main.binding.cross.findViewById<View>(com.obrinex.videoeditor.videomaker.videotemplate.R.id.bt_open_ads)!!.performClick()
        // Cleared after the button tap, so the check below sees only the launch that follows the
        // confirmation.
        shadowOf(app).clearNextStartedActivities()
        (ShadowDialog.getLatestDialog() as ConfirmationDialog).binding.yes.performClick()
        assertEquals(launcher, shadowOf(app).nextStartedActivity.component)
    }

    /** Paid by the test alone. */
    @Test
    fun paidHidesTheAds() {
        // The purchase flag is committed before the activity is built, so its first ad decision
        // already sees it.
        sharedPreferences!!.edit().putBoolean("PREFS_PURCHASED", true).commit()
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))
        assertEquals(0, main.binding.rlAds.childCount)
        assertEquals(View.GONE, main.binding.cross.getChildAt(0).visibility)
        // When purchased, no cross request reaches the server at all.
        assertTrue(server.posts().isEmpty())
    }
}
