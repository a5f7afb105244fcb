// Stands in for Firebase's FirebaseApp. The real one (firebase-common) is served, but without the
// google-services config it makes no default app, and Remote Config's stand-in needs that app's
// context to read its in-app defaults. This one makes the default app from the context given.
package com.google.firebase

import android.content.Context

class FirebaseApp private constructor(val applicationContext: Context) {
    companion object {
        private var defaultApp: FirebaseApp? = null

        /** Makes the default app on the first call and returns that same app afterwards. */
        @JvmStatic
        @Synchronized
        fun initializeApp(context: Context): FirebaseApp =
            defaultApp ?: FirebaseApp(context.applicationContext).also { defaultApp = it }

        @JvmStatic
        @Synchronized
        fun getInstance(): FirebaseApp = defaultApp
            ?: throw IllegalStateException("Default FirebaseApp is not initialized in this process.")
    }
}
