package callbacks3

import base.sharedPreferences

internal object PurchasedPrefsWriter : (Boolean) -> Unit {
    override fun invoke(premium: Boolean) {
        // apply() writes asynchronously, and the !! throws if sharedPreferences is still null.
        sharedPreferences!!.edit().putBoolean("PREFS_PURCHASED", premium).apply()
    }
}
