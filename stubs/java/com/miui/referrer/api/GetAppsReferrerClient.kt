// Stands in for the GetApps store's install-referrer client (Xiaomi's, not served here), which the
// real AppsFlyer SDK links to. There is no GetApps store on this host: the connection always
// reports the service unavailable, so AppsFlyer goes on without that referrer.
package com.miui.referrer.api

import android.content.Context

class GetAppsReferrerClient private constructor() {

    fun isReady() = false

    fun startConnection(listener: GetAppsReferrerStateListener) {
        listener.onGetAppsReferrerSetupFinished(SERVICE_UNAVAILABLE)
    }

    fun endConnection() {}

    fun getInstallReferrer() = GetAppsReferrerDetails("", "", 0, 0, 0, 0)

    class Builder(private val context: Context) {
        fun build() = GetAppsReferrerClient()
    }

    companion object {
        const val SERVICE_UNAVAILABLE = 1

        fun newBuilder(context: Context) = Builder(context)
    }
}

interface GetAppsReferrerStateListener {
    fun onGetAppsReferrerSetupFinished(responseCode: Int)
    fun onGetAppsServiceDisconnected()
}

class GetAppsReferrerDetails(
    val installReferrer: String,
    val installVersion: String,
    val referrerClickTimestampSeconds: Long,
    val installBeginTimestampSeconds: Long,
    val referrerClickTimestampServerSeconds: Long,
    val installBeginTimestampServerSeconds: Long
)
