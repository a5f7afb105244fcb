// Stands in for AdMob's ad value (play-services-ads, not served here): never created, as no ad is
// ever shown.
package com.google.android.gms.ads

class AdValue private constructor(val valueMicros: Long, val currencyCode: String)
