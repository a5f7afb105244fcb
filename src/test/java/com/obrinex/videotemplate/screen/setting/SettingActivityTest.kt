/*
 * One Robolectric test opens SettingActivity and taps each row, checking the intent the row
 * starts. Policy must start an https VIEW, and feedback a chooser wrapping a mailto SENDTO. Share
 * must start a chooser wrapping a SEND whose text contains the package name. Language opens the
 * app locale settings, pro opens BillActivity and more apps opens MoreAppActivity, while back
 * finishes the screen. tap clicks, drains the main looper and returns the next started intent, and
 * end stops Koin.
 */
package com.obrinex.videotemplate.screen.setting

import android.content.ComponentName
import android.content.Intent
import android.content.IntentFilter
import android.os.Looper
import android.provider.Settings
import android.view.View
import com.obrinex.videotemplate.screen.bill.BillActivity
import com.obrinex.videotemplate.screen.more_app.MoreAppActivity
import com.obrinex.videotemplate.startup.WorkManagerInitializer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** Each settings row does what it says. */
@RunWith(RobolectricTestRunner::class)
class SettingActivityTest {
    private val app = RuntimeEnvironment.getApplication()

    @After
    fun end() {
        stopKoin()
    }

    private fun tap(view: View): Intent {
        view.performClick()
        // Draining the looper records intents the click posts rather than starts at once. If
        // nothing started, the returned intent is null and the assertion fails.
        shadowOf(Looper.getMainLooper()).idle()
        return shadowOf(app).nextStartedActivity
    }

    @Test
    fun eachRowStartsItsIntent() {
        WorkManagerInitializer().create(app)
        // A browser, so the policy row has something to open its link with.
        val browser = ComponentName("browser", "browser.Browser")
        shadowOf(app.packageManager).addActivityIfNotPresent(browser)
        // CATEGORY_DEFAULT is required because implicit startActivity only matches filters that
        // declare it.
        shadowOf(app.packageManager).addIntentFilterForActivity(browser, IntentFilter(Intent.ACTION_VIEW).apply {
            addCategory(Intent.CATEGORY_DEFAULT)
            addDataScheme("https")
        })
        val settings = Robolectric.buildActivity(SettingActivity::class.java).setup().get()
        val b = settings.binding

        val policy = tap(b.policy)
        assertEquals(Intent.ACTION_VIEW, policy.action)
        assertTrue(policy.dataString!!.startsWith("https://"))
        // Feedback goes through a chooser, so the mail intent is read from its EXTRA_INTENT.
        val mail = tap(b.feedback).getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals(Intent.ACTION_SENDTO, mail.action)
        assertEquals("mailto", mail.data!!.scheme)
        val share = tap(b.share).getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals(Intent.ACTION_SEND, share.action)
        // The shared text must contain the app's package name.
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT)!!.contains(app.packageName))
        assertEquals(Settings.ACTION_APP_LOCALE_SETTINGS, tap(b.language).action)
        assertEquals(BillActivity::class.java.name, tap(b.pro).component?.className)
        assertEquals(MoreAppActivity::class.java.name, tap(b.moreApp).component?.className)

        b.icBack.performClick()
        // Tapping back must finish the activity.
        assertTrue(settings.isFinishing)
    }
}
