/*
 * An androidx.startup Initializer that sets up app-wide services from one Context. It stores the
 * context in AppContextHolder, then starts AppsFlyer, Firebase with Crashlytics collection on,
 * Audience Network, the Facebook SDK and ad-revenue tracking. After that it wires the shared
 * AnalyticsLogger to Firebase Analytics, opens the package-named preferences and Hawk storage, and
 * starts Koin. Firebase is set up before anything here reads Crashlytics or Analytics.
 */
package com.obrinex.videotemplate.startup

import analytics.AnalyticsLogger
import android.app.Application
import android.content.Context
import androidx.startup.Initializer
import base.sharedPreferences
import com.appsflyer.AppsFlyerLib
import com.appsflyer.adrevenue.AppsFlyerAdRevenue
import com.facebook.FacebookSdk
import com.facebook.ads.AudienceNetworkAds
import com.google.firebase.FirebaseApp
import com.google.firebase.analytics.FirebaseAnalytics
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.orhanobut.hawk.Hawk
import common.AppContextHolder
import org.koin.android.ext.koin.androidContext
import org.koin.core.context.startKoin

class WorkManagerInitializer : Initializer<String> {
    override fun create(context: Context): String {
        AppContextHolder.context = context
        AppsFlyerLib.getInstance().init(
            "YOUR_APPSFLYER_DEV_KEY",
            null,
            context
        )
        AppsFlyerLib.getInstance().start(context)
        FirebaseApp.initializeApp(context)
        FirebaseCrashlytics.getInstance()
            .setCrashlyticsCollectionEnabled(true)

        AudienceNetworkAds.initialize(context)

        FacebookSdk.sdkInitialize(context)

        AppsFlyerAdRevenue.initialize(
            AppsFlyerAdRevenue.Builder(context as Application?)
                .build()
        )
        // The logger is created only when absent, so an existing instance keeps its other state
        // and just gets its Firebase handle set.
        if (AnalyticsLogger.instance == null) {
            AnalyticsLogger.instance = AnalyticsLogger()
        }
        AnalyticsLogger.instance!!.firebase = FirebaseAnalytics.getInstance(context)

        sharedPreferences = context.getSharedPreferences(context.packageName, Context.MODE_PRIVATE)
        Hawk.init(context).build()
        startKoin(context)
        // The result is an empty string that nothing here reads.
        return ""
    }

    /**
     * With no dependencies, this initializer does not wait for any other one.
     */
    override fun dependencies(): List<Class<out Initializer<*>>> {
        return emptyList()
    }

    companion object {
        @JvmStatic
        fun startKoin(context: Context) {
            startKoin {
                androidContext(context)
                modules(
                    app.di.AppModules.modules
                )
            }
        }
    }
}
