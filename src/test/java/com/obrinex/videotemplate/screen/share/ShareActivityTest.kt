/*
 * Runs the editor's Quality dialog and export through ShareActivity's render, with native graphics
 * so Bitmaps hold real pixels. initialize starts WorkManager and installs EncoderStandIn and
 * BoundServicesStandIn. It also points external storage two levels above the export folder and has
 * ShadowMediaPlayer report each source's length as measured by ffprobe. photo writes solid-colour
 * JPEGs into a TemporaryFolder. editor opens EditActivity on four photos at 320p and a chosen
 * frame rate, and shareScreen opens ShareActivity for one photo at 320x560. finish waits for the
 * export overlay to close before the tests check the file, the sharing, cancelling and the rating
 * prompt.
 */
package com.obrinex.videotemplate.screen.share

import android.content.Intent
import android.content.pm.PackageInfo
import android.net.Uri
import app.billing.VideoFileUtils
import app.rating.RateDialog
import base.sharedPreferences
import com.obrinex.videoeditor.videomaker.videotemplate.R
import android.graphics.Bitmap
import android.graphics.Color
import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import androidx.test.platform.app.InstrumentationRegistry
import app.dialog.QualityDialog
import com.obrinex.videotemplate.screen.edit.EditActivity
import com.obrinex.videotemplate.startup.WorkManagerInitializer
import host.BoundServicesStandIn
import host.EncoderStandIn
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
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowEnvironment
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.util.DataSource
import java.io.File
import java.time.Duration

