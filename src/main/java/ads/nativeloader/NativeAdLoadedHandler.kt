/*
 * Reacts to status strings from a native ad load, and on "LOADED" binds the ad into the
 * container's NativeAdView layout. It registers an ActionHandler paid-event listener and stores
 * the ad in the container. It then destroys any previous NativeAdView, looks up the new view and
 * its asset subviews by resource id, fills each asset, and attaches the ad before notifying
 * onAdReady. "FAIL" and "CLICKED" map to the listener's failure and click callbacks, and any other
 * status is ignored.
 */
package ads.nativeloader

import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import com.obrinex.videoeditor.videomaker.videotemplate.R
import com.google.android.gms.ads.nativead.MediaView
import com.google.android.gms.ads.nativead.NativeAd
import com.google.android.gms.ads.nativead.NativeAdView

class NativeAdLoadedHandler(val container: NativeAdContainer) : (String, NativeAd?) -> Unit {
    override fun invoke(status: String, nativeAd: NativeAd?) {
        when (status) {
            "LOADED" -> {
                // A LOADED status with a null ad does nothing, so onAdReady is not called.
                nativeAd?.let { nd ->
                    val network = nd.responseInfo?.loadedAdapterResponseInfo?.adSourceName.toString()
                    nd.setOnPaidEventListener(ActionHandler(0, container, network))
                    container.nativeAd = nd
                    // The previous NativeAdView is destroyed before the field is replaced with the
                    // view found in the container.
                    container.adView?.destroy()
                    // The cast throws if the container holds no ad_view of type NativeAdView.
                    container.adView = container.findViewById<View>(R.id.ad_view) as NativeAdView
                    container.adView?.findViewById<MediaView>(R.id.ad_media)?.let { container.adView?.mediaView = it }
                    container.adView?.let { av -> av.headlineView = av.findViewById<View>(R.id.ad_headline) }
                    container.adView?.let { av -> av.bodyView = av.findViewById<View>(R.id.ad_body) }
                    container.adView?.let { av -> av.callToActionView = av.findViewById<View>(R.id.ad_call_to_action) }
                    container.adView?.let { av -> av.iconView = av.findViewById<View>(R.id.ad_app_icon) }
                    container.adView?.let { av -> av.advertiserView = av.findViewById<View>(R.id.ad_advertiser) }
                    (container.adView?.headlineView as TextView).text = container.nativeAd?.headline

                    // A missing body is hidden with INVISIBLE and keeps its space, while a missing
                    // icon or advertiser below uses GONE and collapses.
                    if (container.nativeAd?.body == null) {
                        container.adView?.bodyView?.visibility = View.INVISIBLE
                    } else {
                        container.adView?.bodyView?.visibility = View.VISIBLE
                        (container.adView?.bodyView  as TextView).text = container.nativeAd?.body
                    }

                    // The call-to-action view is cast to Button, so the layout's ad_call_to_action
                    // must be a Button.
                    if (container.nativeAd?.callToAction == null) {
                        container.adView?.callToActionView?.visibility = View.INVISIBLE
                    } else {
                        container.adView?.callToActionView?.visibility = View.VISIBLE
                        (container.adView?.callToActionView  as Button).text = container.nativeAd!!.callToAction
                    }

                    if (container.nativeAd?.icon == null) {
                        container.adView?.iconView?.visibility = View.GONE
                    } else {
                        (container.adView?.iconView as ImageView).setImageDrawable(container.nativeAd?.icon?.drawable
                        )
                        container.adView?.iconView?.visibility = View.VISIBLE
                    }

                    if (container.nativeAd?.advertiser == null) {
                        container.adView?.advertiserView?.visibility = View.GONE
                    } else {
                        (container.adView?.advertiserView  as TextView).text = container.nativeAd?.advertiser
                        container.adView?.advertiserView?.visibility = View.VISIBLE
                    }

                    if (container.nativeAd?.advertiser == null) {
                        container.adView?.advertiserView?.visibility = View.GONE
                    } else {
                        (container.adView?.advertiserView  as TextView).text = container.nativeAd?.advertiser
                        container.adView?.advertiserView?.visibility = View.VISIBLE
                    }

                    // This runs only after every asset view has been assigned and filled, so the
                    // view is given the ad with its subviews already in place.
                    container.nativeAd?.let { nt -> container.adView?.setNativeAd(nt) }
                    // The listener receives the container only after the view holds the ad.
                    container.nativeAdListener.onAdReady(container)
                }
            }
            "FAIL" -> container.nativeAdListener.onAdFailed()
            "CLICKED" -> container.nativeAdListener.onAdClicked()
        }
    }
}
