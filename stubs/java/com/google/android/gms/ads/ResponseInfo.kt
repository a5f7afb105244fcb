// Stands in for AdMob's response info (play-services-ads, not served here). Only a filled load has
// one, and no load fills.
package com.google.android.gms.ads

class ResponseInfo(val loadedAdapterResponseInfo: AdapterResponseInfo?)

class AdapterResponseInfo(val adSourceName: String)
