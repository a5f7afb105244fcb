/*
 * Drives the music library screen under Robolectric against a ContentServer serving stubs/content,
 * covering online tags and tracks, preview, download, licence copy, offline and refused-login
 * states, local listing and search, and trimming a local song into a result for the editor. Before
 * each test, start points the api.url and content.url properties at a fresh server, drops any Hawk
 * token and grants audio permission. After each test, stop shuts the server and Koin down. Local
 * songs are real files made by ffmpeg in a temporary Music folder. MediaStoreStandIn and
 * AudioStandIn are installed over that folder just before each activity is built. Asynchronous
 * work is awaited with until.
 */
package com.obrinex.videotemplate.screen.lib_music

import android.Manifest
import android.app.Activity
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.net.ConnectivityManager
import android.net.NetworkInfo
import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.billing.VideoFileUtils
import com.obrinex.videoeditor.videomaker.videotemplate.R
import com.obrinex.videotemplate.api.ApiManager
import com.obrinex.videotemplate.screen.edit.EditActivity
import com.obrinex.videotemplate.screen.lib_music.adapter.MusicOnlineAdapter
import com.obrinex.videotemplate.screen.lib_music.fragment_music.FragmentMusicOnline
import com.obrinex.videotemplate.screen.lib_music.model.music.ItemMusicOnline
import com.obrinex.videotemplate.startup.WorkManagerInitializer
import com.orhanobut.hawk.Hawk
import host.AudioStandIn
import host.MediaStoreStandIn
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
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
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowNetworkInfo
import org.robolectric.shadows.ShadowToast
import server.ContentServer
import java.io.File
import java.time.Duration

/** The music library as a user meets it, against the content server and media stand-ins. */
@RunWith(RobolectricTestRunner::class)
class LibraryMusicTest {
    /**
     * A new folder per test, so tones and the replacement content root never carry from one test
     * to the next.
     */
    @get:Rule
    val temp = TemporaryFolder()
    private val app = RuntimeEnvironment.getApplication()
    private lateinit var server: ContentServer
    private lateinit var music: File

    @Before
    fun start() {
        // Port 0 is passed, so the address is always read back through url() rather than assumed.
        server = ContentServer(File("stubs/content"), 0)
        // Set before open builds any activity, so the screen created later talks to this server;
        // only api.url carries a trailing slash.
        System.setProperty("api.url", server.url() + "/")
        System.setProperty("content.url", server.url())
        Hawk.init(app).build()
        // Removing the stored token and clearing ApiManager keeps a session from an earlier test
        // from skipping this test's login.
        Hawk.delete(ApiManager.KEY_TOKEN)
        ApiManager.clear()
        WorkManagerInitializer().create(app)
        // Granted up front so reading local music needs no permission prompt in the test.
        shadowOf(app).grantPermissions(Manifest.permission.READ_MEDIA_AUDIO)
        music = temp.newFolder("Music")
    }

    @After
    fun stop() {
        // stopKoin clears the global Koin context so the next test's setup can start it again.
        server.stop()
        stopKoin()
    }

    /** A tone of the given length made by ffmpeg, in the device's music folder. */
    private fun tone(name: String, seconds: Double) = File(music, name).also {
        // Uses ffmpeg's lavfi sine source for the given duration; the output format follows the
        // file's extension, so .mp3, .flac and .wma tones come from the same call.
        val make = ProcessBuilder("ffmpeg", "-v", "error", "-f", "lavfi", "-i", "sine=frequency=440:duration=$seconds", it.path)
        // A non-zero exit, including ffmpeg being absent, fails the test here instead of later
        // with an empty list.
        assertEquals(0, make.start().waitFor())
    }

    private fun open(): LibraryMusic {
        MediaStoreStandIn.install(music)
        AudioStandIn.install(music)
        // setup() runs the activity through create, start and resume; the pages are attached
        // afterwards, so the wait is for rcl_local to exist.
        return Robolectric.buildActivity(LibraryMusic::class.java).setup().get().also { activity ->
            until("the pages") { activity.findViewById<View>(R.id.rcl_local) != null }
        }
    }

    /**
     * Each round advances the main looper's clock by 50 ms and sleeps 10 ms of real time for
     * background threads, until done holds. The deadline is wall-clock time, so with the default
     * 20 s the looper clock may run far beyond 20 s first. The preview test relies on that.
     */
    private fun until(what: String, seconds: Int = 20, done: () -> Boolean) {
        val end = System.currentTimeMillis() + seconds * 1000
        while (!done()) {
            assertTrue("waited for $what", System.currentTimeMillis() < end)
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
            Thread.sleep(10)
        }
    }

