/*
 * Drives MyVideoActivity and PreviewVideoActivity in Robolectric over real MP4 files that ffmpeg
 * writes into VideoFileUtils.videoTemplateFolder. initialize empties that folder and writes three
 * clips of 1, 2 and 3 seconds whose modification times are one day apart. It then grants the
 * storage permission and installs MediaStoreStandIn two levels above the folder. screen builds the
 * activity and idles 2 s, row fetches a row's binding, menu picks a popup item, and rename and
 * confirmDelete drive the dialogs. Each delete needs the dialog's yes, then media.agree(), then a
 * RESULT_OK dispatched for the system's delete request.
 */
package com.obrinex.videotemplate.screen.my_video

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import com.obrinex.videotemplate.screen.library.LibraryActivity
import android.widget.EditText
import app.dialog2.RenameDialog
import app.videolist.MyVideoAdapter
import com.obrinex.videotemplate.screen.preview_video.PreviewVideoActivity
import org.junit.Assert.assertTrue
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowPopupMenu
import android.view.View
import app.billing.VideoFileUtils
import com.obrinex.videoeditor.videomaker.videotemplate.R
import com.obrinex.videotemplate.startup.WorkManagerInitializer
import host.MediaStoreStandIn
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.io.File
import java.time.Duration

/** My videos over three videos in the device's DCIM/vid_template, as MediaStore lists them. */
@RunWith(RobolectricTestRunner::class)
class MyVideoActivityTest {
    private val app = RuntimeEnvironment.getApplication()
    /**
     * The folder path comes from VideoFileUtils, so files land exactly where the screen reads
     * them.
     */
    private val folder = File(VideoFileUtils.videoTemplateFolder)
    private lateinit var media: MediaStoreStandIn

