/*
 * Runs the app's remote-data classes against a ContentServer on a free local port. Each serve()
 * points api.url at that server, empties the stored token and resets ApiManager, so every test
 * starts logged out. load() turns a callback-style suspend load into a list and fails if the
 * callback never fires. The tests cover login refusal and recovery, a stale token, each content
 * listing, and fetching the listed files.
 */
package com.obrinex.videotemplate.api

import app.category.ItemCategoryOnline
import app.category2.CategoryTempRemoteData
import app.category2.TempRemoteData
import app.effect.remote.CategoryEffectRemoteData
import app.effect.remote.EffectRemoteData
import app.frame.remote.CategoryFrameRemoteData
import app.frame.remote.FrameRemoteData
import com.airbnb.lottie.LottieCompositionFactory
import com.obrinex.videotemplate.screen.lib_music.remotedata.TagRemoteData
import com.obrinex.videotemplate.screen.storage_template.remote_data.CategoryTemplateRemoteData
import com.obrinex.videotemplate.screen.storage_template.remote_data.TemplateRemoteData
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
import server.ContentServer
import java.io.File
import java.net.URL
import java.nio.file.Files
import java.util.zip.ZipInputStream

/** The app's remote-data classes against the content server stand-in (stubs/server), as a new user. */
@RunWith(RobolectricTestRunner::class)
class RemoteDataTest {
    private lateinit var server: ContentServer

    @Before
    fun start() = serve(File("stubs/content"))

    @After
    fun stop() = server.stop()

    /**
     * Port 0 gives a free port. Hawk must be initialised before its token entry can be deleted.
     */
    private fun serve(root: File) {
        server = ContentServer(root, 0)
        System.setProperty("api.url", server.url() + "/")
        Hawk.init(RuntimeEnvironment.getApplication()).build()
        Hawk.delete(ApiManager.KEY_TOKEN)
        ApiManager.clear()
    }

    /** Fails when the load returns without calling its caller back. */
    private fun <T> load(block: suspend ((List<T>) -> Unit) -> Unit): List<T> = runBlocking {
        var result: List<T>? = null
        block { result = it }
        result ?: throw AssertionError("the caller was never called back")
    }

    private fun names(list: List<ItemCategoryOnline>) = list.map { it.name }

    @Test
    fun wrongPasswordIsRefusedAndAddedFilesAreListed() {
        // The default server is stopped first so that a fresh root with its own accounts.txt can
        // be served.
        stop()
        val root = Files.createTempDirectory("content").toFile()
        // accounts.txt holds only a different password, so login is refused: the load yields an
        // empty list and no token is stored.
        File(root, "accounts.txt").writeText("user@example.com another-password\n")
        serve(root)
        assertEquals(emptyList<Any>(), load { FrameRemoteData().loadFrames(it) })
        assertEquals("", Hawk.get(ApiManager.KEY_TOKEN, ""))

        // Appending a matching account line lets the next load log in. Only the frame copied under
        // frames/New is listed, because this root holds no other frames.
        File(root, "accounts.txt").appendText("user@example.com PASSWORD_PLACEHOLDER\n")
        File("stubs/content/frames/Basic/bottom_bar.json").copyTo(File(root, "frames/New/added.json"))
        assertEquals(listOf("added"), load { FrameRemoteData().loadFrames(it) }.map { it.name })
    }

    @Test
    fun framesAfterAStaleTokenLogInAgain() {
        // A stale token is stored, yet the frames still arrive, so the load logs in again.
        Hawk.put(ApiManager.KEY_TOKEN, "stale")
        val frames = load { FrameRemoteData().loadFrames(it) }
        assertEquals(listOf("bottom_bar", "top_bar_pro", "pink_wash"), frames.map { it.name })
        // isPro is true only for the frame whose name ends in _pro.
        assertEquals(listOf(false, true, false), frames.map { it.isPro })
        assertEquals(listOf("Basic", "Color"), names(load { CategoryFrameRemoteData().loadCategory(it) }))
    }

    @Test
    fun effects() {
        assertEquals(listOf("blue_fade_pro", "glow"), load { EffectRemoteData().loadFrames(it) }.map { it.name })
        assertEquals(listOf("Color", "Light"), names(load { CategoryEffectRemoteData().loadCategory(it) }))
    }

    @Test
    fun templates() {
        val templates = load { TempRemoteData().loadTemps(it) }
        assertEquals(listOf("Sunny", "Night_pro"), templates.map { it.name })
        // musicPath is a server-relative path.
        assertEquals("/track.wav", templates[0].musicPath)
        assertEquals(listOf("Basic", "Party"), names(load { CategoryTempRemoteData().loadCategory(it) }))
    }

    @Test
    fun templatesJson() {
        val templates = load { TemplateRemoteData().loadTemplateJson(it) }
        // Each template also reports its photoCounter: 3 for Cake and 1 for Road_pro.
        assertEquals(listOf("Cake" to 3, "Road_pro" to 1), templates.map { it.name to it.photoCounter })
        assertEquals(listOf("Birthday", "Travel"), names(load { CategoryTemplateRemoteData().loadCategory(it) }))
    }

    @Test
    fun musicTagsAndTracks() {
        val tags = load { TagRemoteData.loadTags(it) }
        assertEquals(listOf("Calm", "Happy"), tags.map { it.name })
        // Tracks are fetched straight through apiInterface, using the id of the second tag
        // (Happy).
        val tracks = runBlocking { ApiManager.apiInterface.getMusicOnlineByTag(tags[1].id).items }
        assertEquals(listOf("Bright_Tone.wav" to 2L), tracks.map { it.title to it.duration })
    }

    @Test
    fun filesAreFetchedFromTheListedPaths() {
        val frame = load { FrameRemoteData().loadFrames(it) }[0]
        // contentFile is a path that is appended to the server URL.
        val json = URL(server.url() + frame.contentFile).readText()
        assertEquals(1, LottieCompositionFactory.fromJsonStringSync(json, null).value!!.layers.size)

        val template = load { TemplateRemoteData().loadTemplateJson(it) }[0]
        // A template's content is a zip whose first entry is temp.zip, which is read in place as a
        // second zip.
        val outer = ZipInputStream(URL(server.url() + template.contentFile).openStream())
        assertEquals("temp.zip", outer.nextEntry!!.name)
        val temp = ZipInputStream(outer)
        val inner = generateSequence { temp.nextEntry }.map { it.name }.toList()
        // The list of inner entry names doubles as the failure message.
        assertTrue(inner.toString(), "temp/images/img_0.png" in inner)
    }
}
