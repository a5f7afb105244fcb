/*
 * Exposes InterstitialAdUtil under this name, adding no behavior of its own.
 */
package ads.nativeloader

import android.app.Activity

class InterstitialAdLoader(activity: Activity) : InterstitialAdUtil(activity)
