/*
 * Collects the file and media helpers of a video-template editor in one singleton. It resolves and
 * creates folders in the app's private files directory and in the public DCIM and Music folders,
 * and it builds output paths. It copies, unzips and deletes files, reads media durations, and
 * formats names and durations for display. Most folder getters create their folder on demand, so
 * callers can write straight into the returned path. Template folders come in a plain form and a
 * "_pro" form, and the switch helpers rename whichever one exists to the name the pro flag asks
 * for. Most failures are sent to ErrorReporter and replaced by a fallback such as "", "Unknown", 0
 * or a false callback.
 */
package app.billing

import android.annotation.SuppressLint
import android.content.Context
import android.media.MediaMetadataRetriever
import android.media.MediaPlayer
import android.media.MediaScannerConnection
import android.net.Uri
import android.os.Build
import android.os.Environment
import android.text.format.DateUtils
import android.text.format.Formatter
import androidx.core.app.ShareCompat
import androidx.core.content.FileProvider
import reporting.ErrorReporter
import base.BaseActivity
import com.obrinex.videoeditor.videomaker.videotemplate.R
import com.obrinex.videotemplate.screen.edit.EditActivity
import com.obrinex.videotemplate.screen.splash.SplashActivity
import java.io.BufferedInputStream
import java.io.BufferedReader
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.io.FileReader
import java.io.IOException
import java.io.InputStream
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone
import java.util.zip.ZipEntry
import java.util.zip.ZipInputStream

object VideoFileUtils {

    /**
     * Public DCIM folder for finished videos, computed once when the object is first used.
     */
    val videoTemplateFolder = "${Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM)}/vid_template"

    /** Create output video path */
    fun createVideoPath(): String {
        // The folder is created if needed and its permission bits are widened before the name is
        // built. The name holds only the hour, minute and second, so 14:05:09 gives
        // video_14_05_09.mp4, and two calls in the same second give the same path.
        val folder = File(videoTemplateFolder).apply {
            if (!exists()) mkdirs()
            grantFilePermissions()
        }
        val folderPath = folder.absolutePath
        val simpleDateFormat = SimpleDateFormat("HH_mm_ss", Locale.getDefault())
        val currentTime = simpleDateFormat.format(Date(System.currentTimeMillis()))
        return "$folderPath/video_${currentTime}.mp4"
    }

    fun getFilesDirPath(context: Context): String {
        // The trailing slash matters because getMergedAudioPath and getConvertedAudioPath append a
        // file name directly, giving for example filesDir/merge.aac.
        val dir = "${context.filesDir.absolutePath}/"
        val folder = File(dir)
        if (!folder.exists())
            folder.mkdirs()
        folder.grantFilePermissions()
        return dir
    }

    /** (filesDir/temp_json_download/templateName), spaces in templateName become "_" */
    fun getTemplateFolderPath(context: Context, templateName: String): String {
        // getTempJsonDownloadFolder creates the parent folder, but this template subfolder is not
        // created here. Example: "Summer Love" becomes .../temp_json_download/Summer_Love.
        val dir = File(getTempJsonDownloadFolder(context)).absolutePath + "/${templateName.replace(" ", "_")}"
        return dir
    }

    /** Preview video path inside filesDir */
    fun getTempPreviewPath(context: Context): String {
        // The name is fixed, so each preview render replaces the previous one.
        val dir = "${context.filesDir.absolutePath}/vid_temp_preview.mp4"
        return dir
    }

    /** Create output video path */
    fun createTimestampedVideoPath(): String {
        // Builds the same hour_minute_second name as createVideoPath, with the same same-second
        // collisions.
        val folder = File(videoTemplateFolder).apply {
            if (!exists()) mkdirs()
            grantFilePermissions()
        }
        val folderPath = folder.absolutePath
        val simpleDateFormat = SimpleDateFormat("HH_mm_ss", Locale.getDefault())
        val currentTime = simpleDateFormat.format(Date(System.currentTimeMillis()))
        return "$folderPath/video_${currentTime}.mp4"
    }

