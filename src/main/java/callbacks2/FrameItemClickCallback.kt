/*
 * Handles a tap on a frame list item: it records the selected category name on the activity, logs
 * the tapped frame's name, then branches on the item's name. A "load more" placeholder, when the
 * network is up, is switched to the loading text and makes the view model fetch data. An item
 * already showing the loading text is ignored. Any other item is selected at once if it has no
 * content file; otherwise the file is downloaded first, and FrameDownloadCallback selects the item
 * once the download is done.
 */
package callbacks2

import androidx.core.os.bundleOf
import analytics.AnalyticsLogger
import app.database.AnalyticsEvent
import app.edit.util.showDownloadProgress
import app.frame.FrameDownloadCompleteListener
import app.frame.ProgressCompleteCallback
import app.frame.ProgressTextCallback
import com.obrinex.videotemplate.screen.edit.fragment.frame.FragmentFrame
import com.obrinex.videoeditor.videomaker.videotemplate.R
import downloader.DownloadTask
import downloader.queue.DownloadManager
import frame.loadCategory
import frame.loadFrames
import listeners.DownloadProgress
import java.io.File

/**
 * Handles a click on an item of the frame list.
 */
class FrameItemClickCallback(
    @JvmField val fragment: FragmentFrame
) : (Int) -> Unit {

    /**
     * Negative positions, which can come from a list that has no current selection, are ignored,
     * so frameItems is never read with a negative index.
     */
    override fun invoke(position: Int) {
        if (position >= 0) {
            val activity = fragment.editActivity
            val tagActivity = fragment.editActivity
            // Name of the selected category, or "featured" when none is selected or it has no name
            activity.frameTag = tagActivity.frameFragment.tagItems
                .firstOrNull { it.selected }?.name
                ?: tagActivity.getString(R.string.featured)

            val itemFrame = fragment.frameItems[position]
            // Creates the shared logger on first use, so the !! on the next line cannot fail.
            if (AnalyticsLogger.instance == null) {
                AnalyticsLogger.instance = AnalyticsLogger()
            }
            val logger = AnalyticsLogger.instance!!
            // A frame with a null name is logged under an empty string.
            val bundle = bundleOf("FrameClick" to (itemFrame.name ?: ""))
            logger.logEvent2(AnalyticsEvent("Frame_FrameClick_String", bundle))

            // The placeholder item is recognised only by its name matching the localized "load
            // more" text, not by any flag.
            val isLoadMoreItem =
                itemFrame.name == fragment.getString(R.string.load_more)

            if (isLoadMoreItem) {
                if (fragment.editActivity.permissionUtils.isNetworkConnected(fragment.editActivity)) {
                    // Renaming the item to the loading text means a second tap falls through both
                    // branches below and does nothing; notifyItemChanged redraws just this row.
                    itemFrame.isLoading = true
                    itemFrame.name = fragment.getString(R.string.loading)
                    fragment.frameAdapter?.notifyItemChanged(position)

                    // Each fetch is started only when the matching LiveData value is null or
                    // empty, so data already loaded is not requested again.
                    if (fragment.viewModel.categories.value.isNullOrEmpty()) {
                        fragment.viewModel.loadFrames()
                    }

                    if (fragment.viewModel.frames.value.isNullOrEmpty()) {
                        fragment.viewModel.loadCategory()
                    }
                } else {
                    fragment.toast(fragment.getString(R.string.check_your_internet))
                }
            } else if (itemFrame.name ==
                fragment.getString(R.string.loading) == false
            ) {
                // Null or empty contentFile means there is nothing to download, so the frame is
                // selected straight away.
                if (itemFrame.contentFile.isNullOrEmpty()) {
                    fragment.selectFrame(position)
                } else {
                    if (itemFrame.contentFile != null) {
                        val frameDownloadListener = FrameDownloadCallback(fragment, position)

                        if (fragment.permissionUtils.isNetworkConnected(fragment.editActivity)) {
                            fragment.editActivity.showDownloadProgress()

                            val destinationFolder = File(
                                fragment.fileUtils.getFrameDownloadFolder(fragment.editActivity)
                            )
                            // The folder and the file-name part of contentFile are the same ones
                            // handed to the download task below, so this path names the file the
                            // download produces.
                            val localFilePath =
                                destinationFolder.absolutePath + "/" + fragment.fileUtils.getFileNameFromPath(itemFrame.contentFile!!)

                            // Deletes any earlier copy at that path before the new download
                            // starts.
                            fragment.fileUtils.deleteFile(localFilePath)
                            fragment.fileUtils.run { destinationFolder.grantFilePermissions() }

                            fragment.showCountTimer(
                                8000,
                                ProgressTextCallback(fragment),
                                ProgressCompleteCallback(fragment)
                            )

                            // contentFile is appended with no separator: a base of "B" and a
                            // contentFile of "/x.png" give "B/x.png".
                            val downloadUrl = System.getProperty("content.url", "https://downloads.example") + itemFrame.contentFile
                            val downloadTaskBuilder = DownloadTask.DownloadTaskBuilder(
                                downloadUrl,
                                destinationFolder.absolutePath,
                                fragment.fileUtils.getFileNameFromPath(
                                    itemFrame.contentFile!!
                                )
                            )
                            downloadTaskBuilder.tag = "download"
                            downloadTaskBuilder.priority = 2
                            downloadTaskBuilder.maxRetry = 100

                            val downloadTask = DownloadTask(downloadTaskBuilder)
                            downloadTask.onProgress = DownloadProgress(fragment, 3)
                            // When the download completes, this listener gets the local path and
                            // the callback that selects the frame at this position.
                            downloadTask.listener =
                                FrameDownloadCompleteListener(
                                    fragment,
                                    itemFrame,
                                    localFilePath,
                                    frameDownloadListener
                                )

                            DownloadManager.getInstance().enqueue(downloadTask)
                        } else {
                            fragment.toast(
                                fragment.editActivity
                                    .getString(R.string.no_internet_your_check)
                            )
                        }
                    }
                }
            }
        }
    }
}