/** The editor's Quality and Export as a user runs them, through the share screen's render. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class ShareActivityTest {
    private val app = RuntimeEnvironment.getApplication()

    @get:Rule
    val temp = TemporaryFolder()

    /** A real-sized photo of one colour, as a camera leaves it. */
    private fun photo(name: String, color: Int) = File(temp.root, name).apply {
        // Draws a 720x1280 bitmap filled with one colour, saves it as a JPEG at quality 90, and
        // returns the file's path.
        outputStream().use { Bitmap.createBitmap(720, 1280, Bitmap.Config.ARGB_8888).apply { eraseColor(color) }.compress(Bitmap.CompressFormat.JPEG, 90, it) }
    }.path

    @Before
    fun initialize() {
        WorkManagerInitializer().create(app)
        EncoderStandIn.install()
        BoundServicesStandIn.install()
        // The export folder is read once a process; the storage it lies in stays the same.
        ShadowEnvironment.setExternalStorageDirectory(File(VideoFileUtils.videoTemplateFolder).parentFile!!.parentFile!!.toPath())
        // Every media source reports its ffprobe length in milliseconds and a preparation delay of
        // 0.
        ShadowMediaPlayer.setMediaInfoProvider { ShadowMediaPlayer.MediaInfo(length(it), 0) }
    }

    @After
    fun end() {
        stopKoin()
    }

    private fun length(source: DataSource): Int {
        // DataSource keeps its path in the private field dataSource, which is read by reflection.
        val path = DataSource::class.java.getDeclaredField("dataSource").apply { isAccessible = true }.get(source)
        // ffprobe prints seconds, which are scaled to milliseconds, so "8.000000" gives 8000;
        // output that does not parse counts as 0.
        return ((probe("$path", "format=duration").toDoubleOrNull() ?: 0.0) * 1000).toInt()
    }

    /**
     * csv=p=0 prints only the values, comma-separated with one line per section. That is why a
     * video with one audio stream reads "h264,320,560\naac".
     */
    private fun probe(path: String, entries: String) = ProcessBuilder("ffprobe", "-v", "error", "-show_entries", entries, "-of", "csv=p=0", path)
        .start().inputStream.bufferedReader().readText().trim()

    private fun idle(seconds: Double) = repeat((seconds * 20).toInt()) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
        Thread.sleep(5)
    }

    private fun press(view: View) {
        val now = SystemClock.uptimeMillis()
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 0f, 0f, 0))
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 0f, 0f, 0))
        idle(1.0)
    }

    /**
     * The controller is kept so a test can recreate the editor, as on a rotation.
     */
    private lateinit var controller: ActivityController<EditActivity>

    /** The editor with four photos, its quality set to 320p at the given frame rate through the dialog. */
    private fun editor(fps: View.(QualityDialog) -> View): EditActivity {
        val photos = listOf(Color.RED, Color.GREEN, Color.BLUE, Color.YELLOW).mapIndexed { i, color -> photo("p$i.jpg", color) }
        val intent = Intent(app, EditActivity::class.java).putStringArrayListExtra("EXTRA_LIST_IMAGE", ArrayList(photos))
        val edit = Robolectric.buildActivity(EditActivity::class.java, intent).also { controller = it }.setup().get()
        idle(2.0)
        press(edit.binding.txtQuality)
        val dialog = ShadowDialog.getLatestDialog() as QualityDialog
        dialog.binding.txt320p.performClick()
        // The label that fps returns is clicked after 320p has been picked.
        dialog.binding.root.fps(dialog).performClick()
        press(dialog.binding.btnOk)
        return edit
    }

    @Test
    fun qualityKeepsThePickedChoice() {
        val edit = editor { it.binding.txt24fps }
        // 320p must give resolutionHeight 320 and a 320x560 video at 24 fps.
        assertEquals(listOf(320, 320, 560, 24), listOf(edit.resolutionHeight, edit.videoWidth, edit.videoHeight, edit.fps))
        press(edit.binding.txtQuality)
        val dialog = ShadowDialog.getLatestDialog() as QualityDialog
        // When the dialog reopens, the earlier picks must show in the selected colour.
        assertEquals(dialog.selectedColor, dialog.binding.txt320p.currentTextColor)
        assertEquals(dialog.selectedColor, dialog.binding.txt24fps.currentTextColor)
        // A label moves the bar to its own tick: the last one is 720 with 720 at most, 1080 with 1080.
        dialog.binding.txt720p.performClick()
        assertEquals(listOf(100, dialog.selectedColor), listOf(dialog.binding.seekbarQuality.progress, dialog.binding.txt720p.currentTextColor))
        press(dialog.binding.btnOk)
        // commit writes the preference synchronously, so the dialog opened next already offers
        // 1080.
        sharedPreferences!!.edit().putInt("PREFS_QUALITY", 1080).commit()
        press(edit.binding.txtQuality)
        val full = ShadowDialog.getLatestDialog() as QualityDialog
        full.binding.txt1080p.performClick()
        assertEquals(listOf(100, full.selectedColor), listOf(full.binding.seekbarQuality.progress, full.binding.txt1080p.currentTextColor))
        press(full.binding.btnOk)
        assertEquals(1080, edit.resolutionHeight)
    }

    @Test
    fun aProSettingWithoutPremiumLeadsToThePaywall() {
        val edit = editor { it.binding.txt60fps }
        press(edit.binding.txtExport)
        // single fails unless exactly one export sheet is attached.
        val sheet = edit.supportFragmentManager.fragments.filterIsInstance<exportdialog.ProgressDialog>().single()
        sheet.requireView().findViewById<View>(com.obrinex.videoeditor.videomaker.videotemplate.R.id.txt_upgrade)!!.performClick()
        val started = shadowOf(edit).nextStartedActivityForResult
        assertEquals(com.obrinex.videotemplate.screen.bill.BillActivity::class.java.name, started.intent.component?.className)
        assertEquals(1103, started.requestCode)
        // The sheet outlives a rotation: the editor comes back with it showing.
        press(edit.binding.txtExport)
        // recreate tears the activity down and builds a new one, as a configuration change does.
        val rotated = controller.recreate().get()
        assertEquals(1, rotated.supportFragmentManager.fragments.filterIsInstance<exportdialog.ProgressDialog>().size)
    }

    @Test
    fun aFreeExportRendersTheVideoWithItsMusicAndPlaysIt() {
        // Emptying the export folder first lets the list check below see only the new video.
        File(VideoFileUtils.videoTemplateFolder).listFiles()?.forEach { it.delete() }
        val edit = editor { it.binding.txt30fps }
        val song = File(temp.root, "song.mp3")
        // Writes a 20-second 440 Hz tone and fails unless ffmpeg exits with 0.
        assertEquals(0, ProcessBuilder("ffmpeg", "-v", "error", "-f", "lavfi", "-i", "sine=frequency=440:duration=20", song.path).start().waitFor())
        edit.musicPath = song.path
        press(edit.binding.txtExport)
        idle(3.0)
        // The share screen is built from the intent the export started.
        val share = Robolectric.buildActivity(ShareActivity::class.java, shadowOf(app).nextStartedActivity).setup().get()
        finish(share)
        val video = File(share.videoRenderPath)
        assertEquals(listOf(video.name), File(VideoFileUtils.videoTemplateFolder).list()!!.toList())
        // The file must hold h264 video at 320x560 and an aac audio stream.
        assertEquals("h264,320,560\naac", probe(video.path, "stream=codec_name,width,height"))
        // The 20-second song does not lengthen the video: the file must last 8 s within 0.1 s.
        assertEquals(8.0, probe(video.path, "format=duration").toDouble(), 0.1)
        press(share.binding.bgPlay)
        assertTrue(share.player!!.playWhenReady)
    }

    /** Waits (at most two minutes) for the share screen's export overlay to close. */
    private fun finish(share: ShareActivity) {
        var waited = 0
        // Runs at most 120 rounds of idle(1.0) and stops early once the overlay is hidden. On
        // timeout it does not fail, so the assertions that follow report it.
        while (share.binding.layoutExport.layoutContent.visibility == View.VISIBLE && waited++ < 120) idle(1.0)
    }

    /** The share screen as the editor opens it, for its one photo (no music). */
    private fun shareScreen(): ShareActivity {
        val photo = arrayListOf(photo("p1.jpg", Color.RED))
        // An EditActivity is set up with the photo first. The share screen is then built from an
        // intent carrying only the width and height.
        Robolectric.buildActivity(EditActivity::class.java, Intent(app, EditActivity::class.java).putStringArrayListExtra("EXTRA_LIST_IMAGE", photo)).setup()
        val intent = Intent(app, ShareActivity::class.java).putExtra("EXTRA_VIDEO_WIDTH", 320).putExtra("EXTRA_VIDEO_HEIGHT", 560)
        return Robolectric.buildActivity(ShareActivity::class.java, intent).setup().get()
    }

    @Test
    fun aNamedAppGetsTheVideosContentUri() {
        shadowOf(app.packageManager).installPackage(PackageInfo().apply { packageName = "com.whatsapp" })
        val share = shareScreen()
        finish(share)
        // Taps the third platform row.
        share.binding.rclPlatform.findViewHolderForAdapterPosition(2)!!.itemView.performClick()
        val sent = shadowOf(app).nextStartedActivity
        assertEquals(listOf(Intent.ACTION_SEND, "com.whatsapp"), listOf(sent.action, sent.`package`))
        val uri = sent.getParcelableExtra<Uri>(Intent.EXTRA_STREAM)!!
        assertEquals("content", uri.scheme)
        // The URI's last segment must be the rendered file's name.
        assertTrue(share.videoRenderPath.endsWith(uri.lastPathSegment!!))

        // Back from the other app, the preview plays again.
        InstrumentationRegistry.getInstrumentation().callActivityOnStop(share)
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(share)
        press(share.binding.bgPlay)
        assertTrue(share.player!!.playWhenReady)
    }

    @Test
    fun cancelStopsTheRenderAndLeaves() {
        val share = shareScreen()
        press(share.binding.layoutExport.txtCancel)
        // txt_yes confirms the cancel dialog.
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.txt_yes)!!.performClick()
        idle(1.0)
        val thread = share.renderService!!.renderThread!!
        // Waits up to 10 s for the render thread to end before the thread is asserted dead.
        thread.join(10_000)
        assertTrue(share.isFinishing)
        assertTrue(!thread.isAlive)
        // After cancelling, the tracking helper must no longer hold an encoder.
        assertEquals(null, share.trackingHelper.value.encoder)
    }

    @Test
    fun theRateDialogComesEverySecondExport() {
        val share = shareScreen()
        finish(share)
        share.onExportFinished()
        share.onExportFinished()
        // getShownDialogs counts every dialog shown during the test, so the first render plus
        // these two calls must show exactly two rating prompts.
        assertEquals(2, ShadowDialog.getShownDialogs().count { it is RateDialog })
    }

    @Test
    fun aBadRatingMailsFeedbackThenNoMorePrompts() {
        val share = shareScreen()
        finish(share)
        // The rating prompt must be the latest dialog once the first render ends.
        val rate = ShadowDialog.getLatestDialog() as RateDialog
        rate.binding.icBad.performClick()
        rate.binding.btnDone.performClick()
        val mail = shadowOf(app).nextStartedActivity.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        // The feedback mail goes through a chooser and uses ask_for_help as its subject.
        assertEquals(listOf(Intent.ACTION_SENDTO, share.getString(R.string.ask_for_help)), listOf(mail.action, mail.getStringExtra(Intent.EXTRA_SUBJECT)))
        share.onExportFinished()
        share.onExportFinished()
        // After a bad rating, the two later exports add no prompt, so the count stays at one.
        assertEquals(1, ShadowDialog.getShownDialogs().count { it is RateDialog })
    }
}
