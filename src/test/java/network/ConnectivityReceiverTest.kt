/*
 * Checks that ConnectivityReceiver calls its listener only when the active network is connected.
 * The same broadcast is delivered twice: first with a disconnected Wi-Fi network set on the
 * connectivity manager's shadow, then with a connected one.
 */
package network

import android.content.Context
import android.content.Intent
import android.net.ConnectivityManager
import android.net.NetworkInfo
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowNetworkInfo

@RunWith(RobolectricTestRunner::class)
class ConnectivityReceiverTest {

    @Test
    fun reportsOnlyAConnectedNetwork() {
        val context = RuntimeEnvironment.getApplication()
        val manager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        var calls = 0
        // calls counts listener invocations across both deliveries, so the final 1 shows the
        // disconnected delivery added none.
        val receiver = ConnectivityReceiver(context, object : ConnectivityReceiver.InternetListener {
            override fun onInternetConnected() { calls++ }
        })
        // The intent carries no extras, so the differing outcomes can only come from the manager's
        // active network info set before each delivery.
        val intent = Intent(ConnectivityManager.CONNECTIVITY_ACTION)

        shadowOf(manager).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(
            NetworkInfo.DetailedState.DISCONNECTED, ConnectivityManager.TYPE_WIFI, 0, true,
            NetworkInfo.State.DISCONNECTED))
        receiver.onReceive(context, intent)
        assertEquals(0, calls)

        shadowOf(manager).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(
            NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true,
            NetworkInfo.State.CONNECTED))
        receiver.onReceive(context, intent)
        assertEquals(1, calls)
    }
}
