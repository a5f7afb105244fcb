/*
 * Opens EvmeRexActivity on a one-second ffmpeg clip saved at VideoFileUtils.createVideoPath() and
 * walks a user through it: the rating prompt on the first visit, playback, and sharing to a named
 * app before and after its package is installed. It then shares through the chooser and goes home.
 * initialize points external storage two levels above the template folder. idleUntil advances the
 * main looper until a condition holds and fails otherwise, and platform taps a share row by its
 * icon.
 */
package com.obrinex.videotemplate.screen.share_temp

import android.content.Intent
import android.content.pm.PackageInfo
import android.net.Uri
import android.os.Looper
import app.billing.VideoFileUtils
import app.rating.RateDialog
import callbacks4.MainActivity
import com.obrinex.videoeditor.videomaker.videotemplate.R
import com.obrinex.videotemplate.startup.WorkManagerInitializer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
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
import org.robolectric.shadows.ShadowEnvironment
import org.robolectric.shadows.ShadowToast
import java.io.File
import java.time.Duration

/** The template video's share screen, opened by the editor's export with the saved file. */
@RunWith(RobolectricTestRunner::class)
class EvmeRexActivityTest {
    private val app = RuntimeEnvironment.getApplication()

    @Before
    fun initialize() {
        WorkManagerInitializer().create(app)
        // On the device DCIM lies in external storage, which the app's file provider shares.
        ShadowEnvironment.setExternalStorageDirectory(File(VideoFileUtils.videoTemplateFolder).parentFile!!.parentFile!!.toPath())
    }

    @After
    fun end() {
        stopKoin()
    }

    private fun idleUntil(done: () -> Boolean) {
        // 400 rounds of 50 ms looper time plus 20 ms sleep each; unlike a silent wait, it throws
        // when time runs out.
        repeat(400) {
            if (done()) return
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
            Thread.sleep(20)
        }
        throw AssertionError("timed out")
    }

    /**
     * A row's adapter position is its icon's index in this list, so ic_whatsapp is 2 and
     * ic_more_share is 5. An icon not in the list gives -1, no view holder, and the !! throws.
     */
    private fun EvmeRexActivity.platform(icon: Int) =
        binding.rclPlatform.findViewHolderForAdapterPosition(listOf(R.drawable.ic_tiktok, R.drawable.ic_facebook,
            R.drawable.ic_whatsapp, R.drawable.ic_instagram, R.drawable.ic_messenger, R.drawable.ic_more_share).indexOf(icon))!!
            .itemView.performClick()

    @Test
    fun theSavedVideoPlaysAndIsSharedToANamedAppOrThroughTheChooser() {
        val saved = VideoFileUtils.createVideoPath()
        // A 160x284 clip one second long is written where the app saves its videos.
        ProcessBuilder("ffmpeg", "-v", "error", "-y", "-f", "lavfi", "-i", "testsrc=size=160x284:duration=1", "-pix_fmt", "yuv420p", saved)
            .start().waitFor()
        val share = Robolectric.buildActivity(EvmeRexActivity::class.java,
            Intent(app, EvmeRexActivity::class.java).putExtra("EXTRA_PATH_VIDEO_SAVED", saved)).setup().get()
        // Draining the looper lets the dialog that opens on the first visit show.
        shadowOf(Looper.getMainLooper()).idle()
        // The first visit asks for a rating.
        assertTrue(ShadowDialog.getLatestDialog() is RateDialog)
        ShadowDialog.getLatestDialog().dismiss()

        // The player's item must be the saved path parsed as a Uri.
        assertEquals(Uri.parse(saved), share.player!!.currentMediaItem!!.localConfiguration!!.uri)
        share.binding.bgPlay.performClick()
        assertTrue(share.player!!.playWhenReady)

        share.platform(R.drawable.ic_whatsapp)
        // Before the package is installed, the tap only shows a toast and starts nothing.
        assertEquals("Whatsapp " + app.getString(R.string.is_not_available), ShadowToast.getTextOfLatestToast())
        assertNull(shadowOf(app).nextStartedActivity)
        shadowOf(app.packageManager).installPackage(PackageInfo().apply { packageName = "com.whatsapp" })
        share.platform(R.drawable.ic_whatsapp)
        val toWhatsapp = shadowOf(app).nextStartedActivity
        assertEquals(Intent.ACTION_SEND to "com.whatsapp", toWhatsapp.action to toWhatsapp.`package`)
        val content = toWhatsapp.getParcelableExtra<Uri>(Intent.EXTRA_STREAM)!!
        // Reading the content URI through the content resolver must yield exactly the saved file's
        // byte count.
        assertEquals(File(saved).length(), app.contentResolver.openInputStream(content)!!.use { it.readBytes().size.toLong() })

        share.platform(R.drawable.ic_more_share)
        var chooser: Intent? = null
        // The chooser is polled for rather than read once, and the assignment inside the lambda
        // keeps the intent it finds.
        idleUntil { chooser = shadowOf(app).nextStartedActivity; chooser != null }
        assertEquals(Intent.ACTION_CHOOSER, chooser!!.action)
        assertEquals(content, chooser!!.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!.getParcelableExtra<Uri>(Intent.EXTRA_STREAM))

        share.binding.icHome.performClick()
        // Home must start MainActivity and finish this screen.
        assertEquals(MainActivity::class.java.name, shadowOf(app).nextStartedActivity.component?.className)
        assertTrue(share.isFinishing)
    }
}
