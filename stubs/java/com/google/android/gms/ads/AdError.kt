// Stands in for AdMob's ad error (play-services-ads, not served here).
package com.google.android.gms.ads

open class AdError(val code: Int, val message: String, val domain: String)
