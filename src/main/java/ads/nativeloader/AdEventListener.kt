/*
 * Passes clicks and load failures from the ad SDK to the loader's listener as "CLICKED" and
 * "FAIL", with no ad.
 */
package ads.nativeloader

import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.LoadAdError

class AdEventListener(val loader: NativeAdLoader) : AdListener() {
    override fun onAdClicked() {
        loader.listener.invoke("CLICKED", null)
    }

    override fun onAdFailedToLoad(adError: LoadAdError) {
        loader.listener.invoke("FAIL", null)
    }

    /**
     * A successful load is reported through the native-ad callback instead.
     */
    override fun onAdLoaded() {
        super.onAdLoaded()
    }
}
