/*
 * Extension functions for the LibraryMusic screen. A download request first checks the network,
 * then counts itself in numberMusicDownload, marks the row as downloading and queues a
 * DownloadTask whose progress and result callbacks update the row on the UI thread. On completion,
 * onMp3Downloaded sets the file path, scans it and, if the row is still selected, slides in the
 * cut panel. runCommand runs an FFmpeg command on the IO dispatcher and reports the output path or
 * null on the main thread.
 */
package com.obrinex.videotemplate.screen.lib_music.extenstion

import android.view.View
import android.view.ViewGroup
import com.obrinex.videotemplate.screen.lib_music.LibraryMusic
import com.obrinex.videotemplate.screen.lib_music.adapter.MusicOnlineAdapter
import com.obrinex.videotemplate.screen.lib_music.model.music.ItemMusicOnline
import com.obrinex.videoeditor.videomaker.videotemplate.R
import com.google.android.material.tabs.TabLayout
import downloader.error.DownloadError
import downloader.listener.DownloadListener
import downloader.queue.DownloadManager
import downloader.DownloadTask
import ffmpeg.FfmpegCallback
import ffmpeg.FfmpegCommand
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import java.io.File

fun LibraryMusic.hideKeyboard() {
    keyboardUtils.hideKeyboard(this)
}


/**
 * Prefixes the receiver with a base taken from the "content.url" system property, or a fixed
 * default when that property is unset.
 */
fun String.convertToLinkAPI(): String {
    // Base URL without its trailing slash
    return System.getProperty("content.url", "https://templates.cdn-services.example/".substring(0, 38)) + this
}

/**
 * complete runs on Main with outputPath when resultCode is 0, and with null when the code is
 * nonzero or onError fires.
 */
fun runCommand(command: Array<String>, outputPath: String, complete: (String?) -> Unit) {
    CoroutineScope(Dispatchers.IO).launch {
        FfmpegCommand().apply {
            this.command = command
            callback = object : FfmpegCallback() {
                override fun onFinish(resultCode: Int) {
                    super.onFinish(resultCode)
                    CoroutineScope(Dispatchers.Main).launch {
                        if (resultCode == 0) {
                            complete.invoke(outputPath)
                        } else {
                            complete.invoke(null)
                        }
                    }
                }

                override fun onError(message: String?) {
                    super.onError(message)
                    CoroutineScope(Dispatchers.Main).launch {
                        complete.invoke(null)
                    }
                }

                override fun onDebug(message: String?) {
                    super.onDebug(message)
                }

            }
            // execute is called only after command and callback are set inside apply, so the
            // result callbacks are already in place when it runs.
            execute()
        }
    }
}

fun LibraryMusic.showHideCutMusic(pathImage: Any?, isVisible: Boolean = true) {
    // A null pathImage falls back to the local music icon resource.
    pathThumbLine = pathImage ?: R.drawable.ic_music_local

    if (isVisible) {
        // A translationY of 0 means the layout sits at its resting spot, so it is first pushed
        // down by its own height to let the animation slide it up from below.
        if (binding.layoutCut.translationY == 0f) {
            binding.layoutCut.translationY = binding.layoutCut.height.toFloat()
        }
        binding.layoutCut.visibility = View.VISIBLE
        binding.layoutCut.animate()
            .translationY(0f)
            .withEndAction {
            }
            .setDuration(300L)
            .start()
    } else {
        // Hiding slides the layout down by its height, and the layout only becomes GONE once the
        // 300 ms animation ends.
        binding.layoutCut.animate()
            .translationY(binding.layoutCut.height.toFloat())
            .withEndAction {
                // Hide the layout once it has slid out
                binding.layoutCut.visibility = View.GONE
            }
            .setDuration(300L)
            .start()
    }
}

/**
 * Counts downloads in flight; each enqueued task adds one, and the complete or error path removes
 * one.
 */
fun LibraryMusic.increaseNumberCurrentDownload() {
    numberMusicDownload++
}

