// Stands in for Firebase Installations' auth token result (firebase-installations, not served
// here).
package com.google.firebase.installations

abstract class InstallationTokenResult {
    abstract val token: String
}
