// Stands in for Remote Config's internal fetch handler and the parts of it that the first-commit
// sources call, under the names they call them by (firebase-config, not served here). There is no
// config server: a fetch answers that the backend has no updates.
package com.google.firebase.remoteconfig.internal

import android.content.SharedPreferences
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks
import java.util.Date
import java.util.concurrent.Executor

class ConfigFetchHandler(
    @JvmField val executor: Executor,
    @JvmField val fetchedConfigsCache: ConfigCacheClient,
    @JvmField val g: ConfigMetadataClient,
) {
    fun fetchFromBackend(installationId: String, installationToken: String, fetchTime: Date) =
        FetchResponse(FetchResponse.BACKEND_HAS_NO_UPDATES, null)

    class FetchResponse(val status: Int, val fetchedConfigs: ConfigContainer?) {
        companion object {
            const val BACKEND_UPDATES_FETCHED = 0
            const val BACKEND_HAS_NO_UPDATES = 1
        }
    }

    companion object {
        /** Backoff steps, in minutes, after repeated throttled fetches. */
        @JvmField
        val j = intArrayOf(2, 4, 8, 16, 32, 64, 128, 256)
    }
}

/** A fetched set of config values; none is ever fetched here. */
class ConfigContainer private constructor()

/** Where fetched configs are put. */
class ConfigCacheClient {
    fun put(container: ConfigContainer?): Task<ConfigContainer?> = Tasks.forResult(container)
}

/** Fetch status kept in the preferences [a], written under the lock [b]. */
class ConfigMetadataClient(@JvmField val a: SharedPreferences) {
    @JvmField
    val b = Any()

    /** Records a failed fetch. */
    fun c() = putStatus(1)

    /** Records a throttled fetch. */
    fun d() = putStatus(2)

    private fun putStatus(status: Int) = synchronized(b) {
        a.edit().putInt("last_fetch_status", status).apply()
    }
}