    /**
     * Depth-first walk that collects the root itself and every descendant with the id, in child
     * order; T is unchecked and chosen by the caller.
     */
    @Suppress("UNCHECKED_CAST")
    private fun <T : View> views(root: View, id: Int): List<T> =
        if (root.id == id) listOf(root as T)
        else (root as? ViewGroup)?.let { g -> (0 until g.childCount).flatMap { views<T>(g.getChildAt(it), id) } }.orEmpty()

    /**
     * Reads only laid-out, visible children, so rows the adapter holds but has not bound, or has
     * hidden, are not counted.
     */
    private fun rows(list: RecyclerView) = (0 until list.childCount).map { list.getChildAt(it) }
        .filter { it.visibility == View.VISIBLE }.map { it.findViewById<TextView>(R.id.txt_name)!!.text.toString() }

    /**
     * Null until the online page has inflated its list under the activity's root.
     */
    private fun onlineList(activity: LibraryMusic) = views<RecyclerView>(activity.binding.root, R.id.rcl).firstOrNull()

    private fun text(activity: Activity, id: Int) = activity.findViewById<TextView>(id)!!.text.toString()

    /** Presses the range bar at from (a fraction of its track), drags to to and lets go. */
    private fun drag(bar: View, from: Float, to: Float) {
        // Assumes a 20 dp inset at each end of the track; for a 1000 px bar at density 1, x(0.25)
        // = 20 + 0.25 × 960 = 260 px.
        val thumb = 20 * bar.resources.displayMetrics.density
        fun x(f: Float) = thumb + f * (bar.width - 2 * thumb)
        val now = SystemClock.uptimeMillis()
        // All three events share one timestamp and y = 1, so the bar reads the gesture as a single
        // jump from x(from) to x(to).
        bar.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x(from), 1f, 0))
        bar.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE, x(to), 1f, 0))
        bar.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, x(to), 1f, 0))
    }

    /**
     * AudioStandIn reports milliseconds; dividing gives seconds as a Double.
     */
    private fun seconds(file: File) = AudioStandIn.length(file.path)!! / 1000.0

    @Test
    fun onlineTrackPreviewsDownloadsAndCopiesItsLicence() {
        val activity = open()
        until("the tags and tracks") { (onlineList(activity)?.childCount ?: 0) > 0 }
        val tabs = activity.supportFragmentManager.fragments.filterIsInstance<FragmentMusicOnline>().single()
            .binding.tabLayoutMusicOnline
        // The stub content yields two tags, and the first tag's page lists the single track Soft
        // tone.
        assertEquals(listOf("Calm", "Happy"), (0 until tabs.tabCount).map { tabs.getTabAt(it)!!.text.toString() })
        val list = onlineList(activity)!!
        assertEquals(listOf("Soft tone"), rows(list))
        // The item model is kept so its progress, playing and download fields can be polled
        // directly.
        val track = (list.adapter as MusicOnlineAdapter).list[0] as ItemMusicOnline

        list.getChildAt(0).performClick()
        // the playing row's endless spin runs the test's clock on to the preview's end
        until("the preview played") { track.currentDurationProgressBar == 100 && !track.isPlaying }
        assertEquals("00:02/00:02", activity.binding.txtDuration.text.toString())

        list.getChildAt(0).findViewById<View>(R.id.ic_down)!!.performClick()
        until("the download") { track.isDownloaded }
        assertEquals("100%", track.percentProgressBar)
        // The in-flight download count drops back to 0 once this download has finished.
        assertEquals(0, activity.numberMusicDownload)
        val file = File(VideoFileUtils.musicDownloadFolder + "Soft_Tone.wav")
        assertTrue(File("stubs/content/musics/Calm/Soft_Tone.wav").readBytes().contentEquals(file.readBytes()))
        // A finished download also becomes the track to cut and opens the trim panel with its file
        // name.
        assertEquals(file.path, activity.pathMusicToCut)
        until("the trim panel") { activity.binding.layoutCut.visibility == View.VISIBLE }
        assertEquals("Soft_Tone.wav", activity.binding.txtName.text.toString())

        list.getChildAt(0).findViewById<View>(R.id.ic_license)!!.performClick()
        val dialog = ShadowDialog.getLatestDialog()
        dialog.findViewById<View>(R.id.btn_copy)!!.performClick()
        val clipboard = activity.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        assertEquals("Soft Tone: a generated sine tone, free to use.", clipboard.primaryClip!!.getItemAt(0).text.toString())
    }

    @Test
    fun aThirdDownloadWaitsAndOfflineTagsReload() {
        // The real network info is saved so it can be restored before reconnecting; the
        // disconnected Wi-Fi info is set before open, so the first load sees no connection.
        val connectivity = app.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        val network = shadowOf(connectivity)
        val online = connectivity.activeNetworkInfo
        network.setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED,
            ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.DISCONNECTED))
        val activity = open()
        val tags = activity.supportFragmentManager.fragments.filterIsInstance<FragmentMusicOnline>().single().binding
        assertEquals(View.VISIBLE, tags.layoutReConnect.visibility)
        assertEquals(activity.getString(R.string.no_internet_found), tags.txtNoInternet.text.toString())

        network.setActiveNetworkInfo(online)
        tags.txtReconnect.performClick()
        until("the tags after reconnecting") { (onlineList(activity)?.childCount ?: 0) > 0 }
        assertEquals(View.GONE, tags.layoutReConnect.visibility)

        // Pretends two downloads are already running; the third is refused with the limit toast
        // and its item never enters the downloading state.
        activity.numberMusicDownload = 2
        val list = onlineList(activity)!!
        list.getChildAt(0).findViewById<View>(R.id.ic_down)!!.performClick()
        assertEquals(activity.getString(R.string.limit_2_music), ShadowToast.getTextOfLatestToast())
        assertFalse(((list.adapter as MusicOnlineAdapter).list[0] as ItemMusicOnline).isDownloading)
    }

    @Test
    fun aRefusedLoginShowsTheReload() {
        // The server is rebuilt over a root holding only an accounts file, so the login the screen
        // attempts is refused.
        server.stop()
        val root = temp.newFolder("content")
        File(root, "accounts.txt").writeText("user@example.com another-password\n")
        server = ContentServer(root, 0)
        System.setProperty("api.url", server.url() + "/")
        val activity = open()
        val tags = activity.supportFragmentManager.fragments.filterIsInstance<FragmentMusicOnline>().single().binding
        // Under Robolectric, uptimeMillis follows the looper clock that until advances, so the
        // check holds the failure to under 8 s of simulated time.
        val asked = SystemClock.uptimeMillis()
        until("the failure") { tags.layoutReConnect.visibility == View.VISIBLE }
        assertTrue("before the 8 s timeout", SystemClock.uptimeMillis() - asked < 8000)
        assertEquals(activity.getString(R.string.load_failed), tags.txtNoInternet.text.toString())
    }

    @Test
    fun localSongsAreListedAndSearched() {
        // Only the 12 s and 30 s tones should be listed. The 0.5 s and 5 s files stay out whatever
        // their format. Names appear without extension and with an upper-case first letter.
        tone("song.mp3", 30.0)
        tone("beat.mp3", 12.0)
        tone("blip.mp3", 0.5)
        tone("long.flac", 5.0)
        tone("long.wma", 5.0)
        val activity = open()
        val list = activity.findViewById<RecyclerView>(R.id.rcl_local)!!
        until("the local songs") { rows(list).size == 2 }
        assertEquals(listOf("Beat", "Song"), rows(list))

        val search = activity.findViewById<EditText>(R.id.edt_search)!!
        // An upper-case query still finds Song, so the match ignores case.
        search.setText("SON")
        until("the search") { rows(list) == listOf("Song") }
        search.setText("jazz")
        until("no result") { rows(list).isEmpty() }
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.txt_no_result)!!.visibility)
        activity.findViewById<View>(R.id.ic_clear_txt)!!.performClick()
        until("the cleared search") { rows(list) == listOf("Beat", "Song") }
        // The no-result label goes INVISIBLE, not GONE, once the search is cleared.
        assertEquals(View.INVISIBLE, activity.findViewById<View>(R.id.txt_no_result)!!.visibility)
    }

    @Test
    fun noSongLongEnoughShowsTheEmptyList() {
        tone("blip.mp3", 0.5)
        tone("long.flac", 5.0)
        val activity = open()
        // The empty-state layout is a sibling of rcl_local under the same parent, so it is looked
        // up from there.
        val local = activity.findViewById<View>(R.id.rcl_local)!!.parent as View
        until("the empty list") { local.findViewById<View>(R.id.layout_empty)!!.visibility == View.VISIBLE }
    }

    /**
     * Waits for the 30 s end label and a laid-out seekbar2, because drag computes its touch
     * positions from the bar's width.
     */
    private fun pickLocalSong(): LibraryMusic {
        tone("song.mp3", 30.0)
        val activity = open()
        val list = activity.findViewById<RecyclerView>(R.id.rcl_local)!!
        until("the local song") { rows(list).isNotEmpty() }
        list.getChildAt(0).performClick()
        until("the trim panel") { text(activity, R.id.txt_duration_end) == "00:30" && activity.binding.seekbar2.width > 0 }
        return activity
    }

    /**
     * Presses icUse with a DOWN/UP pair. It allows up to 60 s for the activity to finish, because
     * the result file must be written first. It then returns the result intent after checking
     * RESULT_OK.
     */
    private fun use(activity: LibraryMusic): Intent {
        val now = SystemClock.uptimeMillis()
        activity.binding.icUse.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 0f, 0f, 0))
        activity.binding.icUse.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 0f, 0f, 0))
        until("the result", 60) { activity.isFinishing }
        assertEquals(Activity.RESULT_OK, shadowOf(activity).resultCode)
        return shadowOf(activity).resultIntent
    }

    @Test
    fun trimmedSongIsCutToItsRangeAndReturned() {
        val activity = pickLocalSong()
        // On a 30 s song the start moves to 0.25 × 30 = 7.5 s and the end to 22.5 s. The labels
        // show whole seconds, 00:07 and 00:22. The cut is 22.5 − 7.5 = 15 s, checked within 0.3 s.
        drag(activity.binding.seekbar2, 0f, 0.25f)
        drag(activity.binding.seekbar2, 1f, 0.75f)
        assertEquals("00:07", text(activity, R.id.txt_duration_start))
        assertEquals("00:22", text(activity, R.id.txt_duration_end))

        val result = use(activity)
        val cut = File(activity.filesDir, "sub_music.mp3")
        assertEquals(cut.path, result.getStringExtra("EXTRA_SUB_MUSIC"))
        assertEquals("song.mp3", result.getStringExtra("EXTRA_MUSIC_NAME"))
        // For a local song the thumbnail extra is a drawable id, not a path.
        assertEquals(R.drawable.ic_music_local, result.getIntExtra("EXTRA_THUMB_MUSIC_PATH", 0))
        assertEquals(15.0, seconds(cut), 0.3)

        // the editor that asked for the track (request 1102) takes it
        val photo = File(temp.root, "p1.jpg").also {
            it.outputStream().use { out -> Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out) }
        }
        val editor = Robolectric.buildActivity(EditActivity::class.java,
            Intent().putStringArrayListExtra("EXTRA_LIST_IMAGE", arrayListOf(photo.path))).setup().get()
        // Delivers the library's result to the editor as an answer to request 1102.
        shadowOf(editor).callOnActivityResult(1102, Activity.RESULT_OK, result)
        assertEquals(cut.path, editor.musicPath)
        assertEquals("song.mp3", editor.musicName)
        assertEquals(R.drawable.ic_music_local, editor.musicThumbnail)
    }

    @Test
    fun wholeSongIsCopiedUncut() {
        // With no drag the range covers the whole song, and the returned file is a byte-for-byte
        // copy of the source.
        val activity = pickLocalSong()
        val result = use(activity)
        val copy = File(result.getStringExtra("EXTRA_SUB_MUSIC")!!)
        assertTrue(File(music, "song.mp3").readBytes().contentEquals(copy.readBytes()))
    }

    @Test
    fun rangeKeepsTenSecondsBetweenItsThumbs() {
        val activity = pickLocalSong()
        // Dragging the end toward 1.5 s stops it at 10 s, 10 s after a start at 0. Dragging the
        // start to 27 s then leaves it at 00:00, because it may go no later than end − 10 = 0 s.
        drag(activity.binding.seekbar2, 1f, 0.05f)
        assertEquals("00:10", text(activity, R.id.txt_duration_end))
        drag(activity.binding.seekbar2, 0f, 0.9f)
        assertEquals("00:00", text(activity, R.id.txt_duration_start))
    }
}
