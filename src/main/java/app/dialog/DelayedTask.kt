package app.dialog

import installations.InstallationRefresher
import installations.ServerException
import java.io.IOException
import locking.ProcessLock

/**
 * One Runnable does two jobs. The constructor sets mode, and run casts target back to the matching
 * type, so mode and target must always be set together.
 */
class DelayedTask : Runnable {
    // 0: hides the pro badges of the quality dialog; otherwise refreshes the installation entry
    private val mode: Int
    private val target: Any
    private val flag: Boolean

    constructor(refresher: InstallationRefresher, forceRefresh: Boolean) {
        mode = 1
        target = refresher
        flag = forceRefresh
    }

    constructor(hideProIcons: Boolean, dialog: QualityDialog) {
        mode = 0
        flag = hideProIcons
        target = dialog
    }

    override fun run() {
        when (mode) {
            0 -> {
                val dialog = target as QualityDialog
                // When the flag is false, the badges are left as they are.
                if (flag) {
                    dialog.binding.img1080.visibility = 8
                    dialog.binding.img2k.visibility = 8
                    dialog.binding.img50fps.visibility = 8
                    dialog.binding.img60fps.visibility = 8
                }
            }
            else -> {
                val refresher = target as InstallationRefresher
                val forceRefresh = flag
                // The entry is read while holding both the in-process lock and the process file
                // lock. The file lock is released in finally even if the read throws, and acquire
                // may return null.
                val entry = synchronized(InstallationRefresher.lock) {
                    val app = refresher.app
                    app.ensureActive()
                    val fileLock = ProcessLock.acquire(app.context)
                    try {
                        refresher.store.readEntry()
                    } finally {
                        fileLock?.release()
                    }
                }
                val updated = try {
                    // Statuses 5 and 3 go through registration. Any other status fetches a token
                    // only when a refresh is forced or the token has expired.
                    if (entry.status() == 5 || entry.status() == 3) {
                        refresher.register(entry)
                    } else {
                        if (!forceRefresh && !refresher.utils.isTokenExpired(entry)) {
                            // This early return saves nothing and notifies no listeners.
                            return
                        }
                        refresher.fetchToken(entry)
                    }
                } catch (e: ServerException) {
                    refresher.notifyError(e)
                    return
                }
                // The new entry is saved before listeners receive the old and new entries.
                refresher.saveEntry(updated)
                refresher.updateListeners(entry, updated)
                if (updated.status() == 4) {
                    refresher.updateCachedId(updated.id)
                }
                if (updated.status() == 5) {
                    refresher.notifyError(ServerException())
                } else {
                    val state = updated.registrationState
                    if (state == 2 || state == 1) {
                        refresher.notifyError(IOException("Installation ID could not be validated with the Firebase servers (maybe it was deleted). Firebase Installations will need to create a new Installation ID and auth token. Please retry your last request."))
                    } else {
                        refresher.notifyState(updated)
                    }
                }
            }
        }
    }
}
