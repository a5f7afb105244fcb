/*
 * Runs the cross-promotion client against a local CrossServer that serves the files under
 * stubs/cross. Setup points the cross.url property at that server, starts Hawk, stores an outdated
 * token and clears ApiManagerCross. The one test then reads the more-apps list and posts a click,
 * which the server must record.
 */
package com.obrinex.videotemplate.api_cross

import com.obrinex.videotemplate.api_cross.model.post_data.PostData
import com.obrinex.videotemplate.api_cross.remote_data.AdsCrossRemoteData
import com.orhanobut.hawk.Hawk
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import server.CrossServer
import java.io.File

/** The app's cross-promotion client against the cross server's stand-in (stubs/server). */
@RunWith(RobolectricTestRunner::class)
class AdsCrossRemoteDataTest {
    private val server = CrossServer(File("stubs/cross"), 0)

    @Before
    fun start() {
        System.setProperty("cross.url", server.url() + "/")
        Hawk.init(RuntimeEnvironment.getApplication()).build()
        // Stores the value "stale" under the client's token key, so the first request starts from
        // an outdated token rather than from none.
        Hawk.put(ApiManagerCross.KEY_TOKEN, "stale")
        ApiManagerCross.clear()
    }

    @After
    fun stop() = server.stop()

    @Test
    fun moreAppsAfterAStaleTokenAndAClickIsRecorded() = runBlocking {
        var apps: List<String>? = null
        // The assertion right after this call relies on the callback having already run by the
        // time loadMoreApp returns inside runBlocking. A null list maps to null and fails the
        // comparison.
        AdsCrossRemoteData().loadMoreApp("more", "More App") { list -> apps = list?.map { it.appPackage } }
        assertEquals(listOf("com.example.slideshowmaker", "com.example.photocollage", "com.example.musiccutter"), apps)

        var posted = false
        AdsCrossRemoteData().loadPostTracking(PostData("app.from", "CLICK", "more", "com.example.photocollage")) { posted = it }
        assertTrue(posted)
        // single() also fails the test if the click was posted more than once or not at all.
        assertTrue(server.posts().single().contains("\"action\":\"CLICK\""))
    }
}
