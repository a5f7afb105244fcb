/*
 * Zero-argument callback that passes the new file's path to onSuccess, then sends STATUS_SUCCESS
 * to progressCallback.
 */
package app.billing

import java.io.File

class FileCompleteAction(
    private val onSuccess: (String) -> Unit,
    private val newFile: File,
    private val progressCallback: (String) -> Unit
) :
    () -> Unit {
    override fun invoke() {
        onSuccess.invoke(newFile.path)
        progressCallback.invoke("STATUS_SUCCESS")
    }
}
