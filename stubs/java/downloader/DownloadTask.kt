// Stand-in for the file downloader library the app used (not served by Maven Central): one file
// fetched over HTTP into saveDirPath/savedFileName, retried up to maxRetry times, onProgress told
// the bytes written so far, the listener told the outcome.
package downloader

import downloader.listener.DownloadListener

class DownloadTask(val builder: DownloadTaskBuilder) {
    var listener: DownloadListener? = null
    var onProgress: ((Long, Long) -> Unit)? = null

    class DownloadTaskBuilder(val url: String, val saveDirPath: String, val savedFileName: String) {
        var tag: String? = null
        var priority = 0
        var maxRetry = 0

        fun build() = DownloadTask(this)
    }
}
