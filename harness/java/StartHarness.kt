import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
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
import java.io.File
import java.io.FileOutputStream
import java.time.Duration

/**
 * The start harness: does the host's part of starting the app and nothing more. It installs the
 * manifest's content providers and, for -Dstart.media=<folder>, the media stand-in serving that
 * folder's files as MediaStore rows, starts the manifest's launcher activity (or the one named by
 * -Dstart.activity, with -Dstart.extras=key=value,...), runs the main looper for -Dstart.seconds,
 * starts each activity the app starts, answers permission requests as a user tapping Allow, then
 * prints the activity on screen with the texts visible in it and saves target/screen.png.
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
            installProviders()
            prop("start.media")?.let { MediaStoreStandIn.install(File(it)) }
            val intent = prop("start.activity")?.let { Intent().setClassName(app, it) }
                ?: app.packageManager.getLaunchIntentForPackage(app.packageName)!!
            prop("start.extras")?.split(',')?.forEach {
                val (key, value) = it.split('=', limit = 2)
                intent.putExtra(key, value)
            }
            launch(intent)
            val steps = (seconds * 20).toInt()
            for (i in 0 until steps) {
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

    private fun report() {
        val activity = stack.lastOrNull()?.get()
        println("ON SCREEN: ${activity?.javaClass?.name ?: "nothing"}")
        val root = activity?.window?.decorView
        if (root != null) texts(root).forEach { println("TEXT: $it") }
        val width = root?.width?.takeIf { it > 0 } ?: 720
        val height = root?.height?.takeIf { it > 0 } ?: 1480
        val bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bitmap)
        canvas.drawColor(Color.BLACK)
        root?.draw(canvas)
        val file = File("target/screen.png").absoluteFile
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
