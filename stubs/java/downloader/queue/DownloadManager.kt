// Stand-in for the downloader library's queue: each task is fetched on its own thread with
// HttpURLConnection and written to its file (tried again up to maxRetry times); progress and the
// outcome are reported from that thread, the listener hears back on the main looper.
package downloader.queue

import android.os.Handler
import android.os.Looper
import downloader.DownloadTask
import downloader.error.DownloadError
import java.io.File
import java.net.HttpURLConnection
import java.net.URL

class DownloadManager {

    fun enqueue(task: DownloadTask) {
        Thread {
            val main = Handler(Looper.getMainLooper())
            var attempt = 0
            while (true) {
                try {
                    fetch(task)
                    main.post { task.listener?.onDownloadComplete() }
                    return@Thread
                } catch (e: Exception) {
                    if (attempt++ >= task.builder.maxRetry) {
                        main.post { task.listener?.onError(DownloadError(e.message)) }
                        return@Thread
                    }
                }
            }
        }.start()
    }

    private fun fetch(task: DownloadTask) {
        val file = File(task.builder.saveDirPath, task.builder.savedFileName)
        file.parentFile?.mkdirs()
        val connection = URL(task.builder.url).openConnection() as HttpURLConnection
        if (connection.responseCode / 100 != 2) throw java.io.IOException("HTTP " + connection.responseCode)
        val total = connection.contentLengthLong
        var written = 0L
        connection.inputStream.use { input ->
            file.outputStream().use { output ->
                val buffer = ByteArray(8192)
                while (true) {
                    val n = input.read(buffer)
                    if (n < 0) break
                    output.write(buffer, 0, n)
                    written += n
                    task.onProgress?.invoke(written, if (total > 0) total else written)
                }
            }
        }
    }

    companion object {
        private val shared by lazy { DownloadManager() }

        fun getInstance() = shared
    }
}
