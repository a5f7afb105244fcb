// Stands in for Meta Audience Network's SDK entry point (audience-network-sdk, not served here):
// no ad network is reached, so there is nothing to start.
package com.facebook.ads

import android.content.Context

object AudienceNetworkAds {
    @JvmStatic
    fun initialize(context: Context) {}
}
