/*
 * Zero-argument callback typed with RenameCallback and RenameResultCallback: it passes the file's
 * path to onSuccess first, then sends STATUS_SUCCESS to progressCallback.
 */
package app.billing

import java.io.File
import myvideo.RenameCallback
import myvideo.RenameResultCallback

class FileSuccessAction(
    private val onSuccess: RenameCallback,
    private val newFile: File,
    private val progressCallback: RenameResultCallback
) :
    () -> Unit {
    override fun invoke() {
        onSuccess.invoke(newFile.path)
        progressCallback.invoke("STATUS_SUCCESS")
    }
}