private fun LibraryMusic.reduceNumberCurrentDownload() {
    numberMusicDownload--
}

fun LibraryMusic.downloadFileMp3AndUpdateUI(
    item: ItemMusicOnline,
    position: Int,
    adapter: MusicOnlineAdapter
) {
    // Without a network connection the method returns before the counter or the row changes.
    if (!permissionUtils.isNetworkConnected(this)) {
        toast(getString(R.string.no_internet))
        return
    }
    increaseNumberCurrentDownload()
    item.isDownloading = true
    adapter.notifyItemChanged(position)

    val urlDownload = item.contentFile.convertToLinkAPI()
    val destPath = File(fileUtils.musicDownloadFolder).also { with(fileUtils) { it.grantFilePermissions() } }

    // onMp3Downloaded later looks for the file at the download folder followed by item.title, so
    // this name and that path must agree.
    val downloadTask = DownloadTask.DownloadTaskBuilder(urlDownload, destPath.absolutePath, item.title).apply {
        tag = "downloadTest"
        priority = 2
        maxRetry = 50
    }.build()

    downloadTask.onProgress = { downloaded, total ->
        runOnUiThread {
            // Example: 512 of 2048 bytes gives 25, a multiple of 5, so the row updates; 27 is
            // skipped; 7 updates because it is under 10.
            val progress = (downloaded * 100.0F / total).toInt()
            // Refresh only every 5% (and for the first 10%) to limit redraws
            if (progress % 5 == 0 || progress < 10) {
                item.percentProgressBar = "$progress%"
                adapter.notifyItemChanged(position)
            }
        }
    }

    downloadTask.listener = object : DownloadListener {
        override fun onDownloadComplete() {
            runOnUiThread(ItemActionRunnable(this@downloadFileMp3AndUpdateUI, item, position, adapter))
        }

        // Undoes the start state: the counter drops by one, the row shows neither downloading nor
        // downloaded, and a failure toast appears.
        override fun onError(error: DownloadError) {
            runOnUiThread {
                reduceNumberCurrentDownload()
                item.isDownloaded = false
                item.isDownloading = false
                adapter.notifyItemChanged(position)
                toast(getString(R.string.download_fail))
            }
        }
    }

    DownloadManager.getInstance().enqueue(downloadTask)
}

/**
 * A finished download, on the main thread: the row shows the file as downloaded.
 */
fun LibraryMusic.onMp3Downloaded(item: ItemMusicOnline, position: Int, adapter: MusicOnlineAdapter) {
    // The path is joined with no separator, so musicDownloadFolder must end with one.
    item.path = "${fileUtils.musicDownloadFolder}${item.title}"
    item.isDownloading = false
    item.isDownloaded = true
    adapter.notifyItemChanged(position)
    reduceNumberCurrentDownload()

    item.path?.let { fileUtils.scanMediaFile(it, this) {} }

    // The selection check reads the adapter's current item at position rather than the captured
    // item, and the panel opens only while the activity is neither finishing nor destroyed.
    val currentAdapterItem = adapter.list[position] as ItemMusicOnline
    if (currentAdapterItem.isSelected && !isDestroyed && !isFinishing) {
        pathMusicToCut = item.path
        showHideCutMusic(item.thumbnailFile?.convertToLinkAPI())
    }
}

fun LibraryMusic.wrapTabIndicatorToTitle(tabLayout: TabLayout) {
    // Child 0 is taken as the tab strip; each tab gets zero minimum width and a bottom padding,
    // and requestLayout then applies the new sizes.
    val tabStrip = tabLayout.getChildAt(0)
    if (tabStrip is ViewGroup) {
        val childCount = tabStrip.childCount
        for (i in 0 until childCount) {
            val tabView = tabStrip.getChildAt(i)
            tabView.minimumWidth = 0
            tabView.setPadding(
                0,
                0,
                0,
                resources.getDimensionPixelSize(R.dimen._6sdp)
            )
        }
        tabLayout.requestLayout()
    }
}
