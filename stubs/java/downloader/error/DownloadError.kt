// Stand-in for the downloader library's error value.
package downloader.error

class DownloadError(val message: String?)
