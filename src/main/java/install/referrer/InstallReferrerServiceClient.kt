/*
 * Client for a bound referrer service. A ReferrerServiceConnection, once the service connects,
 * stores the binder interface and itself on the outer client and marks it connected. After that,
 * getInstallReferrer asks the service for a bundle for this app's package. disconnect unbinds and
 * drops the service, and a remote failure or a lost service resets the state, so isConnected
 * becomes false. Nothing here calls bindService, so getInstallReferrer throws
 * IllegalStateException until a connection has completed.
 */
package install.referrer

import android.content.ComponentName
import android.content.Context
import android.content.ServiceConnection
import android.os.Bundle
import android.os.IBinder
import android.os.IInterface
import android.os.RemoteException
import android.util.Log
import getapps.IGetAppsReferrerService
import kotlin.jvm.internal.c0_2

class InstallReferrerServiceClient(context: Context) : InstallReferrerClient(){
    /**
     * Only 2 counts as connected; onServiceConnected sets 2, disconnect sets 3, and a remote error
     * or a lost service sets 0.
     */
    private var connectionState: Int = 0
    private var service: IGetAppsReferrerService? = null
    private var serviceConnection: ReferrerServiceConnection? = null
    /**
     * The application context keeps binding and unbinding free of the lifetime of the Context
     * passed in.
     */
    private val appContext: Context = context.applicationContext

    override fun isConnected(): Boolean {
        return connectionState == 2 && service != null && serviceConnection != null
    }

    override fun disconnect() {
        connectionState = 3
        // Clearing serviceConnection after unbinding makes a second disconnect skip unbindService.
        if (serviceConnection != null) {
            c0_2.u("Unbinding from service.")
            appContext.unbindService(serviceConnection!!)
            serviceConnection = null
        }
        service = null
    }

    @Throws(RemoteException::class)
    override fun getInstallReferrer(): ReferrerDetails {
        if (!isConnected()) {
            throw IllegalStateException(
                "Service not connected. Please start a connection before using the service."
            )
        }
        val bundle = Bundle()
        // The service is asked for referrer data keyed by this app's own package name.
        bundle.putString("package_name", appContext.packageName)
        try {
            return ReferrerDetails(service!!.referrerBundle(bundle))
        } catch (remoteException: RemoteException) {
            Log.isLoggable("InstallReferrerClient", 5)
            // A failed call drops the state so isConnected turns false, and the exception still
            // reaches the caller.
            this.connectionState = 0
            throw remoteException
        }
    }

    inner class ReferrerServiceConnection(val listener: ReferrerStateListener) :
        ServiceConnection {
        override fun onServiceConnected(componentName: ComponentName, iBinder: IBinder) {
            c0_2.u("GetApps Referrer service connected.")
            // Same-process binders are used directly, others go through a proxy
            val localInterface: IInterface? =
                iBinder.queryLocalInterface("com.miui.referrer.IGetAppsReferrerService")
            // A binder from the same process already implements the interface and is used as is;
            // any other binder is wrapped in the generated proxy.
            this@InstallReferrerServiceClient.service =
                if (localInterface is IGetAppsReferrerService) localInterface
                else IGetAppsReferrerService.Stub.Proxy(iBinder)
            // The listener hears about setup, with code 0, only after all three fields make
            // isConnected true.
            this@InstallReferrerServiceClient.serviceConnection = this
            this@InstallReferrerServiceClient.connectionState = 2
            listener.onGetAppsReferrerSetupFinished(0)
        }

        override fun onServiceDisconnected(componentName: ComponentName) {
            Log.isLoggable("InstallReferrerClient", 5)
            // serviceConnection is kept, so a later disconnect can still unbind.
            this@InstallReferrerServiceClient.service = null
            this@InstallReferrerServiceClient.connectionState = 0
            listener.onGetAppsServiceDisconnected()
        }
    }
}
