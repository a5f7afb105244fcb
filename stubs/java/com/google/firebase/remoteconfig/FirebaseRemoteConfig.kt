// Stands in for Firebase Remote Config (firebase-config, not served here). There is no config
// server: values are the in-app defaults given to setDefaultsAsync, and a fetch brings nothing new.
package com.google.firebase.remoteconfig

import android.content.Context
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks
import com.google.firebase.FirebaseApp
import org.xmlpull.v1.XmlPullParser

class FirebaseRemoteConfig private constructor(private val context: Context) {
    private val defaults = HashMap<String, String>()

    /** The settings only pace fetches from the server, and there is none. */
    fun setConfigSettingsAsync(settings: FirebaseRemoteConfigSettings): Task<Void?> = Tasks.forResult(null)

    /** Reads a defaults resource: <defaultsMap><entry><key>k</key><value>v</value></entry>... */
    fun setDefaultsAsync(resourceId: Int): Task<Void?> {
        val parser = context.resources.getXml(resourceId)
        var tag: String? = null
        var key: String? = null
        while (parser.next() != XmlPullParser.END_DOCUMENT) {
            when (parser.eventType) {
                XmlPullParser.START_TAG -> tag = parser.name
                XmlPullParser.END_TAG -> tag = null
                XmlPullParser.TEXT -> when (tag) {
                    "key" -> key = parser.text
                    "value" -> key?.let { defaults[it] = parser.text }
                }
            }
        }
        parser.close()
        return Tasks.forResult(null)
    }

    /** Completes with false: nothing new was fetched, so nothing new was activated. */
    fun fetchAndActivate(): Task<Boolean> = Tasks.forResult(false)

    /** An unknown key gives "", as in the real SDK. */
    fun getString(key: String): String = defaults[key] ?: ""

    fun getBoolean(key: String): Boolean = getString(key).toBoolean()

    companion object {
        private var instance: FirebaseRemoteConfig? = null

        /** The instance of the default app, which must be initialized first. */
        @JvmStatic
        @Synchronized
        fun getInstance(): FirebaseRemoteConfig = instance
            ?: FirebaseRemoteConfig(FirebaseApp.getInstance().applicationContext).also { instance = it }
    }
}
