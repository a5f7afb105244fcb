import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import host.MediaStoreStandIn
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.util.DataSource
import java.io.File
import java.io.FileOutputStream
import java.time.Duration

/**
 * The start harness: does the host's part of starting the app and nothing more. It installs the
 * manifest's content providers and, for -Dstart.media=<folder>, the media stand-in serving that
 * folder's files as MediaStore rows, starts the manifest's launcher activity (or the one named by
 * -Dstart.activity, with -Dstart.extras=key=value,...), runs the main looper for -Dstart.seconds,
 * starts each activity the app starts, answers permission requests as a user tapping Allow, then
 * taps what -Dstart.taps names, -Dstart.tapEvery seconds apart, then prints the activity on
 * screen with the texts visible in it (or in its dialog) and saves target/screen.png.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h740dp-xhdpi")
class StartHarness {

    private val stack = ArrayList<ActivityController<out Activity>>()
    private val answered = HashSet<Any>()

    @Test
    fun start() {
        val app = RuntimeEnvironment.getApplication()
        val seconds = prop("start.seconds")?.toDouble() ?: 10.0
        try {
            // The servers' settings (README): one left unset keeps the code's own URL.
            listOf("api.url", "content.url", "cross.url").filter { prop(it) == null }.forEach { System.clearProperty(it) }
            installProviders()
            ShadowMediaPlayer.setMediaInfoProvider { ShadowMediaPlayer.MediaInfo(mediaLength(it), 0) }
            prop("start.media")?.let { MediaStoreStandIn.install(File(it)) }
            host.EncoderStandIn.install()
            host.BoundServicesStandIn.install()
            val intent = prop("start.activity")?.let { Intent().setClassName(app, it) }
                ?: app.packageManager.getLaunchIntentForPackage(app.packageName)!!
            prop("start.extras")?.split(',')?.forEach {
                val (key, value) = it.split('=', limit = 2)
                intent.putExtra(key, value)
            }
            launch(intent)
            val taps = prop("start.taps")?.split(',')?.map { it.trim() }.orEmpty()
            val tapSteps = ((prop("start.tapEvery")?.toDouble() ?: 2.0) * 20).toInt()
            val steps = maxOf((seconds * 20).toInt(), (taps.size + 1) * tapSteps)
            for (i in 0 until steps) {
                if (i > 0 && i % tapSteps == 0 && i / tapSteps <= taps.size) tap(i / tapSteps, taps[i / tapSteps - 1])
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
                Thread.sleep(5)
                answerPermissions()
                followActivities()
            }
        } catch (e: Throwable) {
            println("START FAILED:")
            e.printStackTrace(System.out)
        }
        report()
    }

    /** The device's media player: a file plays for its real length, which ffprobe reads. */
    private fun mediaLength(source: DataSource): Int {
        val path = DataSource::class.java.getDeclaredField("dataSource").apply { isAccessible = true }.get(source)
        val probe = ProcessBuilder("ffprobe", "-v", "error", "-show_entries", "format=duration", "-of", "csv=p=0", "$path")
            .redirectErrorStream(true).start()
        return ((probe.inputStream.bufferedReader().readText().trim().toDoubleOrNull() ?: 0.0) * 1000).toInt()
    }

    private fun prop(name: String) = System.getProperty(name)?.takeIf { it.isNotBlank() && !it.startsWith("\${") }

    private fun installProviders() {
        val app = RuntimeEnvironment.getApplication()
        val info = app.packageManager.getPackageInfo(app.packageName, PackageManager.GET_PROVIDERS)
        for (provider in info.providers.orEmpty()) {
            @Suppress("UNCHECKED_CAST")
            val cls = Class.forName(provider.name) as Class<android.content.ContentProvider>
            Robolectric.buildContentProvider(cls).create(provider)
        }
    }

    private fun launch(intent: Intent) {
        val cls = Class.forName(intent.component!!.className).asSubclass(Activity::class.java)
        stack.lastOrNull()?.let { if (!it.get().isFinishing) it.pause().stop() }
        println("START ${cls.name}")
        stack.add(Robolectric.buildActivity(cls, intent).setup())
    }

    private fun followActivities() {
        val app = RuntimeEnvironment.getApplication()
        while (true) {
            val next = shadowOf(app).nextStartedActivity ?: break
            val component = next.component ?: next.resolveActivity(app.packageManager)
            if (component == null || component.packageName != app.packageName) {
                println("INTENT ${next.action} ${next.data ?: ""} ${next.getPackage() ?: ""}")
                continue
            }
            launch(next.setComponent(component))
        }
        while (stack.size > 0 && stack.last().get().isFinishing) {
            val top = stack.removeAt(stack.size - 1)
            top.pause().stop().destroy()
            stack.lastOrNull()?.restart()?.resume()
        }
    }

    private fun answerPermissions() {
        val activity = stack.lastOrNull()?.get() ?: return
        val request = shadowOf(activity).lastRequestedPermission ?: return
        if (!answered.add(request)) return
        println("PERMISSION ${request.requestedPermissions.joinToString()} -> Allow")
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(*request.requestedPermissions)
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
            IntArray(request.requestedPermissions.size) { PackageManager.PERMISSION_GRANTED })
    }

    /** The window a user sees on top: the latest showing dialog, else the top activity's. */
    private fun topRoot(): View? = ShadowDialog.getLatestDialog()?.takeIf { it.isShowing }?.window?.decorView
        ?: stack.lastOrNull()?.get()?.window?.decorView

    /**
     * One user action of -Dstart.taps: `wait`, `back`, or a view's id name or its visible text, with
     * `#n` for the n-th item of a list and a `long:` prefix for a long press. The screen before
     * it is saved as target/screen-<n>.png.
     */
    private fun tap(n: Int, spec: String) {
        println("TAP $spec")
        shot(File("target/screen-$n.png"))
        if (spec == "wait") return
        if (spec == "back") { stack.lastOrNull()?.get()?.onBackPressed(); return }
        val long = spec.startsWith("long:")
        val (name, index) = spec.removePrefix("long:").split('#').let { it[0] to it.getOrNull(1)?.toInt() }
        val root = topRoot() ?: return
        val app = RuntimeEnvironment.getApplication()
        val id = app.resources.getIdentifier(name, "id", app.packageName)
        var view = (if (id != 0) find(root) { it.id == id && it.isShown } else null)
            ?: find(root) { it is TextView && it.isShown && it.text.toString() == name }
        if (index != null) view = when (view) {
            is RecyclerView -> view.findViewHolderForAdapterPosition(index)?.itemView
            is ViewGroup -> view.getChildAt(index)
            else -> null
        }
        if (view == null) { println("TAP MISSED $spec"); return }
        if (long) { view.performLongClick(); return }
        var target: View? = view
        while (target != null && !press(target)) target = target.parent as? View
    }

    /** A finger down and up on the view, as a touch screen delivers it; false if nothing took it. */
    private fun press(view: View): Boolean {
        val now = SystemClock.uptimeMillis()
        if (!view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1f, 1f, 0))) return false
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 1f, 1f, 0))
        return true
    }

    private fun find(view: View, test: (View) -> Boolean): View? = when {
        test(view) -> view
        view is ViewGroup -> (0 until view.childCount).firstNotNullOfOrNull { find(view.getChildAt(it), test) }
        else -> null
    }

    private fun report() {
        val activity = stack.lastOrNull()?.get()
        println("ON SCREEN: ${activity?.javaClass?.name ?: "nothing"}")
        topRoot()?.let { root -> texts(root).forEach { println("TEXT: $it") } }
        shot(File("target/screen.png"))
    }

    private fun shot(target: File) {
        val root = topRoot()
        val width = root?.width?.takeIf { it > 0 } ?: 720
        val height = root?.height?.takeIf { it > 0 } ?: 1480
        val bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bitmap)
        canvas.drawColor(Color.BLACK)
        root?.draw(canvas)
        val file = target.absoluteFile
        file.parentFile.mkdirs()
        FileOutputStream(file).use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("SCREENSHOT: $file")
    }

    private fun texts(view: View): List<String> = when {
        !view.isShown -> emptyList()
        view is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        view is TextView && view.text.isNotBlank() -> listOf(view.text.toString())
        else -> emptyList()
    }
}
