package host

import android.media.MediaMetadataRetriever
import org.robolectric.shadows.ShadowMediaMetadataRetriever
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.util.DataSource
import java.io.File
import java.io.FileDescriptor

/**
 * Host stand-in for the device's audio decoders, which Robolectric's media shadows lack: a
 * MediaMetadataRetriever given one of a folder's files (by path or by an open descriptor) reads
 * its real length, which ffprobe gives; a MediaPlayer plays a source for that length (one that
 * ffprobe cannot read fails, as on a device), and with no source yet answers 0 for its length, as
 * a device does, instead of failing.
 */
object AudioStandIn {
    fun install(root: File?) {
        DataSource.setFileDescriptorTransform { fd, offset -> path(fd) ?: "$fd$offset" }
        root?.walk()?.filter { it.isFile }?.forEach { file ->
            length(file.absolutePath)?.let {
                ShadowMediaMetadataRetriever.addMetadata(file.absolutePath, MediaMetadataRetriever.METADATA_KEY_DURATION, "$it")
            }
        }
        val source = DataSource::class.java.getDeclaredField("dataSource").apply { isAccessible = true }
        ShadowMediaPlayer.setMediaInfoProvider { length("${source.get(it)}")?.let { ms -> ShadowMediaPlayer.MediaInfo(ms.toInt(), 0) } }
        val info = ShadowMediaPlayer::class.java.getDeclaredField("mediaInfo").apply { isAccessible = true }
        ShadowMediaPlayer.setCreateListener { _, shadow -> info.set(shadow, ShadowMediaPlayer.MediaInfo(0, 0)) }
    }

    /** A file's length in ms, null where ffprobe reads none. */
    fun length(path: String): Long? {
        val probe = ProcessBuilder("ffprobe", "-v", "error", "-show_entries", "format=duration", "-of", "csv=p=0", path)
            .redirectErrorStream(true).start()
        return probe.inputStream.bufferedReader().readText().trim().toDoubleOrNull()?.let { (it * 1000).toLong() }
    }

    private fun path(fd: FileDescriptor): String? {
        val number = FileDescriptor::class.java.getDeclaredField("fd").apply { isAccessible = true }.getInt(fd)
        return runCatching { File("/proc/self/fd/$number").canonicalPath }.getOrNull()
    }
}