    /** Build a display title from a track file name */
    fun formatTrackTitle(title: String?): String {
        var res = ""
        try {
            var tempTitle = title
            val cleanAudioName = cleanAudioName(title)
            if (cleanAudioName != null) tempTitle = cleanAudioName
            // Example: "temp_1234_happy.mp3" is cleaned to "temp 1234 happy", starts with "temp"
            // and is longer than 9 characters. Its first 9 characters, "temp 1234", are then
            // removed wherever they occur, leaving " happy".
            if (tempTitle != null && tempTitle.startsWith("temp", ignoreCase = true)
                && tempTitle.length > 9
            ) {
                val substring = tempTitle.substring(0, 9)
                tempTitle = tempTitle.replace(substring, "")

            } else if (tempTitle != null && tempTitle.contains("temp")) {
                // Case-sensitive branch: everything before the first "temp" is removed, and then
                // every "temp" is removed. For example, "my temp song" becomes "temp song" and
                // then " song". The replace calls remove all occurrences, not just the first one.
                val substring = tempTitle.substring(0, tempTitle.indexOf("temp"))
                tempTitle = tempTitle.replace(substring, "")
                if (tempTitle.startsWith("temp", ignoreCase = true))
                    tempTitle = tempTitle.replace("temp", "")
            }
            // The first character is uppercased and the rest lowercased with Locale.ROOT, so
            // "HAPPY day" becomes "Happy day". A null or empty result stays "".
            if (!tempTitle.isNullOrEmpty()) {
                res = (tempTitle.substring(0, 1).uppercase(Locale.ROOT)
                        + tempTitle.substring(1).lowercase(Locale.ROOT))
            }
        } catch (e: Exception) {
            ErrorReporter.getInstance().recordException(e)
            // Any exception during the trimming turns the title into "Unknown" instead of
            // propagating.
            res = "Unknown"
        }
        return res
    }

    /** Remove extension .aac, .wav, .mp3 */
    fun cleanAudioName(title: String?): String? {
        // Underscores become spaces, and the extension strings are removed wherever they appear,
        // not only at the end. A null title returns null.
        return title
            ?.replace("_", " ")
            ?.replace(".mp3", "")
            ?.replace(".aac", "")
            ?.replace(".wav", "")
    }

    /** scan created video path and notify the callback */
    fun scanMediaFile(videoRenderPath: String, context: Context, callback: () -> Unit) {
        // Asks the system media scanner to index the file so galleries can list it; the callback
        // runs once the scan completes.
        MediaScannerConnection.scanFile(context, arrayOf(videoRenderPath), null) { _, _ ->
            callback()
        }
    }

