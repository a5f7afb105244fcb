// Stand-in for the downloader library's queue: each task is fetched on its own thread with
// HttpURLConnection and written to its file; the listener hears back on the main looper.
package downloader.queue

import android.os.Handler
import android.os.Looper
import downloader.DownloadTask
import downloader.error.DownloadError
import java.io.File
import java.net.HttpURLConnection
import java.net.URL

class DownloadManager {

    fun add(task: DownloadTask) {
        Thread {
            val main = Handler(Looper.getMainLooper())
            try {
                val file = File(task.builder.saveDirPath, task.builder.savedFileName)
                file.parentFile?.mkdirs()
                val connection = URL(task.builder.url).openConnection() as HttpURLConnection
                if (connection.responseCode / 100 != 2) throw java.io.IOException("HTTP " + connection.responseCode)
                connection.inputStream.use { input -> file.outputStream().use { input.copyTo(it) } }
                main.post { task.listener?.onDownloadComplete() }
            } catch (e: Exception) {
                main.post { task.listener?.onError(DownloadError(e.message)) }
            }
        }.start()
    }

    companion object {
        private val shared by lazy { DownloadManager() }

        fun getInstance() = shared
    }
}
