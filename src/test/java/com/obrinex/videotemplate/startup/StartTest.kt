/*
 * Drives the app's start in Robolectric. Before each test the initializer runs against the test
 * application. One test lets the splash run on virtual time until it hands over to the main
 * screen, one taps each main-screen control and reads which activity it started, and one gives the
 * main screen a denied storage permission. Time moves only when idle steps the main looper, and
 * started activities queue on the application's shadow until nextScreen takes them.
 */
package com.obrinex.videotemplate.startup

import android.Manifest
import android.content.pm.PackageManager
import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import base.sharedPreferences
import callbacks4.MainActivity
import com.obrinex.videotemplate.screen.bill.BillActivity
import com.obrinex.videotemplate.screen.library.LibraryActivity
import com.obrinex.videotemplate.screen.my_video.MyVideoActivity
import com.obrinex.videotemplate.screen.setting.SettingActivity
import com.obrinex.videotemplate.screen.splash.SplashActivity
import com.obrinex.videotemplate.screen.storage_template.StorageTemplateActivity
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
import java.time.Duration

/** The start path as the manifest runs it: the initializer, the splash, then the main screen. */
@RunWith(RobolectricTestRunner::class)
class StartTest {
    private val app = RuntimeEnvironment.getApplication()

    @Before
    fun initialize() {
        WorkManagerInitializer().create(app)
    }

    @After
    fun end() {
        // stopKoin clears Koin's global context, which would otherwise stay set across tests run
        // in the same process.
        stopKoin()
    }

    /**
     * Advances the main looper's clock in 50 ms steps, running what falls due at each step:
     * idle(15) is 300 steps, 15 s of virtual time.
     */
    private fun idle(seconds: Int) = repeat(seconds * 20) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
    }

    /**
     * Takes the oldest activity started on the application and not yet taken, so each call sees
     * the next one; null when none is queued.
     */
    private fun nextScreen() = shadowOf(app).nextStartedActivity?.component?.className

    @Test
    fun splashLeadsToTheMainScreen() {
        val splash = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
        idle(15)
        assertEquals(MainActivity::class.java.name, nextScreen())
        assertTrue(splash.isFinishing)
        assertTrue(sharedPreferences!!.getBoolean("PREFS_FIRST_OPEN", false))
    }

    /**
     * Sends a down then an up through the view's touch dispatch rather than performClick, so touch
     * listeners on the layout see the tap; idle(1) then runs what the tap posted.
     */
    private fun press(view: View) {
        val now = SystemClock.uptimeMillis()
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 0f, 0f, 0))
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 0f, 0f, 0))
        idle(1)
    }

    @Test
    fun mainScreenButtonsOpenTheirScreens() {
        // The flag and the permission are both set before MainActivity is built, so its creation
        // already sees them.
        sharedPreferences!!.edit().putBoolean("PREFS_ADS_SPLASH_SHOW", true).commit()
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE)
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        idle(1)
        // Drops whatever the main screen started while it came up, so each nextScreen below reads
        // only the activity its own press started.
        shadowOf(app).clearNextStartedActivities()

        press(main.binding.layoutCreateVideo)
        assertEquals(LibraryActivity::class.java.name, nextScreen())
        press(main.binding.layoutMyVideo)
        assertEquals(MyVideoActivity::class.java.name, nextScreen())
        press(main.binding.layoutTemplate)
        assertEquals(StorageTemplateActivity::class.java.name, nextScreen())
        main.binding.icSetting.performClick()
        assertEquals(SettingActivity::class.java.name, nextScreen())
        main.binding.icVip.performClick()
        // The paywall is started for a result, which the activity's shadow records apart from
        // plain starts, so it is read there together with its request code.
        val paywall = shadowOf(main).nextStartedActivityForResult
        assertEquals(BillActivity::class.java.name, paywall.intent.component?.className)
        assertEquals(1104, paywall.requestCode)
    }

    @Test
    fun aRefusedPermissionShowsTheDialog() {
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        // Calls the result handler directly with the activity's own request code and a denial, as
        // the system would answer a refused request.
        main.onRequestPermissionsResult(main.permissionUtils.requestCode,
            arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE), intArrayOf(PackageManager.PERMISSION_DENIED))
        assertTrue(main.permissionDialog!!.isShowing)
    }
}