    /** share created video path */
    fun shareVideo(activity: BaseActivity<*>, path: String) {
        val pathFile = File(path)
        val uri: Uri = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            FileProvider.getUriForFile(
                activity,
                "com.obrinex.videoeditor.videomaker.videotemplate.provider", pathFile
            )
        } else {
            Uri.fromFile(pathFile.absoluteFile)
        }
        val shareIntent = ShareCompat.IntentBuilder(activity)
        shareIntent.addStream(uri)
        shareIntent.intent.type = "video/*"
        shareIntent.setChooserTitle(activity.getString(R.string.share_to))
        shareIntent.startChooser()
    }

    /** callback gets true if unzip file is successful, otherwise false */
    fun unzipFile(pathFileZip: String, targetFolder: String, callback: (Boolean) -> Unit) {
        // A missing archive reports false at once, without opening any stream.
        if (!File(pathFileZip).exists()) {
            callback(false)
            return
        }
        val BUFFER = 1024
        var isThrowError = false

        var zis: ZipInputStream? = null
        var fis: FileInputStream? = null
        try {
            fis = FileInputStream(pathFileZip)
            zis = ZipInputStream(BufferedInputStream(fis))

            var entry: ZipEntry?
            val bytesIn = ByteArray(BUFFER)
            var zipEntry: ZipEntry?
            while (zis.nextEntry.also { entry = it } != null) {
                zipEntry = entry
                if (zipEntry!!.isDirectory) {
                    val dirName = zipEntry.name
                    // Directory entries are checked through canonical paths before any folder is
                    // made. An entry such as "../x/" resolves outside the target and throws an
                    // IOException, which the outer catch turns into false.
                    requireInsideFolder(targetFolder, "$targetFolder/$dirName")
                    createFolder("$targetFolder/$dirName")
                } else {
                    // For file entries, all spaces are removed from the whole path, including the
                    // target part, so the folder check also uses the space-free target. Example:
                    // target "/d/My T" with entry "a b.json" writes "/d/MyT/ab.json".
                    val sourcePath = "$targetFolder/${zipEntry.name}".replace(" ", "")
                    requireInsideFolder(targetFolder.replace(" ", ""), sourcePath)
                    // The parent folder is created first, because an archive may list a file
                    // before, or without, its directory entry.
                    val targetFolder = sourcePath.substring(
                        0, sourcePath.lastIndexOf("/")
                    )
                    createFolder(targetFolder)
                    val fos = FileOutputStream(sourcePath)
                    var read: Int
                    try {
                        // A failed read or write marks the whole unzip as failed, but the loop
                        // carries on, so later entries are still extracted and the callback gets
                        // false at the end.
                        while (zis.read(bytesIn).also { read = it } != -1) fos.write(
                            bytesIn, 0, read
                        )
                    } catch (e: Exception) {
                        isThrowError = true
                        ErrorReporter.getInstance().recordException(e)
                    } finally {
                        // Runs even after a copy failure, so each output file is closed and the
                        // stream can move to the next entry.
                        fos.flush()
                        fos.close()
                        zis.closeEntry()
                    }
                }
            }
            zis.close()
            fis.close()

            // The callback is called synchronously on the caller's thread, after both streams are
            // closed.
            callback(!isThrowError)

        } catch (e: IOException) {
            // Any exception, including an entry that fails the folder check, closes what was
            // opened and reports false. Files already extracted are left in place.
            zis?.close()
            fis?.close()
            ErrorReporter.getInstance().recordException(e)
            callback(false)
        } catch (e: Exception) {
            zis?.close()
            fis?.close()
            ErrorReporter.getInstance().recordException(e)
            callback(false)
        }
    }

    /**
     * canonicalPath resolves ".." and symbolic links before comparing. Requiring the separator
     * after the base stops a sibling such as "/base2/f" from passing as if it were inside "/base".
     */
    private fun requireInsideFolder(baseFolder: String, path: String) {
        val basePath = File(baseFolder).canonicalPath
        val entryPath = File(path).canonicalPath
        if (entryPath != basePath && !entryPath.startsWith(basePath + File.separator)) {
            throw IOException("Zip entry is outside the target folder: $path")
        }
    }

    /** make the file executable, readable and writable */
    fun File.grantFilePermissions() {
        // Each flag is set only if the check says it is missing; the one-argument setters change
        // only the owner's permission.
        if (!this.canExecute()) this.setExecutable(true)
        if (!this.canRead()) this.setReadable(true)
        if (!this.canWrite()) this.setWritable(true)
    }

    /** save path download effect folder */
    fun getEffectFolder(context: Context): String {
        // Created on demand; the returned path has no trailing slash, so callers must add "/"
        // before a file name.
        val effectFolder = File(context.filesDir.toString() + "/effect")
        if (!effectFolder.exists()){
            effectFolder.mkdirs()
        }
        return effectFolder.path
    }

    /** save path download frame folder */
    fun getFrameFolder(context: Context): String {
        // Same on-demand pattern as getEffectFolder, for the frame folder.
        val frameFolder = File(context.filesDir.toString() + "/frame")
        if (!frameFolder.exists()){
            frameFolder.mkdirs()
        }
        return frameFolder.path
    }

    /** save path of the built-in tracks */
    fun getTrackFolder(context: Context): String {
        // Same on-demand pattern, for the built-in track folder.
        val trackFolder = File(context.filesDir.toString() + "/track")
        if (!trackFolder.exists()){
            trackFolder.mkdirs()
        }
        return trackFolder.path
    }

    /** path folder download music */
    fun getMusicFolder(context: Context) = context.filesDir.absolutePath + "/music"

    /**
     * Example: 75000 ms is under an hour and gives "01:15"; 3600000 ms reaches the threshold and
     * is formatted with hours as "01:00:00".
     */
    @SuppressLint("SimpleDateFormat")
    fun formatDuration(millis: Long): String {
        // durations are formatted in UTC so the device time zone does not shift them
        return if (millis >= DateUtils.HOUR_IN_MILLIS) {
            SimpleDateFormat("hh:mm:ss").apply { timeZone = TimeZone.getTimeZone("UTC") }.format(millis)
        } else SimpleDateFormat("mm:ss").apply { timeZone = TimeZone.getTimeZone("UTC") }.format(millis)
    }

    /**
     * Produces the same output as formatDuration for every input.
     */
    @SuppressLint("SimpleDateFormat")
    fun formatDurationAlt(millis: Long): String {
        // durations are formatted in UTC so the device time zone does not shift them
        return if (millis >= DateUtils.HOUR_IN_MILLIS) {
            SimpleDateFormat("hh:mm:ss").apply { timeZone = TimeZone.getTimeZone("UTC") }.format(millis)
        } else SimpleDateFormat("mm:ss").apply { timeZone = TimeZone.getTimeZone("UTC") }.format(millis)
    }

    // copy file
    fun copyFile(sourceFile: File, destinationFile: File) {
        // use closes both streams even when an exception is thrown, and any IOException propagates
        // to the caller. The loop stops when read returns 0 or -1, and an existing destination is
        // overwritten.
        FileInputStream(sourceFile).use { `in` ->
            FileOutputStream(destinationFile).use { out ->
                val buf = ByteArray(1024)
                var len: Int
                while (`in`.read(buf).also { len = it } > 0) {
                    out.write(buf, 0, len)
                }
            }
        }
    }

    /** Copy file from \assets\ to folder */
    fun copyAssetsToFolder(context: SplashActivity, sourceFolderName: String, destinationFolderPath: String) {
        // Check device folder size
        var sizeCount = 0
        // A missing destination folder makes listFiles return null, which counts as 0 files.
        val listFiles = File(destinationFolderPath).listFiles()
        listFiles?.forEach { _ ->
            sizeCount++
        }

        // Check assets folder size
        var listAssetsFiles: Array<String>? = null
        try {
            listAssetsFiles = context.assets.list(sourceFolderName)
        } catch (e: IOException) {
            ErrorReporter.getInstance().recordException(e)
        }

        // If sizeCount = 0 -> copy from assets folder
        if (sizeCount == 0 || (listAssetsFiles != null && sizeCount < listAssetsFiles.size)) {
            // Delete old files from device
            val folder = File(destinationFolderPath)
            // The copy runs when the device folder is empty or holds fewer files than the asset
            // folder, so 3 files against 5 assets triggers a full recopy. If listing the assets
            // failed, it runs only when the folder is empty.
            folder.grantFilePermissions()

            val listFiles = folder.listFiles()
            // Every existing file is deleted first, so the folder then matches the asset list.
            // File.delete leaves non-empty subfolders in place without an error.
            listFiles?.forEach { file ->
                file.delete()
            }

            // copy new files from assets
            var fileNames: Array<String>? = null
            try {
                fileNames = context.assets.list(sourceFolderName)
            } catch (e: IOException) {
                ErrorReporter.getInstance().recordException(e)
            }
            for (fileName in fileNames!!) {
                var fileInputStream: InputStream? = null
                var fileOutputStream: FileOutputStream? = null

                try {
                    // Each asset is copied on its own, so a failure on one is recorded and the
                    // loop moves on to the next. The destination folder is created on the first
                    // pass if it is missing.
                    fileInputStream = context.assets.open("$sourceFolderName/$fileName")
                    val destinationFolder = File(destinationFolderPath)
                    if (!destinationFolder.exists()) {
                        destinationFolder.mkdirs()
                    }
                    destinationFolder.grantFilePermissions()

                    val destinationFile = File(destinationFolderPath, fileName)
                    destinationFile.grantFilePermissions()
                    fileOutputStream = FileOutputStream(destinationFile)

                    val buffer = ByteArray(1024)
                    var read: Int
                    try {
                        while (fileInputStream.read(buffer).also { read = it } != -1) {
                            fileOutputStream.write(buffer, 0, read)
                        }
                    } catch (e: IOException) {
                        ErrorReporter.getInstance().recordException(e)
                    }
                    fileInputStream.close()
                    fileOutputStream.flush()
                    fileOutputStream.close()
                } catch (e: IOException) {
                    ErrorReporter.getInstance().recordException(e)
                }
            }
        }
    }

    /**
     * The text after the last "/" is cut at its last ".", so "/a/b/clip.final.mp4" gives
     * "clip.final" and "/a/.hidden" gives "".
     */
    fun getFileNameWithoutExtension(path: String): String {
        var fileName = path
        try {
            val i = fileName.lastIndexOf("/")
            fileName = if (i == -1) {
                fileName
            } else {
                fileName.substring(i + 1)
            }
            val j = fileName.lastIndexOf('.')
            if (j != -1) {
                fileName = fileName.substring(0, j)
            }
        } catch (e: Exception) {
            ErrorReporter.getInstance().recordException(e)
            fileName = File(path).name
        }
        return fileName
    }

    fun deleteFile(pathFile: String?) {
        // A null or empty path is ignored, and a failed delete is silent.
        if (pathFile.isNullOrEmpty()) return

        if (File(pathFile).exists()) {
            val file = File(pathFile)
            file.delete()
        }
    }

    /**
     * Get file name from path
     */
    fun getFileNameFromPath(path: String): String {
        // "/a/b/c.mp4" gives "c.mp4", a path with no slash is returned whole, and a path ending in
        // "/" gives "".
        if (path.isEmpty()) return ""
        return path.substring(path.lastIndexOf("/") + 1, path.length)
    }

    fun readTextFile(path: String): String {
        val textBuilder = StringBuilder()
        // Lines are joined without their line breaks, so multi-line JSON comes back as one line. A
        // missing file throws out of this method.
        BufferedReader(FileReader(path)).use { br ->
            var line: String?
            while (br.readLine().also { line = it } != null) {
                textBuilder.append(line)
            }
        }
        return textBuilder.toString()
    }

    fun getNameWithoutPro(path: String): String {
        // Every "_pro" is removed from the base name, so "/x/intro_pro.json" gives "intro" and
        // "my_pro_pro" gives "my".
        val configKey = getFileNameWithoutExtension(path)
        (configKey).replace("_pro","").let { return it }
    }

    /** size of file for display, e.g. "1.5 MB" */
    fun getFileSize(context: Context, file: File): String = Formatter.formatFileSize(context, file.length())

    /**
     * Returns the duration in milliseconds, and 0 when the file is missing or unreadable.
     * MediaMetadataRetriever is tried first on the file descriptor. If that throws, MediaPlayer is
     * tried through a FileProvider URI whose authority is packageName plus ".provider", and then
     * through the raw path.
     */
    fun getFileDuration(context: Context, file: File) : Long{
        if(!file.exists()) return 0

        var duration = 0L
        val metaRetriever = MediaMetadataRetriever()
        var mediaPlayer: MediaPlayer? = null

        val fis = FileInputStream(file.absolutePath)
        try {
            metaRetriever.setDataSource(fis.fd)
            duration = metaRetriever.extractMetadata(
                MediaMetadataRetriever.METADATA_KEY_DURATION)?.toLong() ?: 0

        } catch (e: java.lang.Exception) {
            try {
                mediaPlayer = MediaPlayer.create(
                    context,
                    FileProvider.getUriForFile(context, context.packageName + ".provider", file)
                )
                if (mediaPlayer == null) {
                    mediaPlayer = MediaPlayer.create(context, Uri.parse(file.path))
                }
                if(mediaPlayer != null) {
                    mediaPlayer.run {
                        // MediaPlayer reports -1 when no duration is available, so -1 is mapped to
                        // 0 to keep the same meaning as a failure.
                        var dura = mediaPlayer?.duration ?: 0
                        if (dura == -1) {
                            dura = 0
                        }
                        duration = dura.toLong()
                    }
                }
            } catch (ignored: java.lang.Exception) {
            }
        }
        // Both objects are released whichever path produced the result.
        mediaPlayer?.release()
        metaRetriever.release()
        return duration
    }

    /**
     * Returns milliseconds as an Int. MediaPlayer.create returns null on failure, and the !! turns
     * that into an exception that sends control to the retriever fallback. If both fail, the
     * result is 0.
     */
    fun getMediaDuration(context: Context, inputPath: String): Int {
        var duration = 0
        try {
            val mp = MediaPlayer.create(context, Uri.parse(inputPath))
            duration = mp!!.duration
            mp.release()
        } catch (e: java.lang.Exception) {
            val retriever = MediaMetadataRetriever()
            try {
                val inputFile = File(inputPath)
                val uri: Uri = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    FileProvider.getUriForFile(
                        context,
                        "com.obrinex.videoeditor.videomaker.videotemplate.provider", inputFile
                    )
                } else {
                    Uri.fromFile(inputFile.absoluteFile)
                }

                // If the retriever cannot open the URI, the method returns 0 at once, without
                // reading metadata.
                retriever.setDataSource(context, uri)
            } catch (any: java.lang.Exception) {
                ErrorReporter.getInstance().recordException(any)
                return duration
            }
            try {
                val time = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION)
                duration = time!!.toInt()
                retriever.release()
            } catch (any: java.lang.Exception) {
                ErrorReporter.getInstance().recordException(e)
            }
        }
        return duration
    }

    fun getTempJsonDownloadFolder(context: Context): String {
        // File drops the trailing slash, so the returned path ends in "temp_json_download" with no
        // "/".
        val folder = File(context.filesDir.toString() + "/temp_json_download/")
        if (!folder.exists()) {
            folder.mkdirs()
        }
        return folder.path
    }

    /**
     * The returned path depends only on isPro, and the rename happens only when the requested file
     * is missing and the other one exists. Example: if isPro is true and only a.json exists, it is
     * renamed to a_pro.json and a_pro.json's path is returned. The result of the rename is not
     * checked.
     */
    fun switchJsonProName(path: String, pathPro: String, isPro: Boolean): String {
        var res = path
        if (isPro) {
            res = pathPro
            val fileJson = File(path)
            if (!File(pathPro).exists() && fileJson.exists()) {
                fileJson.renameTo(File(path.replace(".json", "_pro.json")))
            }
        } else {
            if (!File(path).exists() && File(pathPro).exists()) {
                File(pathPro).renameTo(File(pathPro.replace("_pro.json", ".json")))
            }
        }
        return res
    }

    /**
     * path points at a subfolder such as .../X/track/, and File drops the trailing slash, so
     * parentFile is the whole template folder .../X. Renaming that folder to .../X_pro moves all
     * its subfolders at once. If neither form exists, the requested folder is created.
     */
    fun switchProFolder(path: String, pathPro: String, isPro: Boolean): String {
        if (isPro) {
            val res = pathPro
            if (!File(res).exists()) {
                if (File(path).exists()) {
                    File(path).parentFile?.let {
                        val newNameFolder = it.path + "_pro"
                        it.renameTo(File(newNameFolder))
                    }
                } else {
                    File(res).mkdirs()
                }
            }
            return res
        } else {
            val res = path
            if (!File(res).exists()) {
                if (File(pathPro).exists()) {
                    File(pathPro).parentFile?.let {
                        // Every "_pro" in the full parent path is removed, not just the suffix.
                        val newNameFolder = it.path.replace("_pro", "")
                        it.renameTo(File(newNameFolder))
                    }
                } else {
                    File(res).mkdirs()
                }
            }
            return res
        }
    }

    // Track folder of a downloaded template
    fun getTemplateTrackPath(activity: EditActivity, templateName: String, isPro: Boolean): String {
        // Example: "Summer Love" with isPro true gives
        // filesDir/template_downloaded/Summer_Love_pro/track/, keeping the trailing slash. The
        // first call may rename the whole template folder.
        val normalName = templateName.replace(' ', '_')
        return switchProFolder(
            "${activity.filesDir}/template_downloaded/$normalName/track/",
            "${activity.filesDir}/template_downloaded/${templateName.replace(' ', '_').plus("_pro")}/track/",
            isPro
        )
    }


    /**
     * Same scheme as getTemplateTrackPath, for the effect subfolder of the same template folder.
     */
    fun getTemplateEffectPath(activity: EditActivity, templateName: String, isPro: Boolean): String {
        val normalName = templateName.replace(' ', '_')
        return switchProFolder(
            "${activity.filesDir}/template_downloaded/$normalName/effect/",
            "${activity.filesDir}/template_downloaded/${templateName.replace(' ', '_').plus("_pro")}/effect/",
            isPro
        )
    }

    /**
     * Same scheme, for the frame subfolder.
     */
    fun getTemplateFramePath(activity: EditActivity, templateName: String, isPro: Boolean): String {
        val normalName = templateName.replace(' ', '_')
        return switchProFolder(
            "${activity.filesDir}/template_downloaded/$normalName/frame/",
            "${activity.filesDir}/template_downloaded/${templateName.replace(' ', '_').plus("_pro")}/frame/",
            isPro
        )
    }

    /**
     * Same scheme, for the thumbnail subfolder.
     */
    fun getTemplateThumbnailPath(activity: EditActivity, templateName: String, isPro: Boolean): String {
        val normalName = templateName.replace(' ', '_')
        return switchProFolder(
            "${activity.filesDir}/template_downloaded/$normalName/thumbnail/",
            "${activity.filesDir}/template_downloaded/${templateName.replace(' ', '_').plus("_pro")}/thumbnail/",
            isPro
        )
    }

    /**
     * Public Music folder for downloaded tracks. This is a plain string, so its trailing slash is
     * kept.
     */
    val musicDownloadFolder = "${Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MUSIC)}/Vid_Maker/music_downloaded/"

    /**
     * Created on demand, and returned without a trailing slash because File normalises it away.
     */
    fun getEffectDownloadFolder(activity: EditActivity): String {
        val listFolderEff = File(activity.filesDir.toString() + "/effect_download/")
        if (!listFolderEff.exists()) listFolderEff.mkdirs()
        return listFolderEff.path
    }

    /**
     * Same pattern as getEffectDownloadFolder, for downloaded frames.
     */
    fun getFrameDownloadFolder(activity: EditActivity): String {
        val listFolderEff = File(activity.filesDir.toString() + "/frame_download/")
        if (!listFolderEff.exists()) listFolderEff.mkdirs()
        return listFolderEff.path
    }

    /**
     * mkdirs also creates any missing parent folders, and a failure to create them is not
     * reported.
     */
    fun createFolder(folderPath: String) {
        File(folderPath).apply {
            if (!exists()) mkdirs()
            absolutePath
        }
    }

    // Merged AAC audio path
    fun getMergedAudioPath(context: Context) = "${getFilesDirPath(context)}merge.aac"

    // Converted AAC audio path
    fun getConvertedAudioPath(context: Context) = "${getFilesDirPath(context)}converted.aac"

}
