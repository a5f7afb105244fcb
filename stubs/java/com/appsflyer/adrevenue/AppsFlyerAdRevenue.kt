// Stands in for AppsFlyer's ad revenue add-on (af-android-sdk's adrevenue, not served here): no ad
// is shown, so there is no revenue to report, and nothing is sent.
package com.appsflyer.adrevenue

import android.app.Application

class AppsFlyerAdRevenue private constructor() {
    class Builder(application: Application?) {
        fun build() = AppsFlyerAdRevenue()
    }

    companion object {
        @JvmStatic
        fun initialize(adRevenue: AppsFlyerAdRevenue) {}
    }
}
