/*
 * Drives AdsCrossViewModel's banner load against a local CrossServer and polls until its callback
 * fires. Setup points cross.url at the server, starts Hawk on a Robolectric activity and clears
 * ApiManagerCross. Teardown stops the server and removes the property. The one test first expects
 * the server's first app as the banner. It then stops the server, deletes the stored token, and
 * expects the callback to come with a null view.
 */
package com.obrinex.videotemplate.api_cross.view_model

import android.os.Looper
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.ViewModelProvider
import com.obrinex.videotemplate.api_cross.ApiManagerCross
import com.obrinex.videotemplate.api_cross.view_cross.ViewCrossBannerApi
import com.orhanobut.hawk.Hawk
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import server.CrossServer
import java.io.File
import java.time.Duration

/**
 * The fallback the library, editor and share screens take when AdMob has no fill: the cross
 * server's banner, or (null, null), on which each screen shows its in-house view.
 */
@RunWith(RobolectricTestRunner::class)
class AdsCrossViewModelTest {
    private val server = CrossServer(File("stubs/cross"), 0)
    private val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()

    @Before
    fun start() {
        System.setProperty("cross.url", server.url() + "/")
        Hawk.init(activity).build()
        ApiManagerCross.clear()
    }

    @After
    fun stop() {
        server.stop()
        System.clearProperty("cross.url")
    }

    /**
     * Returns the delivered view and whether the callback fired at all. It polls up to 200 times,
     * so it gives up after roughly 10 seconds of real sleeping plus the looper time.
     */
    private fun banner(): Pair<ViewCrossBannerApi?, Boolean> {
        var answer: ViewCrossBannerApi? = null
        var answered = false
        ViewModelProvider(activity)[AdsCrossViewModel::class.java].loadAdsBannerCross(activity, "banner", "Banner Lib") { view, _ ->
            answer = view
            answered = true
        }
        repeat(200) {
            if (answered) return answer to true
            // Both steps are needed. The real sleep lets work on other threads progress, and the
            // looper advance delivers whatever that work posted to the main thread.
            Thread.sleep(50)
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
        }
        return answer to answered
    }

    @Test
    fun theServersBannerThenNothing() {
        val (view, answered) = banner()
        // The recorded posts are used as the failure message, so a missing answer shows what
        // reached the server.
        assertTrue(server.posts().toString(), answered)
        assertEquals("com.example.slideshowmaker", view!!.appModel.appPackage)

        server.stop()
        // The token is dropped together with the server, so the second load starts with no stored
        // token.
        Hawk.delete(ApiManagerCross.KEY_TOKEN)
        val (none, answeredDown) = banner()
        assertTrue(answeredDown)
        assertNull(none)
    }
}
