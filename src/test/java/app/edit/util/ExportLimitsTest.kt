package app.edit.util

import android.content.Intent
import com.obrinex.videotemplate.screen.edit.EditActivity
import com.obrinex.videotemplate.startup.WorkManagerInitializer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** What makes an export pro: above 720p, above 30 fps, above 8 s an image, a pro template, music or effect. */
@RunWith(RobolectricTestRunner::class)
class ExportLimitsTest {
    @After
    fun end() {
        stopKoin()
    }

    @Test
    fun eachProSettingAloneExceedsTheFreeLimits() {
        val app = RuntimeEnvironment.getApplication()
        WorkManagerInitializer().create(app)
        val intent = Intent(app, EditActivity::class.java).putStringArrayListExtra("EXTRA_LIST_IMAGE", arrayListOf("/work/media/Camera/p1.jpg"))
        val edit = Robolectric.buildActivity(EditActivity::class.java, intent).setup().get()
        val settings = listOf<EditActivity.(Boolean) -> Unit>(
            { resolutionHeight = if (it) 1080 else 720 }, { fps = if (it) 50 else 30 },
            { secondsPerImage = if (it) 9 else 8 }, { isProTemplate = it }, { isMusicEdited = it }, { isEffectEdited = it })
        settings.forEach { it(edit, false) }
        assertEquals(false, edit.exceedsExportLimits())
        val each = settings.map { setting -> setting(edit, true); edit.exceedsExportLimits().also { setting(edit, false) } }
        assertEquals(List(6) { true }, each)
    }
}
