/*
 * Turns online template entries into playable Lottie compositions: each template's zip is queued
 * for download, unpacked into a per-template folder, and an inner temp.zip there is unpacked and
 * parsed with its image count. prepareTemplates does this for a whole list and counts completions,
 * while loadTemplate does it for one item on the IO dispatcher and posts every result on Main.
 * Both choose among three cases: folder missing or empty means download first, a zip beside the
 * folder means unzip that, otherwise the folder is treated as already unpacked. The coroutine in
 * job is cancelled in onCleared.
 */
package app.belvavik

import android.app.Application
import android.content.Context
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import downloader.DownloadTask
import downloader.error.DownloadError
import downloader.listener.DownloadListener
import downloader.queue.DownloadManager
import app.billing.PermissionUtil
import app.billing.VideoFileUtils
import com.airbnb.lottie.LottieComposition
import com.airbnb.lottie.LottieCompositionFactory
import com.airbnb.lottie.LottieListener
import com.airbnb.lottie.LottieTask
import com.obrinex.videotemplate.screen.lib_music.extenstion.convertToLinkAPI
import com.obrinex.videotemplate.screen.storage_template.remote_data.CategoryTemplateRemoteData
import com.obrinex.videotemplate.screen.storage_template.remote_data.TemplateRemoteData
import template.json.ItemTemplateJsonOnline
import java.io.BufferedInputStream
import java.io.File
import java.io.FileInputStream
import java.util.concurrent.atomic.AtomicInteger
import java.util.zip.ZipInputStream

class TempOnlineViewModel(application: Application) : AndroidViewModel(application) {

    val remoteData: TemplateRemoteData by lazy { TemplateRemoteData() }
    private val remoteDataCategory by lazy { CategoryTemplateRemoteData() }
    val templates = MutableLiveData<List<ItemTemplateJsonOnline>>()
    val iCategoryClick = MutableLiveData<Int>()

    /**
     * Holds only the coroutine from loadTemplates; coroutines from loadTemplate are not kept here
     * and end with viewModelScope.
     */
    var job: Job? = null

    /** Loads the server's template list and publishes it once its first templates are unpacked. */
    fun loadTemplates(context: Context, fileUtils: VideoFileUtils) {
        // Each call replaces job, so onCleared cancels only the most recent load through this
        // field.
        job = viewModelScope.launch(Dispatchers.IO) {
            LoadTemplateJsonCoroutine(this@TempOnlineViewModel, context, fileUtils).load()
        }
    }

