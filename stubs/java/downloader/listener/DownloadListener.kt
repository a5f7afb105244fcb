// Stand-in for the downloader library's completion listener.
package downloader.listener

import downloader.error.DownloadError

interface DownloadListener {
    fun onDownloadComplete()
    fun onError(error: DownloadError)
}
