/*
 * Top-level helpers that write a boolean or string to shared preferences; sharedPreferences must
 * be assigned first, or they throw.
 */
package base

import android.content.SharedPreferences

internal var sharedPreferences : SharedPreferences? = null

internal fun putBoolean(key: String, value: Boolean) = sharedPreferences!!.edit().putBoolean(key, value).apply()

internal fun putString(key: String, value: String) = sharedPreferences!!.edit().putString(key, value).apply()
