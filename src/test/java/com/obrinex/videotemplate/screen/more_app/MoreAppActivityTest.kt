/*
 * Drives MoreAppActivity in Robolectric against a CrossServer that serves files from stubs/cross,
 * with its address passed in through the cross.url system property. start sets that property,
 * initialises WorkManager and calls ApiManagerCross.clear() before each activity is built. end
 * stops the server, clears the property and stops Koin so the next test can start its own. waitFor
 * lets replies arriving on other threads reach the main thread. One test covers the list, its
 * cache, click tracking and the store intent; the other covers the empty state with the server
 * stopped.
 */
package com.obrinex.videotemplate.screen.more_app

import android.content.Intent
import android.os.Looper
import android.view.View
import com.obrinex.videotemplate.api_cross.ApiManagerCross
import com.obrinex.videotemplate.startup.WorkManagerInitializer
import com.orhanobut.hawk.Hawk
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
import server.CrossServer
import java.io.File
import java.time.Duration

/** More apps against the cross-promotion stand-in. */
@RunWith(RobolectricTestRunner::class)
class MoreAppActivityTest {
    private val app = RuntimeEnvironment.getApplication()
    /**
     * The tests never hard-code where the server listens; they always ask server.url() for it.
     */
    private val server = CrossServer(File("stubs/cross"), 0)

    @Before
    fun start() {
        // A trailing "/" is appended to the address. This is set before WorkManagerInitializer and
        // the activity are created, so they read this address.
        System.setProperty("cross.url", server.url() + "/")
        WorkManagerInitializer().create(app)
        ApiManagerCross.clear()
    }

    @After
    fun end() {
        server.stop()
        System.clearProperty("cross.url")
        stopKoin()
    }

    /** Runs the main looper until [done] or about 10 s, letting the IO threads answer. */
    private fun waitFor(done: () -> Boolean) {
        // Each round sleeps 50 ms of real time and then advances the looper by 50 ms, so 200
        // rounds come to about 10 s. On timeout it returns quietly, and the assertions that follow
        // report the failure.
        repeat(200) {
            if (done()) return
            Thread.sleep(50)
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
        }
    }

    @Test
    fun listsTheServersAppsAndATapRecordsAClickAndOpensTheStore() {
        val more = Robolectric.buildActivity(MoreAppActivity::class.java).setup().visible().get()
        // Waiting for laid-out RecyclerView children as well as the list guarantees that
        // getChildAt(1) below exists.
        waitFor { more.appList.isNotEmpty() && more.binding.rcl.childCount > 0 }
        assertEquals(listOf("com.example.slideshowmaker", "com.example.photocollage", "com.example.musiccutter"), more.appList.map { it.appPackage })
        assertEquals(View.GONE, more.binding.layoutLoading.visibility)
        // The Hawk key LIST_MORE_APP must hold all three apps from the server.
        assertEquals(3, Hawk.get<List<Any>>("LIST_MORE_APP").size)

        // By the order asserted above, the second row is com.example.photocollage.
        more.binding.rcl.getChildAt(1).performClick()
        waitFor { server.posts().any { it.contains("CLICK") } }
        // Exactly one POST may carry action CLICK, and it must name the tapped package.
        assertTrue(server.posts().single { it.contains("\"action\":\"CLICK\"") }.contains("com.example.photocollage"))
        // nextStartedActivity removes the intent it returns, so the call after the ads-choice tap
        // sees only that newer intent.
        val store = shadowOf(app).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, store.action)
        assertTrue(store.dataString!!.endsWith("id=com.example.photocollage"))

        more.binding.tvAdsChoice.performClick()
        assertTrue(shadowOf(app).nextStartedActivity.dataString!!.startsWith("https://"))
    }

    @Test
    fun withTheServerDownAndNothingCachedTheEmptyStateShows() {
        // The server is stopped before the activity is built, so its first request already fails.
        server.stop()
        val more = Robolectric.buildActivity(MoreAppActivity::class.java).setup().get()
        waitFor { more.binding.layoutEmpty.visibility == View.VISIBLE }
        assertEquals(View.VISIBLE, more.binding.layoutEmpty.visibility)
        assertEquals(View.GONE, more.binding.layoutLoading.visibility)
        assertTrue(more.appList.isEmpty())
    }
}