    @Before
    fun initialize() {
        WorkManagerInitializer().create(app)
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE)
        folder.mkdirs()
        // Leftovers are removed so only this test's files exist; listFiles returns null when the
        // folder is missing, and then nothing is deleted.
        folder.listFiles()?.forEach { it.delete() }
        for (i in 1..3) {
            val video = File(folder, "video_$i.mp4")
            // lavfi testsrc generates a clip of 160x280 at 10 fps, and duration=$i makes video_i
            // last i seconds, which is why video_3 shows 00:03. -y overwrites, and waitFor blocks
            // until the file is written.
            ProcessBuilder("ffmpeg", "-v", "error", "-y", "-f", "lavfi", "-i", "testsrc=size=160x280:rate=10:duration=$i",
                "-pix_fmt", "yuv420p", video.path).start().waitFor()
            // Each file is one day (86,400,000 ms) newer than the previous one, so video_3 is the
            // newest and video_1 the oldest. That gives the newest-first order asserted below.
            video.setLastModified(1_700_000_000_000L + i * 86_400_000L)
        }
        // MediaStoreStandIn is installed on the folder's grandparent after all three files exist.
        media = MediaStoreStandIn.install(folder.parentFile!!.parentFile!!)
    }

    @After
    fun end() {
        stopKoin()
    }

    /**
     * Runs seconds × 20 rounds, each advancing the looper 50 ms and sleeping 5 ms of real time.
     * For example, idle(2.0) is 40 rounds, or 2 s of looper time.
     */
    private fun idle(seconds: Double) = repeat((seconds * 20).toInt()) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
        Thread.sleep(5)
    }

    private fun screen() = Robolectric.buildActivity(MyVideoActivity::class.java).setup().get().also { idle(2.0) }

    /**
     * findViewHolderForAdapterPosition returns null for a row that is not laid out, and the cast
     * then throws.
     */
    private fun row(screen: MyVideoActivity, position: Int) =
        (screen.binding.rcl.findViewHolderForAdapterPosition(position) as MyVideoAdapter.ViewHolder).binding

    /** The row's menu item, as a user picks it from the menu its more icon opens. */
    private fun menu(screen: MyVideoActivity, position: Int, item: Int) {
        row(screen, position).icMore.performClick()
        // performIdentifierAction runs the item with this id on the popup that the click just
        // opened, as a tap would.
        ShadowPopupMenu.getLatestPopupMenu().menu.performIdentifierAction(item, 0)
        idle(0.5)
    }

    @Test
    fun theListShowsEachVideoNewestFirst() {
        val screen = screen()
        assertEquals(listOf("video_3", "video_2", "video_1"), screen.videoList.map { it.name })
        val first = row(screen, 0)
        // The first row shows the name without its extension, the 3-second length and the file's
        // date in dd.MM.yyyy form.
        assertEquals(listOf("video_3", "00:03", "17.11.2023"), listOf(first.txtName.text, first.txtTime.text, first.txtDate.text).map { "$it" })
        assertEquals(View.GONE, screen.binding.layoutEmpty.visibility)
    }

    @Test
    fun aTapOpensThePreviewWhichPlaysTheVideoAndPauses() {
        val screen = screen()
        row(screen, 1).layout.performClick()
        // Robolectric does not launch the started intent, so the test builds the preview from it.
        val preview = Robolectric.buildActivity(PreviewVideoActivity::class.java, shadowOf(app).nextStartedActivity).setup().get()
        idle(1.0)
        // Row 1 is video_2, so the player's current item must point at that file's path.
        assertEquals(File(folder, "video_2.mp4").path, preview.player!!.currentMediaItem!!.localConfiguration!!.uri.path)
        assertTrue(preview.player!!.playWhenReady)
        // icPlay toggles playback, so a tap while playing pauses.
        preview.binding.icPlay.performClick()
        assertEquals(false, preview.player!!.playWhenReady)
    }

    @Test
    fun thePreviewSharesAndDeletesItsVideoThenGoesBackToTheList() {
        val screen = screen()
        row(screen, 0).layout.performClick()
        val preview = Robolectric.buildActivity(PreviewVideoActivity::class.java, shadowOf(app).nextStartedActivity).setup().get()
        idle(1.0)
        preview.binding.icShare.performClick()
        // Sharing goes through a chooser whose EXTRA_INTENT holds the actual send intent.
        val send = shadowOf(app).nextStartedActivity.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals("video_3.mp4", send.getParcelableExtra<Uri>(Intent.EXTRA_STREAM)!!.lastPathSegment)
        preview.binding.icDelete.performClick()
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.btn_yes)!!.performClick()
        idle(0.5)
        // media.agree() runs before the result is dispatched, as if the user allowed the system's
        // delete request.
        media.agree()
        // The RESULT_OK is delivered under the request code of the preview's last IntentSender
        // request.
        preview.activityResultRegistry.dispatchResult(shadowOf(preview).lastIntentSenderRequest.requestCode, Activity.RESULT_OK, null)
        idle(1.0)
        assertEquals(false, File(folder, "video_3.mp4").exists())
        // After its video is deleted, the preview starts MyVideoActivity again.
        assertEquals(MyVideoActivity::class.java.name, shadowOf(app).nextStartedActivity.component?.className)
    }

    /** Renames the first row's video from its menu's rename dialog. */
    private fun rename(screen: MyVideoActivity, name: String) {
        menu(screen, 0, R.id.rename)
        // The cast fails unless the latest dialog is a RenameDialog.
        val dialog = ShadowDialog.getLatestDialog() as RenameDialog
        dialog.findViewById<EditText>(R.id.edt_input)!!.setText(name)
        dialog.findViewById<View>(R.id.btn_ok)!!.performClick()
        idle(1.0)
    }

    @Test
    fun renameChangesTheFileAndItsRow() {
        val screen = screen()
        rename(screen, "holiday")
        assertTrue(File(folder, "holiday.mp4").exists())
        // The old file must be gone and row 0 must carry the new name.
        assertEquals(listOf(false, "holiday"), listOf(File(folder, "video_3.mp4").exists(), screen.videoList[0].name))
    }

    @Test
    fun renamingAVideoNamedLikeItsFolderChangesOnlyTheFileName() {
        // Renaming the newest video to vid.mp4 gives it a name that also begins its folder's name
        // vid_template.
        File(folder, "video_3.mp4").renameTo(File(folder, "vid.mp4"))
        val screen = screen()
        rename(screen, "holiday")
        // Only the file name may change; the folder part of the path must stay as it was.
        assertEquals(File(folder, "holiday.mp4").path, screen.videoList[0].path)
    }

    @Test
    fun shareSendsAChooserWithTheContentUri() {
        val screen = screen()
        row(screen, 0).icShare.performClick()
        val chooser = shadowOf(app).nextStartedActivity
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        val send = chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        val uri = send.getParcelableExtra<Uri>(Intent.EXTRA_STREAM)!!
        // The stream must be a content URI whose last segment is the file name.
        assertEquals(listOf("content", "video_3.mp4"), listOf(uri.scheme, uri.lastPathSegment))
    }

    /** The user confirms in DeleteVideoDialog, then allows the system's delete request. */
    private fun confirmDelete(screen: MyVideoActivity) {
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.btn_yes)!!.performClick()
        idle(0.5)
        media.agree()
        // Unlike the preview test, the result is dispatched through the list screen's own
        // registry.
        screen.activityResultRegistry.dispatchResult(shadowOf(screen).lastIntentSenderRequest.requestCode, Activity.RESULT_OK, null)
        idle(0.5)
    }

    @Test
    fun deletingOneFromItsMenuAndTwoSelectedLeavesTheEmptyState() {
        val screen = screen()
        // Deletes row 0, which is video_3.
        menu(screen, 0, R.id.delete)
        confirmDelete(screen)
        assertEquals(listOf("video_2", "video_1"), screen.videoList.map { it.name })
        // A long press on video_2 starts selection, and the tap on row 1 adds video_1, so icDelete
        // removes both remaining videos.
        row(screen, 0).layout.performLongClick()
        idle(0.5)
        row(screen, 1).layout.performClick()
        screen.binding.icDelete.performClick()
        confirmDelete(screen)
        // The folder on disk must end up empty, not just the list.
        assertEquals(emptyList<String>(), folder.list()!!.toList())
        assertEquals(0, screen.videoList.size)
        assertEquals(View.VISIBLE, screen.binding.layoutEmpty.visibility)
    }

    @Test
    fun selectAllTicksEveryRowAndASecondTapClearsThem() {
        val screen = screen()
        row(screen, 0).layout.performLongClick()
        idle(0.5)
        // In selection mode icIap toggles select-all: the first tap ticks every row and the second
        // clears them.
        screen.binding.icIap.performClick()
        assertEquals(listOf(true, true, true), screen.videoList.map { it.selected })
        screen.binding.icIap.performClick()
        assertEquals(listOf(false, false, false), screen.videoList.map { it.selected })
    }

    @Test
    fun noVideosShowTheEmptyStateWhoseButtonOpensThePhotoLibrary() {
        // The folder is emptied before the screen is built, so it opens straight into the empty
        // state.
        folder.listFiles()?.forEach { it.delete() }
        val screen = screen()
        assertEquals(View.VISIBLE, screen.binding.layoutEmpty.visibility)
        val now = SystemClock.uptimeMillis()
        // A down then an up at the same instant reaches any touch listener on the view, which
        // performClick alone would not.
        screen.binding.createVideo.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 0f, 0f, 0))
        screen.binding.createVideo.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 0f, 0f, 0))
        idle(1.0)
        assertEquals(LibraryActivity::class.java.name, shadowOf(app).nextStartedActivity.component?.className)
    }
}