    /**
     * Fills lottieComposition and photoCounter on each item where it can, and counts an item done
     * on every outcome, success or failure.
     */
    fun prepareTemplates(list: List<ItemTemplateJsonOnline>, context: Context, fileUtils: VideoFileUtils,callback: (List<ItemTemplateJsonOnline>) -> Unit) {
        // Items finish in any order, so completion is counted: callback runs once every item has
        // finished, or at once for an empty list.
        val total = list.size
        // Atomic so completions arriving from separate download and unzip callbacks cannot lose a
        // count; with three items only the third incrementAndGet returns 3 and fires callback.
        val finished = AtomicInteger()
        // Its own argument is ignored; callback always receives the captured list.
        val onItemDone: (List<ItemTemplateJsonOnline>) -> Unit = {
            if (finished.incrementAndGet() == total) callback.invoke(list)
        }
        // The loop below has no items then, so onItemDone never runs and this call is the only
        // one.
        if (total == 0) callback.invoke(list)
        list.forEachIndexed{ index, itemTemplateOnline ->
            val belvaVikFolder = fileUtils.getTemplateFolderPath(context, itemTemplateOnline.name)
            val belvaVikPath = File(belvaVikFolder)

            // isMissingOrEmpty is true when the folder is missing or has no entries, so this branch
            // downloads only when nothing is unpacked yet.
            if (belvaVikPath.isMissingOrEmpty()) {
                // An empty path means there was no network or the download failed.
                downloadTemplateZip(context, fileUtils, itemTemplateOnline) { path ->
                    if (path.isNotEmpty()) {
                        // unzipJSONFile writes the composition and image count onto the item
                        // before calling back.
                        unzipJSONFile(
                            path,
                            belvaVikFolder,
                            fileUtils,
                            itemTemplateOnline,
                            belvaVikPath
                        ) { item ->
                            // Callback after ZIP cleaned up
                            onItemDone(list)
                        }
                    }
                    else {
                        // A failed download still counts the item done, with no composition.
                        itemTemplateOnline.lottieComposition = null
                        onItemDone(list)
                    }
                }
            } else if (File("$belvaVikFolder.zip").exists()) {
                // Nếu đã có zip
                fileUtils.unzipFile("$belvaVikFolder.zip", belvaVikFolder) { success ->
                    if (success) {
                        // The zip is deleted only after a successful unzip, so a failed unzip
                        // leaves it for the next attempt through this branch.
                        val zip = File("$belvaVikFolder.zip")
                        zip.delete()
                        // An empty folder after unzip counts the item done at once; otherwise
                        // LastDownloadCallback(index 0, size 1) stores the result and always calls
                        // onItemDone.
                        belvaVikPath.takeIf { it.isDirectory }
                            ?.listFiles()?.takeIf { it.isNotEmpty() }
                            ?.let { unzipTempFile(belvaVikPath, fileUtils,
                                LastDownloadCallback(itemTemplateOnline, 0, 1, onItemDone, list)) } ?: onItemDone(list)
                    } else {
                        // A failed unzip counts the item done and leaves its fields as they were.
                        onItemDone(list)
                    }
                }
            } else {
                // Không có zip, folder
                unzipTempFile(belvaVikPath, fileUtils,
                    LastDownloadCallback(itemTemplateOnline, 0, 1, onItemDone, list))
            }
        }
    }

    /**
     * Same three cases as prepareTemplates for one item, but the result goes to callback instead
     * of the item, and always on Main, with (null, 0) for every failure.
     */
    fun loadTemplate(itemTemplateOnline: ItemTemplateJsonOnline,context: Context, fileUtils: VideoFileUtils,callback: (LottieComposition?, Int) -> Unit) {
        viewModelScope.launch(Dispatchers.IO) {
            val belvaVikFolder = fileUtils.getTemplateFolderPath(context, itemTemplateOnline.name)
            val belvaVikPath = File(belvaVikFolder)


            if (belvaVikPath.isMissingOrEmpty()) {
                downloadTemplateZip(context, fileUtils, itemTemplateOnline) { path ->
                    if (path.isNotEmpty()) {
                        // Unpacks the file in the download folder, not the zip kept beside the
                        // template folder.
                        fileUtils.unzipFile(path, belvaVikFolder) { isOk ->
                            if (isOk) {
                                val zip = File(path)
                                zip.delete()
                                belvaVikPath.takeIf { it.isDirectory }
                                    ?.listFiles()?.takeIf { it.isNotEmpty() }
                                    ?.let { unzipTempFile(belvaVikPath, fileUtils) {
                                            // Moves to Main so callers can update views;
                                            // photoCounter is the number of unpacked images.
                                            composition, photoCounter -> viewModelScope.launch(Dispatchers.Main) { callback.invoke(composition, photoCounter) } } }
                                    ?: viewModelScope.launch(Dispatchers.Main) { callback.invoke(null, 0) }
                            } else {
                                // A failed unzip keeps the downloaded file and reports (null, 0).
                                viewModelScope.launch(Dispatchers.Main) { callback.invoke(null, 0) }
                            }
                        }
                    }
                    else {
                        // No network or a failed download reports (null, 0).
                        viewModelScope.launch(Dispatchers.Main) { callback.invoke(null, 0) }
                    }
                }
            } else if (File("$belvaVikFolder.zip").exists()) {
                // Nếu đã có zip
                fileUtils.unzipFile("$belvaVikFolder.zip", belvaVikFolder) { success ->
                    if (success) {
                        val zip = File("$belvaVikFolder.zip")
                        zip.delete()
                        belvaVikPath.takeIf { it.isDirectory }
                            ?.listFiles()?.takeIf { it.isNotEmpty() }
                            ?.let { unzipTempFile(belvaVikPath, fileUtils) {
                                    composition, photoCounter -> viewModelScope.launch(Dispatchers.Main) { callback.invoke(composition, photoCounter) } } }
                            ?: viewModelScope.launch(Dispatchers.Main) { callback.invoke(null, 0) }
                    } else {
                        // The leftover zip is removed only if the folder already holds a temp
                        // entry, so the next call takes the no-zip branch; otherwise the zip stays
                        // for a retry.
                        if (File("$belvaVikFolder/temp").exists()) {
                            val zip = File("$belvaVikFolder.zip")
                            zip.delete()
                        }
                        viewModelScope.launch(Dispatchers.Main) { callback.invoke(null, 0) }
                    }
                }
            } else {
                // Không có zip, folder
                unzipTempFile(belvaVikPath,fileUtils) {
                    // The folder is treated as already unpacked; temp.zip inside it is parsed and
                    // the result is forwarded to Main.
                    composition, photoCounter -> viewModelScope.launch(Dispatchers.Main) { callback.invoke(composition, photoCounter) }
                }
            }
        }
    }

