package host

import android.app.Service
import android.content.ComponentName
import android.content.Intent
import android.content.pm.PackageManager
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/**
 * Host stand-in for the system's service binding, which Robolectric leaves to the test: each
 * service the manifest declares is created as the system would on its first bind, and
 * bindService on an intent naming it connects the caller with that service's onBind binder.
 */
object BoundServicesStandIn {
    @JvmStatic
    fun install() {
        val app = RuntimeEnvironment.getApplication()
        val info = app.packageManager.getPackageInfo(app.packageName, PackageManager.GET_SERVICES)
        for (declared in info.services.orEmpty()) {
            val intent = Intent().setClassName(app, declared.name)
            val service = Robolectric.buildService(Class.forName(declared.name).asSubclass(Service::class.java), intent).create().get()
            shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(intent, ComponentName(app, declared.name), service.onBind(intent))
        }
    }
}
