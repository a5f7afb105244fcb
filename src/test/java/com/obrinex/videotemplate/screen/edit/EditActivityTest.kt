/*
 * Opens EditActivity under Robolectric with three solid-colour 90x160 JPEGs and the effect, frame
 * and track assets copied into filesDir. It then drives each editor tab through its adapters'
 * callbacks. Setup runs the WorkManager initializer and makes every media file report 3000 ms.
 * Teardown stops Koin, so its global context does not outlive the test. The first test checks
 * playback timing, pause and seek, then that transition, background, duration, effect, frame and
 * theme choices reach the renderer. The second checks the music tab's round trip through
 * LibraryMusic.
 */
package com.obrinex.videotemplate.screen.edit

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Color
import android.os.Looper
import android.os.SystemClock
import android.view.View
import app.binding.FragmentDurationBinding
import com.obrinex.videoeditor.videomaker.videotemplate.R
import com.obrinex.videotemplate.screen.lib_music.LibraryMusic
import com.obrinex.videotemplate.startup.WorkManagerInitializer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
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
import java.io.File
import java.time.Duration

/** The slideshow editor with its built-in content, as the library opens it. */
@RunWith(RobolectricTestRunner::class)
class EditActivityTest {
    @get:Rule
    val media = TemporaryFolder()
    private val app = RuntimeEnvironment.getApplication()

    @Before
    fun initialize() {
        WorkManagerInitializer().create(app)
        // Every file the media player opens reports 3000 ms and prepares with no delay, so nothing
        // depends on decoding real audio.
        ShadowMediaPlayer.setMediaInfoProvider { ShadowMediaPlayer.MediaInfo(3000, 0) }
        // What the splash copies from the assets on a first start.
        listOf("effect", "frame", "track").forEach { File("src/main/assets/$it").copyRecursively(File(app.filesDir, it), true) }
    }

    @After
    fun end() {
        stopKoin()
    }

