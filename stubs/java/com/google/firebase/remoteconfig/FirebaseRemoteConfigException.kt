// Stands in for Remote Config's exceptions (firebase-config, not served here).
package com.google.firebase.remoteconfig

import com.google.firebase.FirebaseException

open class FirebaseRemoteConfigException(message: String, cause: Throwable?) : FirebaseException(message) {
    init {
        initCause(cause)
    }
}

class FirebaseRemoteConfigClientException(message: String, cause: Throwable?) :
    FirebaseRemoteConfigException(message, cause)