    /**
     * Downloads to a file named after the template with spaces as underscores, for example "Summer
     * Party" becomes Summer_Party.zip, and reports the full path on success or "" on error.
     */
    fun downloadTemplateZip(context: Context, fileUtils: VideoFileUtils,itemTemplateOnline: ItemTemplateJsonOnline,
                                    callback: (path: String) -> Unit) {
        val permissionUtil by lazy { PermissionUtil() }
        // Without a network connection nothing is enqueued and callback receives an empty path.
        if (permissionUtil.isNetworkConnected(context)) {
            val downloadFolder = fileUtils.getTempJsonDownloadFolder(context)

            val targetFile = File(downloadFolder)
            // Removes any earlier file of the same name before the new download writes it.
            fileUtils.deleteFile("${targetFile.absolutePath}/${itemTemplateOnline.name.replace(" ", "_")}.zip")
            with(fileUtils) { targetFile.grantFilePermissions() }
            // A null contentFile gives an empty URL instead of a null.
            val url = itemTemplateOnline.contentFile?.convertToLinkAPI().orEmpty()
            val task = DownloadTask(DownloadTask.DownloadTaskBuilder(
                url,
                targetFile.absolutePath,
                "${itemTemplateOnline.name.replace(" ", "_")}.zip"
            ).apply {
                tag = "downloadJson"
                priority = 2
                maxRetry = 100
            }).apply {
                this.listener = object : DownloadListener {

                    override fun onDownloadComplete() {
                        // Built the same way as the deleted file and the task's file name, so
                        // callers unzip exactly the downloaded file.
                        callback.invoke("${targetFile.absolutePath}/${itemTemplateOnline.name.replace(" ", "_")}.zip")
                    }

                    override fun onError(error: DownloadError) {
                        // "" is the failure signal that both callers test with isNotEmpty.
                        callback.invoke("")
                    }
                }
            }

            DownloadManager.getInstance().enqueue(task)
        } else {
            callback.invoke("")
        }
    }


