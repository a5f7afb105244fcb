// Stands in for AdMob's SDK entry point (play-services-ads, not served here): there is nothing to
// start.
package com.google.android.gms.ads

import android.content.Context

object MobileAds {
    @JvmStatic
    fun initialize(context: Context) {}
}
