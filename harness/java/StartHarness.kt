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
import android.widget.EditText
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
import org.robolectric.shadows.ShadowPopupMenu
import java.io.File
import java.io.FileOutputStream
import java.time.Duration

/**
 * The start harness: does the host's part of starting the app and nothing more. It installs the
 * manifest's content providers and, for -Dstart.media=<folder>, the media stand-in serving that
 * folder's files as MediaStore rows, starts the manifest's launcher activity (or the one named by
 * -Dstart.activity, with -Dstart.extras=key=value,...), runs the main looper for -Dstart.seconds,
 * starts each activity the app starts and hands a finished one's result to the activity that
 * started it for one, answers permission requests and MediaStore consent requests as a user
 * tapping Allow, then taps what -Dstart.taps names, -Dstart.tapEvery seconds apart, then prints
 * the activity on screen with the texts visible in it (or in its dialog) and saves
 * target/screen.png.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h740dp-xhdpi")
class StartHarness {

    private val stack = ArrayList<ActivityController<out Activity>>()
    private val answered = HashSet<Any>()
    /** Each activity started for a result, with the intent its caller started it by. */
    private val results = HashMap<Activity, Intent>()
    private var media: MediaStoreStandIn? = null

    @Test
    fun start() {
        val app = RuntimeEnvironment.getApplication()
        val seconds = prop("start.seconds")?.toDouble() ?: 10.0
        try {
            // The servers' settings (README): one left unset keeps the code's own URL.
            listOf("api.url", "content.url", "cross.url").filter { prop(it) == null }.forEach { System.clearProperty(it) }
            installProviders()
            media = prop("start.media")?.let { MediaStoreStandIn.install(File(it).absoluteFile) }
            host.AudioStandIn.install(prop("start.media")?.let { File(it).absoluteFile })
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
                answerConsent()
                followActivities()
            }
        } catch (e: Throwable) {
            println("START FAILED:")
            e.printStackTrace(System.out)
        }
        report()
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

    private fun launch(intent: Intent): Activity {
        val cls = Class.forName(intent.component!!.className).asSubclass(Activity::class.java)
        stack.lastOrNull()?.let { if (!it.get().isFinishing) it.pause().stop() }
        println("START ${cls.name}")
        return Robolectric.buildActivity(cls, intent).setup().also { stack.add(it) }.get()
    }

    private fun followActivities() {
        val app = RuntimeEnvironment.getApplication()
        while (true) {
            val next = shadowOf(app).nextStartedActivity ?: break
            // The same start as the host logged it for results, with its request code (-1: none asked).
            val requestCode = stack.lastOrNull()?.let { shadowOf(it.get()).nextStartedActivityForResult }
                ?.takeIf { it.intent.filterEquals(next) }?.requestCode ?: -1
            val component = next.component ?: next.resolveActivity(app.packageManager)
            if (component == null || component.packageName != app.packageName) {
                println("INTENT ${next.action} ${next.data ?: ""} ${next.getPackage() ?: ""}")
                continue
            }
            val started = launch(Intent(next).setComponent(component))
            if (requestCode >= 0) results[started] = next
        }
        while (stack.size > 0 && stack.last().get().isFinishing) {
            val top = stack.removeAt(stack.size - 1)
            val caller = stack.lastOrNull()
            top.pause()
            caller?.restart()
            // As Android does: the finished activity's result reaches its caller, with the request code, before it resumes.
            val request = results.remove(top.get())
            if (caller != null && request != null) {
                println("RESULT ${shadowOf(top.get()).resultCode} -> ${caller.get().javaClass.name}")
                shadowOf(caller.get()).receiveResult(request, shadowOf(top.get()).resultCode, shadowOf(top.get()).resultIntent)
            }
            caller?.resume()
            top.stop().destroy()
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

    /** A MediaStore delete or write request of the top activity, allowed as a user would; Allow comes back as RESULT_OK. */
    private fun answerConsent() {
        val activity = stack.lastOrNull()?.get() ?: return
        val request = shadowOf(activity).lastIntentSenderRequest ?: return
        if (!answered.add(request)) return
        println("CONSENT ${request.requestCode} -> Allow")
        media?.agree()
        shadowOf(activity).callOnActivityResult(request.requestCode, Activity.RESULT_OK, null)
    }

    /** The window a user sees on top: the latest showing dialog, else the top activity's. */
    private fun topRoot(): View? = ShadowDialog.getLatestDialog()?.takeIf { it.isShowing }?.window?.decorView
        ?: stack.lastOrNull()?.get()?.window?.decorView

    /**
     * One user action of -Dstart.taps: `wait`, `back`, `type:<id name>=<text>`, or a view's id name
     * or its visible text (an item of a showing popup menu among them), with `#n` for the n-th item
     * of a list and a `long:` prefix for a long press. The screen before it is saved as
     * target/screen-<n>.png.
     */
    private fun tap(n: Int, spec: String) {
        println("TAP $spec")
        shot(File("target/screen-$n.png"))
        if (spec == "wait") return
        if (spec == "back") { stack.lastOrNull()?.get()?.onBackPressed(); return }
        val root = topRoot() ?: return
        val app = RuntimeEnvironment.getApplication()
        if (spec.startsWith("type:")) {
            val (field, text) = spec.removePrefix("type:").split('=', limit = 2)
            val id = app.resources.getIdentifier(field, "id", app.packageName)
            val edit = find(root) { it.id == id && it.isShown } as? EditText ?: run { println("TAP MISSED $spec"); return }
            // As a keyboard types: the field takes focus and the text, the cursor after it.
            edit.requestFocus()
            edit.setText(text)
            edit.setSelection(text.length)
            return
        }
        val long = spec.startsWith("long:")
        val (name, index) = spec.removePrefix("long:").split('#').let { it[0] to it.getOrNull(1)?.toInt() }
        val popup = ShadowPopupMenu.getLatestPopupMenu()?.takeIf { shadowOf(it).isShowing }
        val item = popup?.menu?.let { menu -> (0 until menu.size()).map { menu.getItem(it) }.firstOrNull { it.isVisible && it.title.toString() == name } }
        if (item != null) {
            popup.menu.performIdentifierAction(item.itemId, 0)
            popup.dismiss()
            return
        }
        val id = app.resources.getIdentifier(name, "id", app.packageName)
        var view = (if (id != 0) find(root) { it.id == id && it.isShown } else null)
            ?: find(root) { it is TextView && it.isShown && it.text.toString() == name }
        if (index != null) view = when (view) {
            // The list scrolls to the item first, as a swipe would bring it on screen.
            is RecyclerView -> view.apply { scrollToPosition(index); shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50)) }
                .findViewHolderForAdapterPosition(index)?.itemView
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
