/*
 * Runs the editor against a local ContentServer serving stubs/content for the online frame, effect
 * and theme lists. Setup points api.url and content.url at it, deletes ApiManager's stored token
 * and clears the manager. Teardown stops the server, clears both properties and stops Koin. Each
 * download test opens one tab and waits for a category and an item from the server. It taps the
 * item with the download view watched, checks the saved file and the editor's path, then stops the
 * server, selects item 0 and taps again to show the saved file is reused. The last test starts
 * with the server down and brings it back on the same port.
 */
package com.obrinex.videotemplate.screen.edit

import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Color
import android.os.Looper
import android.view.View
import com.obrinex.videoeditor.videomaker.videotemplate.R
import com.obrinex.videotemplate.api.ApiManager
import com.obrinex.videotemplate.startup.WorkManagerInitializer
import com.orhanobut.hawk.Hawk
import org.junit.After
import org.junit.Assert.assertEquals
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
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.ShadowToast
import server.ContentServer
import java.io.File
import java.time.Duration

/**
 * The editor's online frames, effects and themes from the content server stand-in: each is
 * downloaded on a first tap and applied, then applied from its file with the server gone.
 */
@RunWith(RobolectricTestRunner::class)
class EditOnlineTest {
    @get:Rule
    val media = TemporaryFolder()
    private val app = RuntimeEnvironment.getApplication()
    private lateinit var server: ContentServer

    @Before
    fun initialize() {
        WorkManagerInitializer().create(app)
        ShadowMediaPlayer.setMediaInfoProvider { ShadowMediaPlayer.MediaInfo(3000, 0) }
        server = ContentServer(File("stubs/content"), 0)
        // api.url ends in a slash, while content.url is the bare address.
        System.setProperty("api.url", server.url() + "/")
        System.setProperty("content.url", server.url())
        // Removed so no token left by an earlier test is sent to this server.
        Hawk.delete(ApiManager.KEY_TOKEN)
        ApiManager.clear()
    }

    @After
    fun end() {
        server.stop()
        System.clearProperty("api.url")
        System.clearProperty("content.url")
        stopKoin()
    }