    /**
     * Unpacks a downloaded zip into the template folder, deletes the zip, parses temp.zip from the
     * folder and stores the result on the item before passing it to callback.
     */
    private fun unzipJSONFile(path: String, belvaVikFolder: String, fileUtils: VideoFileUtils,
                              itemTemplateOnline: ItemTemplateJsonOnline,
                              belvaVikPath: File,
                              callback: (item: ItemTemplateJsonOnline?) -> Unit) {
        fileUtils.unzipFile(path, belvaVikFolder) { isOk ->
            if (isOk) {
                val zip = File(path)
                zip.delete()
                // An empty or non-directory folder after unzip leads to no callback call.
                belvaVikPath.takeIf { it.isDirectory }?.listFiles()?.takeIf { it.isNotEmpty() }
                    ?.let {
                        unzipTempFile(
                            belvaVikPath,
                            fileUtils
                        ) { composition, photoCounter ->
                            itemTemplateOnline.lottieComposition = composition
                            itemTemplateOnline.photoCounter = photoCounter
                            callback.invoke(itemTemplateOnline)
                        }
                    }
            } else {
                // null reports the unzip failure; prepareTemplates counts the item done either
                // way.
                callback.invoke(null)
            }
        }
    }

    /**
     * Looks for a file named temp.zip directly in folder, unpacks it beside itself and counts the
     * files in temp/images as portion. It then parses temp.zip with Lottie and calls back with the
     * composition and portion, for example 12 images give (composition, 12). No temp.zip or no
     * images gives (null, 0).
     */
    fun unzipTempFile(
        folder: File,
        fileUtils: VideoFileUtils,
        callback: (LottieComposition?, Int) -> Unit
    ) {

        var reduceLottieSize = false
        // Only regular files directly in folder are checked; subfolders are skipped.
        for(file in folder.listFiles()!!) {
            if(!file.isDirectory) {
                if(file.name == "temp.zip") {
                    reduceLottieSize = true

                    // Extraction goes into temp.zip's own folder, which is where temp/images is
                    // read from below.
                    val internalDirectory = file.parentFile?.absolutePath ?: ""

                    if(reduceLottieSize) {

                        // Lottie parse failures report (null, 0) through this listener.
                        val onFailure = LottieListener<Throwable> {
                            callback.invoke(null, 0)
                        }
                        try {
                            val path = file.absolutePath
                            fileUtils.unzipFile(path, internalDirectory) {
                                val folder = file.parentFile?.absolutePath?.plus("/temp/images") ?: return@unzipFile
                                var portion: Int = 0
                                val imageFolder = File(folder)
                                if(imageFolder.exists()) {
                                    // A missing images folder or an unreadable listing leaves
                                    // portion at 0.
                                    portion = imageFolder.listFiles()?.size ?: 0
                                }
                                // Without images there is nothing to count, so the parse is
                                // skipped and (null, 0) is reported.
                                if(portion == 0) {
                                    callback.invoke(null, 0)
                                    return@unzipFile
                                }
                                val zipStream = ZipInputStream(BufferedInputStream(FileInputStream(file)))
                                // The absolute path is Lottie's cache key, so later loads of the
                                // same file path can reuse the cached composition.
                                val cacheKey: String = file.absolutePath
                                val callableCompositionResult: LottieTask<LottieComposition> =
                                    LottieCompositionFactory.fromZipStream(zipStream, cacheKey)
                                callableCompositionResult.addListener { result: LottieComposition? ->
                                    if(result != null) {
                                        callback.invoke(result, portion)
                                    }
                                }.addFailureListener(onFailure)
                            }
                            // Stops after the first temp.zip so the fallback below does not also
                            // fire; the result comes later from the unzip callback.
                            return
                        } catch (e: Exception) {
                            // An exception while starting the unzip reports (null, 0).
                            callback.invoke(null, 0)
                            e.printStackTrace()
                        }
                    }
                }
            }
        }
        // Reached with reduceLottieSize false only when no temp.zip was found.
        if(!reduceLottieSize) {
            callback.invoke(null, 0)
        }
    }

    /** Check folder rỗng hay không */
    private fun File.isMissingOrEmpty(): Boolean = !exists() || listFiles().isNullOrEmpty()

    override fun onCleared() {
        // Cancels the loadTemplates coroutine before the base class finishes clearing.
        job?.cancel()
        super.onCleared()
    }
}
