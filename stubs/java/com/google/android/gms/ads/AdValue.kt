// Stands in for AdMob's ad value (play-services-ads, not served here). No ad is shown, so none is
// ever made.
package com.google.android.gms.ads

class AdValue private constructor()
