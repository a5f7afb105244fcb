package callbacks3

import base.preferences

internal object PurchasedPrefsWriter : (Boolean) -> Unit {
    override fun invoke(premium: Boolean) {
        // apply() writes asynchronously, and the !! throws if preferences is still null.
        preferences!!.edit().putBoolean("PREFS_PURCHASED", premium).apply()
    }
}
