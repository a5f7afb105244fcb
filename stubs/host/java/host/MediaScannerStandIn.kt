package host

import android.content.ContentUris
import android.content.Context
import android.net.Uri
import android.media.MediaScannerConnection
import android.provider.MediaStore
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.shadows.ShadowMediaScannerConnection

/**
 * Host stand-in for the device's media scanner, whose scanFile Robolectric only records: each
 * path is recorded and, as the device reports a finished scan, handed to the caller's listener
 * with the file's row uri in the media provider. Registered in
 * robolectric.properties.
 */
@Implements(MediaScannerConnection::class)
class MediaScannerStandIn : ShadowMediaScannerConnection() {
    companion object {
        /** The file's row in the media provider (images, video or audio), or null as for a file not found. */
        private fun rowUri(context: Context, path: String): Uri? =
            listOf(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, MediaStore.Video.Media.EXTERNAL_CONTENT_URI, MediaStore.Audio.Media.EXTERNAL_CONTENT_URI)
                .firstNotNullOfOrNull { kind ->
                    context.contentResolver.query(kind, arrayOf(MediaStore.MediaColumns._ID), MediaStore.MediaColumns.DATA + " = ?", arrayOf(path), null)
                        ?.use { if (it.moveToFirst()) ContentUris.withAppendedId(kind, it.getLong(0)) else null }
                }

        @JvmStatic
        @Implementation(methodName = "scanFile")
        fun scan(context: Context, paths: Array<String>, mimeTypes: Array<String>?, callback: MediaScannerConnection.OnScanCompletedListener?) {
            ShadowMediaScannerConnection.scanFile(context, paths, mimeTypes, callback)
            for (path in paths) callback?.onScanCompleted(path, rowUri(context, path))
        }
    }
}
