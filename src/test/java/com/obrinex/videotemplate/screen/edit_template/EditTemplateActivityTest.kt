/*
 * Runs EditTemplateActivity with native graphics, so its preview can be drawn to a bitmap and
 * sampled. Setup unpacks the Cake zip into the template folder and writes three padded JPEGs, one
 * colour each, under Camera with spaced modification times. It installs MediaStoreStandIn over
 * that folder and EncoderStandIn, and lets ffprobe supply media durations. One test reads the slot
 * colours by drawing frames and swaps the first slot's photo through the gallery panel. The other
 * exports and checks the saved file with ffprobe.
 */
package com.obrinex.videotemplate.screen.edit_template

import android.Manifest
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.os.Looper
import app.billing.VideoFileUtils
import com.obrinex.videotemplate.screen.share_temp.EvmeRexActivity
import com.obrinex.videotemplate.startup.WorkManagerInitializer
import host.BoundServicesStandIn
import host.EncoderStandIn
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
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.util.ReflectionHelpers
import java.io.File
import java.time.Duration
import java.util.zip.ZipInputStream

/** The template editor over the store's Cake template (three photo slots, its music) and three photos. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class EditTemplateActivityTest {
    @get:Rule
    val media = TemporaryFolder()
    private val app = RuntimeEnvironment.getApplication()
    private val colors = listOf(Color.RED, Color.GREEN, Color.BLUE)
    private lateinit var photos: List<String>

    @Before
    fun initialize() {
        WorkManagerInitializer().create(app)
        // Granted up front, so the editor has storage write permission without asking.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE)
        // The template as the store leaves it once downloaded and unpacked.
        val folder = File(VideoFileUtils.getTemplateFolderPath(app, "Cake")).apply { mkdirs() }
        // Each entry is written by its name straight into the folder, and no subfolders are
        // created for it.
        ZipInputStream(File("stubs/content/templates_json/Birthday/Cake.zip").inputStream()).use { zip ->
            generateSequence { zip.nextEntry }.forEach { File(folder, it.name).outputStream().use { out -> zip.copyTo(out) } }
        }
        photos = colors.mapIndexed { i, color ->
            File(media.root, "Camera/p$i.jpg").apply {
                parentFile!!.mkdirs()
                val bitmap = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888).apply { eraseColor(color) }
                // Padded past the 10 kB the gallery skips below; decoders ignore what follows the image.
                outputStream().use { bitmap.compress(Bitmap.CompressFormat.JPEG, 100, it); it.write(ByteArray(20_000)) }
                // Modification times of 1000, 2000 and 3000 seconds after the epoch give the
                // photos a fixed order by date, with blue the newest.
                setLastModified((i + 1) * 1_000_000L)
            }.absolutePath
        }
        MediaStoreStandIn.install(media.root)
        EncoderStandIn.install()
        // The device's media player knows a file's length (ffprobe reads it here).
        ShadowMediaPlayer.setMediaInfoProvider { source ->
            val probe = ProcessBuilder("ffprobe", "-v", "error", "-show_entries", "format=duration", "-of", "csv=p=0", ReflectionHelpers.getField<String>(source, "dataSource")).start()
            // ffprobe prints seconds, so 12.5 becomes a MediaInfo of 12500 ms. Output that does
            // not parse gives null for that source.
            probe.inputStream.bufferedReader().readText().trim().toDoubleOrNull()?.let { ShadowMediaPlayer.MediaInfo((it * 1000).toInt(), 0) }
        }
    }

    @After
    fun end() {
        stopKoin()
    }

    /**
     * Up to 1200 rounds of 50 ms of looper time and 20 ms of real sleep. That is at least 24
     * seconds of wall time before it throws "timed out".
     */
    private fun idleUntil(done: () -> Boolean) {
        repeat(1200) {
            if (done()) return
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
            Thread.sleep(20)
        }
        throw AssertionError("timed out")
    }

    private fun open(): EditTemplateActivity {
        val intent = Intent(app, EditTemplateActivity::class.java)
            .putExtra("EXTRA_NAME_TEMP", "Cake").putStringArrayListExtra("EXTRA_LIST_IMAGE", ArrayList(photos))
        val editor = Robolectric.buildActivity(EditTemplateActivity::class.java, intent).setup().visible().get()
        // The editor is returned only once the preview is playing and the gallery has listed its
        // images.
        idleUntil { editor.isPlaying && editor.allImages.isNotEmpty() }
        return editor
    }

    /** The colour at the centre of the template at [frame], where its photo slot is. */
    private fun EditTemplateActivity.centreAt(frame: Int): Int {
        // Pauses first, so playback does not move on from the frame set next.
        pausePreview()
        previewAnimationView.frame = frame
        val view = previewAnimationView
        val bitmap = Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888)
        view.draw(Canvas(bitmap))
        // Samples the centre pixel, where the photo slot sits.
        return bitmap.getPixel(view.width / 2, view.height / 2)
    }

    private fun near(expected: Int, actual: Int) =
        listOf(Color::red, Color::green, Color::blue).all { Math.abs(it(expected) - it(actual)) < 40 }

    @Test
    fun theTemplatePlaysThePhotosInItsSlotsAndAReplacedPhotoShows() {
        val editor = open()
        editor.binding.lottiePreview.performClick()
        assertFalse(editor.isPlaying)
        // A second a slot: red, green, then blue, under the template's wash.
        val shown = listOf(0, 30, 60).map { editor.centreAt(it) }
        // Only the first slot is checked as red; the other two only need to differ from it and
        // from each other.
        assertTrue(near(Color.RED, shown[0]) && shown.distinct().size == 3)

        // Tapping the first selected slot opens the gallery panel for replacing its photo.
        editor.binding.rclSelected.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        idleUntil { editor.binding.layoutObraVio.layout.isShown }
        // The panel's folder list: Recent and the photos' folder.
        editor.binding.layoutObraVio.layoutFolderName.performClick()
        idleUntil { editor.binding.layoutObraVio.rclFolder.findViewHolderForAdapterPosition(1) != null }
        // Recent comes first, then one folder named after the photos' directory.
        assertEquals(listOf("Recent", "Camera"), editor.folders.map { it.nameFolder })
        // A second tap on the folder name closes the folder list again.
        editor.binding.layoutObraVio.layoutFolderName.performClick()
        val blue = editor.allImages.indexOfFirst { it.path == photos[2] }
        idleUntil { editor.binding.layoutObraVio.rclImage.findViewHolderForAdapterPosition(blue) != null }
        editor.binding.layoutObraVio.rclImage.findViewHolderForAdapterPosition(blue)!!.itemView.performClick()
        idleUntil { editor.isPlaying }
        // Slot 0 now holds the blue photo, while slots 1 and 2 keep green and blue. Frame 0 must
        // therefore look exactly as frame 60 did.
        assertEquals(listOf(photos[2], photos[1], photos[2]), editor.selectedItems.map { it.path })
        assertEquals(shown[2], editor.centreAt(0))
    }

    @Test
    fun exportSavesTheVideoWithItsMusicAndOpensItsShareScreen() {
        // Installed before opening, so the export has its bound services from the start.
        BoundServicesStandIn.install()
        val editor = open()
        editor.binding.icExport.performClick()
        var share: Intent? = null
        // The share screen is started once export ends, so the application's started activities
        // are polled until one appears.
        idleUntil { share = shadowOf(app).nextStartedActivity; share != null }
        assertEquals(EvmeRexActivity::class.java.name, share!!.component?.className)
        val saved = share!!.getStringExtra("EXTRA_PATH_VIDEO_SAVED")!!
        // Saved where My videos looks.
        assertEquals(VideoFileUtils.videoTemplateFolder, File(saved).parent)
        // Lists the codec type of every stream. Once sorted, there must be exactly one audio and
        // one video stream.
        val streams = ProcessBuilder("ffprobe", "-v", "error", "-show_entries", "stream=codec_type", "-of", "csv=p=0", saved)
            .start().inputStream.bufferedReader().readLines()
        assertEquals(listOf("audio", "video"), streams.sorted())
    }
}
