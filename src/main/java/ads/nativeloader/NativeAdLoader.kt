/*
 * Keeps a context and a handler typed as a (String, NativeAd?) callback that ad events invoke.
 */
package ads.nativeloader

import android.content.Context
import com.google.android.gms.ads.nativead.NativeAd

class NativeAdLoader(val context: Context, id: String, listener: NativeAdLoadedHandler) {
    val listener: (String, NativeAd?) -> Unit = listener
}
