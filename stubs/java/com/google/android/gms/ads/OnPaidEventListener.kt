// Stands in for AdMob's paid event listener (play-services-ads, not served here).
package com.google.android.gms.ads

fun interface OnPaidEventListener {
    fun onPaidEvent(adValue: AdValue)
}