    /**
     * Advances the main looper in 50 ms steps; a millis value below 50 gives no steps at all.
     */
    private fun idle(millis: Long = 1000) = repeat((millis / 50).toInt()) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
    }

    /**
     * Allows 15 seconds of wall time, since downloads travel over a socket.
     */
    private fun until(test: () -> Boolean) {
        val deadline = System.currentTimeMillis() + 15_000
        while (!test() && System.currentTimeMillis() < deadline) idle(100)
        assertTrue(test())
    }

    /**
     * tab is the string resource of the option's label. The photos are plain gray, as only the
     * lists matter here.
     */
    private fun open(tab: Int): EditActivity {
        val photos = ArrayList(List(3) { i ->
            File(media.root, "p$i.jpg").apply {
                outputStream().use { Bitmap.createBitmap(90, 160, Bitmap.Config.ARGB_8888).apply { eraseColor(Color.GRAY) }.compress(Bitmap.CompressFormat.JPEG, 90, it) }
            }.absolutePath
        })
        val intent = Intent(app, EditActivity::class.java).putStringArrayListExtra("EXTRA_LIST_IMAGE", photos)
        val editor = Robolectric.buildActivity(EditActivity::class.java, intent).setup().get()
        idle()
        // The tab is switched only after the first idle, once the option list has been built.
        editor.subOptionAdapter!!.onItemClick!!(editor.optionItems.indexOfFirst { it.name == editor.getString(tab) })
        idle()
        return editor
    }

    /** Taps [tap] with the download view watched: it must show while the file comes. */
    private fun download(editor: EditActivity, tap: () -> Unit) {
        tap()
        // Checked right after the tap, before any idle, so the view must show synchronously. The
        // test then waits until it hides.
        assertEquals(View.VISIBLE, editor.binding.dialogDownload.visibility)
        until { editor.binding.dialogDownload.visibility != View.VISIBLE }
    }

    @Test
    fun anOnlineFrameIsDownloadedAppliedAndThenUsedFromItsFile() {
        val editor = open(R.string.frame)
        val frames = editor.frameFragment
        // Tags come from the server, so the test waits for Basic to appear before choosing it.
        until { frames.tagItems.any { it.name == "Basic" } }
        frames.onTagSelected(frames.tagItems.indexOfFirst { it.name == "Basic" })
        until { frames.frameItems.any { it.name == "bottom_bar" } }
        // Kept as a lambda so the same tap can be repeated after the server is stopped.
        val tap = { frames.frameAdapter!!.itemClickListener!!(frames.frameItems.indexOfFirst { it.name == "bottom_bar" }) }
        download(editor, tap)
        val file = File(app.filesDir, "frame_download/bottom_bar.json")
        // The downloaded file must match the served file's text exactly.
        assertEquals(file.readText(), File("stubs/content/frames/Basic/bottom_bar.json").readText())
        // Both sides go through File, so the stored path and the expected one are compared in the
        // same form.
        assertEquals(file.path, File(editor.framePath).path)
        until { editor.renderer.frameAnimation != null }

        server.stop()
        // Item 0 clears the frame, as the empty framePath shows, so the next tap has to set it
        // again.
        frames.frameAdapter!!.itemClickListener!!(0)
        assertEquals("", editor.framePath)
        tap()
        // With the server gone, the second tap still sets framePath, so the frame must come from
        // the saved file.
        idle()
        assertEquals(file.path, File(editor.framePath).path)
    }

    @Test
    fun anOnlineProEffectIsDownloadedAppliedAndMarksTheExportPro() {
        val editor = open(R.string.effect)
        val effects = editor.effectFragment
        until { effects.categories.any { it.name == "Color" } }
        effects.onTagSelected(effects.categories.indexOfFirst { it.name == "Color" })
        until { effects.items.any { it.name == "blue_fade_pro" } }
        val tap = { effects.effectAdapter!!.itemClickListener!!(effects.items.indexOfFirst { it.name == "blue_fade_pro" }) }
        download(editor, tap)
        val file = File(app.filesDir, "effect_download/blue_fade_pro.json")
        assertTrue(file.exists())
        assertEquals(file.path, File(editor.effectPath).path)
        until { editor.renderer.effectAnimation != null }
        // Choosing this pro effect must switch on the export's pro badge.
        assertEquals(View.VISIBLE, editor.binding.icProExport.visibility)

        server.stop()
        effects.effectAdapter!!.itemClickListener!!(0)
        tap()
        idle()
        assertEquals(file.path, File(editor.effectPath).path)
    }

    @Test
    fun anOnlineThemeIsDownloadedUnpackedAndApplied() {
        val editor = open(R.string.theme)
        val themes = editor.templateFragment
        until { themes.tags.any { it.name == "Basic" } }
        themes.tagAdapter!!.onItemClick!!(themes.tags.indexOfFirst { it.name == "Basic" })
        until { themes.templates.any { it.name == "Sunny" } }
        val tap = { themes.templateAdapter!!.onItemSelected!!(themes.templates.indexOfFirst { it.name == "Sunny" }) }
        download(editor, tap)
        // The theme unpacks into frame, effect and track folders, and each editor path must be the
        // first file listed in its folder.
        val folder = File(app.filesDir, "template_downloaded/Sunny")
        assertEquals(File(folder, "frame").listFiles()!![0].path, File(editor.framePath).path)
        assertEquals(File(folder, "effect").listFiles()!![0].path, File(editor.effectPath).path)
        assertEquals(File(folder, "track").listFiles()!![0].path, File(editor.musicPath).path)

        server.stop()
        themes.templateAdapter!!.onItemSelected!!(0)
        assertEquals("", editor.framePath)
        tap()
        idle()
        assertEquals(File(folder, "frame").listFiles()!![0].path, File(editor.framePath).path)
    }

    @Test
    fun withTheServerGoneTheEffectTabOffersToLoadAgainAndLoadsOnceItIsBack() {
        // Stopped before opening, so the first category load fails.
        server.stop()
        val editor = open(R.string.effect)
        val effects = editor.effectFragment
        // After the failure, the list ends with a load-more entry and only the featured category
        // remains.
        until { effects.items.last().name == editor.getString(R.string.load_more) }
        assertEquals(editor.getString(R.string.load_failed_try_again), ShadowToast.getTextOfLatestToast())
        assertEquals(listOf(editor.getString(R.string.featured)), effects.categories.map { it.name })

        // A new server on the old port, so the URLs set in setup still reach it. Teardown then
        // stops this one.
        server = ContentServer(File("stubs/content"), java.net.URI(server.url()).port)
        // Tapping the last item, the load-more entry, retries the load. Color and Light must then
        // follow Featured.
        effects.effectAdapter!!.itemClickListener!!(effects.items.size - 1)
        until { effects.categories.map { it.name } == listOf(editor.getString(R.string.featured), "Color", "Light") }
    }
}
