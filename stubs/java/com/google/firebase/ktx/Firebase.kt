// Stands in for Firebase's Kotlin entry point (firebase-common-ktx), which the real FirebaseApp
// goes with; the Remote Config stand-in hangs its extension on it.
package com.google.firebase.ktx

object Firebase
