/*
 * Builds an EditActivity that opens one 720×1280 JPEG and probes exceedsExportLimits. It must be
 * false when every setting sits exactly at its free edge, and true when any one setting is moved a
 * step past that edge.
 */
package app.edit.util

import android.content.Intent
import android.graphics.Bitmap
import com.obrinex.videotemplate.screen.edit.EditActivity
import com.obrinex.videotemplate.startup.WorkManagerInitializer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import java.io.File

/** What makes an export pro: above 720p, above 30 fps, above 8 s an image, a pro template, music or effect. */
@RunWith(RobolectricTestRunner::class)
class ExportLimitsTest {
    @get:Rule
    val temp = TemporaryFolder()

    @After
    fun end() {
        // Koin is process-wide, so it is stopped after each test to let the next test's setup
        // start it again.
        stopKoin()
    }

    @Test
    fun eachProSettingAloneExceedsTheFreeLimits() {
        val app = RuntimeEnvironment.getApplication()
        WorkManagerInitializer().create(app)
        val photo = File(temp.root, "p1.jpg").apply {
            outputStream().use { Bitmap.createBitmap(720, 1280, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, it) }
        }
        // EXTRA_LIST_IMAGE carries the list of photo paths the editor opens with.
        val intent = Intent(app, EditActivity::class.java).putStringArrayListExtra("EXTRA_LIST_IMAGE", arrayListOf(photo.path))
        val edit = Robolectric.buildActivity(EditActivity::class.java, intent).setup().get()
        // Each lambda gives the pro value for true and the free edge for false: 1080 against 720,
        // 50 against 30 fps, 9 against 8 seconds, then the three pro flags. An edge value itself
        // must not count as pro.
        val settings = listOf<EditActivity.(Boolean) -> Unit>(
            { resolutionHeight = if (it) 1080 else 720 }, { fps = if (it) 50 else 30 },
            { secondsPerImage = if (it) 9 else 8 }, { isProTemplate = it }, { isMusicEdited = it }, { isEffectEdited = it })
        settings.forEach { it(edit, false) }
        assertEquals(false, edit.exceedsExportLimits())
        // Each setting is switched on, checked, and switched off again before the next one, so
        // each of the six results reflects that setting alone.
        val each = settings.map { setting -> setting(edit, true); edit.exceedsExportLimits().also { setting(edit, false) } }
        assertEquals(List(6) { true }, each)
    }
}