    /**
     * Advances the main looper in 50 ms steps rather than one jump. The default 1000 ms gives 20
     * steps, and any millis below 50 gives none.
     */
    private fun idle(millis: Long = 1000) = repeat((millis / 50).toInt()) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
    }

    /**
     * Polls for up to 10 seconds of wall time, advancing 100 ms of looper time per round. It then
     * asserts once more, so a timeout fails with the condition still false.
     */
    private fun until(test: () -> Boolean) {
        val deadline = System.currentTimeMillis() + 10_000
        while (!test() && System.currentTimeMillis() < deadline) idle(100)
        assertTrue(test())
    }

    private fun open(): EditActivity {
        // Three files, p0 to p2, each a single colour, so the renderer receives three distinct
        // images.
        val photos = listOf(Color.RED, Color.GREEN, Color.BLUE).mapIndexed { i, color ->
            File(media.root, "p$i.jpg").apply {
                outputStream().use { Bitmap.createBitmap(90, 160, Bitmap.Config.ARGB_8888).apply { eraseColor(color) }.compress(Bitmap.CompressFormat.JPEG, 90, it) }
            }.absolutePath
        }
        val intent = Intent(app, EditActivity::class.java).putStringArrayListExtra("EXTRA_LIST_IMAGE", ArrayList(photos))
        return Robolectric.buildActivity(EditActivity::class.java, intent).setup().get().also { idle() }
    }

    private fun tab(editor: EditActivity, name: Int) {
        // Chooses a tab by its localised label. indexOfFirst yields -1 if no option carries that
        // label, and the adapter receives that value unchanged.
        editor.subOptionAdapter!!.onItemClick!!(editor.optionItems.indexOfFirst { it.name == editor.getString(name) })
        idle()
    }

    @Test
    fun playsThePhotosAndEveryTabChangesThePreview() {
        val editor = open()
        assertEquals(3, editor.renderer.imageItems.size)
        val start = SystemClock.uptimeMillis()
        editor.binding.imgPlay.performClick()
        idle(2000)
        // 30 ticks a second.
        assertEquals((SystemClock.uptimeMillis() - start) * 30 / 1000.0, editor.playbackPosition.toDouble(), 2.0)
        assertEquals("00:02", editor.binding.txtTime.text.toString())
        editor.binding.imgPlay.performClick()
        val paused = editor.playbackPosition
        idle()
        // The position must not move across a further second of looper time while paused.
        assertEquals(paused, editor.playbackPosition)
        editor.binding.progressVidTime.progress = 50
        shadowOf(editor.binding.progressVidTime).onSeekBarChangeListener.onStopTrackingTouch(editor.binding.progressVidTime)
        // Setting progress alone does not seek; the stop-tracking callback does. Progress 50 must
        // land at position 90.
        assertEquals(90, editor.playbackPosition)

        val transitions = editor.transitionFragment.items
        editor.transitionFragment.adapter!!.onItemSelected!!(transitions.indexOfFirst { it.name == "Circle" })
        // The renderer updates after the tap, so the test waits until all three image styles carry
        // type 6.
        until { editor.renderer.imageStyles.size == 3 && editor.renderer.imageStyles.all { it.type == 6 } }

        tab(editor, R.string.background)
        // The background entry at position 3 must set the filter radius to 30.
        editor.backgroundFragment.binding.recyclerView.findViewHolderForAdapterPosition(3)!!.itemView.performClick()
        until { editor.renderer.filterSettings.value.radius == 30 }

        tab(editor, R.string.duration)
        val seekbar = (editor.durationFragment.binding as FragmentDurationBinding).seekbar
        // Progress 5 gives 5 seconds an image, so three images total 00:15 and the pro badge stays
        // hidden. Progress 9 shows the badge.
        seekbar.progress = 5
        shadowOf(seekbar).onSeekBarChangeListener.onStopTrackingTouch(seekbar)
        assertEquals(5f, editor.renderer.timePerImage)
        assertEquals("00:15", editor.binding.txtTimeTotal.text.toString())
        assertEquals(View.GONE, editor.binding.icProExport.visibility)
        seekbar.progress = 9
        shadowOf(seekbar).onSeekBarChangeListener.onStopTrackingTouch(seekbar)
        assertEquals(View.VISIBLE, editor.binding.icProExport.visibility)
        // Set back to 5, so the theme check below can expect the time per image to stay at 5.
        seekbar.progress = 5
        shadowOf(seekbar).onSeekBarChangeListener.onStopTrackingTouch(seekbar)

        tab(editor, R.string.effect)
        val effects = editor.effectFragment.items
        // The first effect with resId 0 is chosen. Its path must become effectPath at once, while
        // the animation only has to appear later.
        editor.effectFragment.effectAdapter!!.itemClickListener!!(effects.indexOfFirst { it.resId == 0 })
        assertEquals(effects.first { it.resId == 0 }.path, editor.effectPath)
        until { editor.renderer.effectAnimation != null }

        tab(editor, R.string.frame)
        val frames = editor.frameFragment.frameItems
        // Picks the first frame whose path lies under fileUtils.getFrameFolder, which is where
        // setup copied the frame assets.
        val frame = frames.indexOfFirst { it.path?.startsWith(editor.fileUtils.getFrameFolder(editor)) == true }
        editor.frameFragment.frameAdapter!!.itemClickListener!!(frame)
        assertEquals(frames[frame].path, editor.framePath)
        until { editor.renderer.frameAnimation != null }

        tab(editor, R.string.theme)
        // Applying Love 07 must set effect, frame and music together while keeping 5 seconds an
        // image.
        val theme = editor.templateFragment.templates.first { it.name == "Love 07" }
        editor.templateFragment.templateAdapter!!.onItemSelected!!(editor.templateFragment.templates.indexOf(theme))
        assertEquals(listOf(theme.effectPath, theme.framePath, theme.musicPath), listOf(editor.effectPath, editor.framePath, editor.musicPath))
        assertEquals(5f, editor.renderer.timePerImage)
        assertNotNull(editor.renderer.effectAnimation)
    }

    @Test
    fun theMusicTabOpensTheMusicLibraryForItsResult() {
        val editor = open()
        tab(editor, R.string.music)
        editor.musicFragment.binding.constraintMusic.performClick()
        // The music picker must be started for a result with request code 1102, which
        // receiveResult below answers.
        val started = shadowOf(editor).nextStartedActivityForResult
        assertEquals(LibraryMusic::class.java.name, started.intent.component?.className)
        assertEquals(1102, started.requestCode)

        // The copy is named Summer_Song.aac so the displayed name can be checked. It must read
        // "Summer song": the extension dropped, the underscore turned into a space, and the later
        // capital lower-cased.
        val song = File("src/main/assets/track/temp_004_it_is_your_birthday.aac").copyTo(File(media.root, "Summer_Song.aac")).path
        // Both extras carry the same path.
        val choice = Intent().putExtra("EXTRA_SUB_MUSIC", song).putExtra("EXTRA_MUSIC_NAME", song)
        shadowOf(editor).receiveResult(started.intent, Activity.RESULT_OK, choice)
        idle()
        assertEquals(song, editor.musicPath)
        assertEquals("Summer song", editor.musicFragment.binding.name.text.toString())
    }
}
