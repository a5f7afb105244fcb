/*
 * Handles a tap on an effect at a given list position. It tags the edit activity with the selected
 * category and logs the tap, then branches on the item: the load-more item starts background loads
 * on the fragment's view model, the loading item is ignored, and a real effect is either selected
 * at once or downloaded first. Downloads are queued on the shared DownloadManager, with an
 * EffectDownloadLambda for the same position handed to the completion handler.
 */
package app.edit.callbacks

import app.database.AnalyticsEvent
import android.os.Bundle
import androidx.lifecycle.viewModelScope
import analytics.AnalyticsLogger
import downloader.DownloadTask
import downloader.queue.DownloadManager
import app.edit.util.showDownloadProgress
import app.editor.effect.DownloadCompleteHandler
import app.editor.effect.MultiTaskHandler
import app.editor.effect.ProgressCompleteUpdater
import app.editor.effect.ProgressTextUpdater
import app.effect.LoadCategoryEffectOnline
import app.effect.LoadEffects
import com.obrinex.videoeditor.videomaker.videotemplate.R
import com.obrinex.videotemplate.screen.edit.fragment.effect.FragmentEffect
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import java.io.File
import kotlin.jvm.internal.Lambda

class EffectItemClickLambda(
    val effect: FragmentEffect
) : Lambda<Unit>(1), Function1<Int, Unit> {

    /**
     * Negative positions fall through every branch and do nothing.
     */
    override fun invoke(p1: Int) {
        if (p1 >= 0) {
            // Tag the edit screen with the name of the selected category
            effect.editActivity.effectTag = effect.editActivity.let { activity ->
                var selectedCategoryName = activity.getString(R.string.featured)
                for (category in activity.effectFragment.categories) {
                    if (category.selected) {
                        selectedCategoryName = category.name ?: activity.getString(R.string.featured)
                        break
                    }
                }
                selectedCategoryName
            }

            val item = effect.items[p1]
            // Creates the shared logger on first use.
            if (AnalyticsLogger.instance == null) {
                AnalyticsLogger.instance = AnalyticsLogger()
            }
            val logger = AnalyticsLogger.instance!!
            // The name is read before the load-more branch replaces it with the loading text.
            logger.logEvent2(AnalyticsEvent("Effect_EffectClick_String", Bundle().apply {
                    putString("EffectClick", effect.items[p1].name)
                }))

            if (item.name == effect.getString(R.string.load_more)) {
                if (!effect.editActivity.permissionUtils.isNetworkConnected(effect.editActivity)) {
                    effect.toast(effect.getString(R.string.check_your_internet))
                    return
                }

                // Renaming the item and refreshing its row makes later taps hit the loading branch
                // and return early.
                item.isLoading = true
                item.name = effect.getString(R.string.loading)
                effect.effectAdapter?.notifyItemChanged(p1)

                // Each background load starts only when its view model list is null or empty, so
                // data already present is not fetched again.
                if (effect.viewModel.categories.value.isNullOrEmpty()) {
                    val viewModel = effect.viewModel
                    viewModel.viewModelScope.launch(
                        Dispatchers.IO,
                        block = LoadEffects(
                            viewModel,
                            null
                        )
                    )
                }

                if (effect.viewModel.effects.value.isNullOrEmpty()) {
                    val viewModel = effect.viewModel
                    viewModel.viewModelScope.launch(
                        Dispatchers.IO,
                        block = LoadCategoryEffectOnline(
                            viewModel,
                            null
                        )
                    )
                }
            } else if (item.name == effect.getString(R.string.loading)) {
                return
            } else {
                // Items with no content file need no download and are selected straight away.
                if (item.contentFile.isNullOrEmpty()) {
                    effect.selectEffect(p1)
                    return
                }
                if (item.contentFile != null) {
                    // Selects the same position after the download finishes.
                    val downloadCallback = EffectDownloadLambda(effect, p1)

                    if (effect.permissionUtils.isNetworkConnected(effect.editActivity)) {
                        effect.editActivity.showDownloadProgress()

                        // The target file is named by getFileNameFromPath inside the download
                        // folder, and any file already there is deleted first.
                        val path = File(effect.fileUtils.getEffectDownloadFolder(effect.editActivity))
                        val filePath = path.absolutePath + "/" + effect.fileUtils.getFileNameFromPath(
                            item.contentFile!!
                        )
                        effect.fileUtils.deleteFile(filePath)
                        effect.fileUtils.run { path.grantFilePermissions() }

                        effect.showCountTimer(
                            8000L,
                            ProgressTextUpdater(effect),
                            ProgressCompleteUpdater(effect)
                        )

                        // The source is the content.url system property, or the default, with the
                        // content path appended as is; no separator is added between them.
                        val builder = DownloadTask.DownloadTaskBuilder(
                            System.getProperty("content.url", "https://downloads.example") + item.contentFile,
                            path.absolutePath,
                            effect.fileUtils.getFileNameFromPath(item.contentFile!!)
                        )
                        builder.tag = "download"
                        builder.priority = 2
                        // A failed download is retried up to 100 times.
                        builder.maxRetry = 100
                        val downloadRequest = DownloadTask(builder)

                        // Progress goes to a MultiTaskHandler with index 0; the listener receives
                        // the item, target path and selection callback.
                        downloadRequest.onProgress = MultiTaskHandler(
                            effect,
                            0
                        )::onProgress
                        downloadRequest.listener = DownloadCompleteHandler(
                            effect,
                            item,
                            filePath,
                            downloadCallback
                        )

                        DownloadManager.getInstance().enqueue(downloadRequest)
                    } else {
                        // Without a network the tap only shows a toast; nothing is queued or
                        // selected.
                        effect.toast(effect.editActivity.getString(R.string.no_internet_your_check))
                    }
                    return
                }
            }
            return
        }
        return
    }
}
