/*
 * Turns a rendered video and a chosen audio track into one shared video file, shares that file
 * with other apps, and shows a cancelable render dialog. The audio goes through a chain of ffmpeg
 * runs: prepareAudioTrack picks a step, and each step starts executeFfmpeg with a type code, whose
 * onFinish calls the next step. Non-AAC audio is transcoded, audio shorter than the video is
 * looped through a concat list, and the result is muxed into a new file. The steps share the
 * ShareActivity fields videoRenderPath, renderProgress and videoLength, so their order matters.
 */
package app.share2

import android.net.Uri
import android.os.Build
import android.view.View
import android.widget.Toast
import androidx.core.content.FileProvider
import app.dialog.CancelDialog
import reporting.ErrorReporter
import ffmpeg.FfmpegCallback
import ffmpeg.FfmpegCommand
import app.share.ShareRenderRunnable
import com.obrinex.videoeditor.videomaker.videotemplate.R
import com.obrinex.videotemplate.screen.share.ShareActivity
import android.content.Intent
import java.io.File
import java.io.FileOutputStream

/**
 * Joins a video and an audio file into a new file and reports completion as layoutMode, which
 * shows the render result with 1.
 */
fun ShareActivity.muxVideoWithAudio(path: String, audioPath: String) {
    // The new output path replaces videoRenderPath before the command runs, but path still holds
    // the caller's value, so passing videoRenderPath muxes from the old file into the new one.
    videoRenderPath = fileUtils.createVideoPath()
    val cmd = mutableListOf<String>()
    cmd.add("-i")
    cmd.add(path)
    cmd.add("-i")
    cmd.add(audioPath)
    // Stream copy: neither the video nor the audio is re-encoded.
    cmd.add("-c")
    cmd.add("copy")
    // Ends the output at the shorter input, which cuts looped audio down to the video's length.
    cmd.add("-shortest")
    cmd.add(videoRenderPath)
    executeFfmpeg(cmd.toTypedArray(), layoutMode)
}

/**
 * Converts the track to the fixed converted-audio path; ffmpeg picks the output format from that
 * path's extension.
 */
fun ShareActivity.transcodeAudio(audioPath: String) {
    val cmd = mutableListOf<String>()
    val convertAudioPath = fileUtils.getConvertedAudioPath(this)
    val convertAudioOutput = File(convertAudioPath)
    // The command has no -y flag, so an existing output is removed first rather than left for
    // ffmpeg to refuse.
    if (convertAudioOutput.exists()) {
        convertAudioOutput.delete()
    }
    cmd.add("-i")
    cmd.add(audioPath)
    cmd.add(fileUtils.getConvertedAudioPath(this))
    executeFfmpeg(cmd.toTypedArray(), 0)
}

/**
 * An empty audioPath does nothing; otherwise renderProgress is set to the track's duration before
 * any other check.
 */
fun ShareActivity.prepareAudioTrack(videoPath: String, audioPath: String) {
    if (audioPath.isNotEmpty()) {
        renderProgress = fileUtils.getMediaDuration(this, audioPath)
        if (renderProgress > 1000) {
            // This is the first dot in the whole path, so "/a/my.song.mp3" yields ".song.mp3" and
            // is transcoded, while "/a/b.aac" is used as it is.
            val extensionIndex = audioPath.indexOf(".")
            if (extensionIndex > 0) {
                val extension = audioPath.substring(extensionIndex)
                if (!extension.endsWith(".aac", true)) {
                    transcodeAudio(audioPath)
                    return
                } else {
                    // If the track is already longer than the video it is muxed at once; otherwise
                    // it is looped first.
                    if (videoLength < renderProgress) {
                        muxVideoWithAudio(videoPath, audioPath)
                    } else {
                        concatAudioLoop(false, audioPath)
                    }
                }
            } else {
                // Reached when the path has no dot after its first character; only a trimmed,
                // case-insensitive ".aac" ending skips transcoding.
                if (audioPath.trim().lowercase().endsWith(".aac")) {
                    if (videoLength < renderProgress) {
                        muxVideoWithAudio(videoPath, audioPath)
                    } else {
                        concatAudioLoop(false, audioPath)
                    }
                    return
                }
                transcodeAudio(audioPath)
            }
        } else {
            // A duration of 1000 or less shows the render result with 0 and starts no ffmpeg run.
            runOnUiThread(ShareRenderRunnable(this, 0))
        }
    }
}

/**
 * Writes an ffmpeg concat list that repeats the track, then joins the copies into the merged-audio
 * path; ffmpegConverted selects the transcoded file as the source.
 */
fun ShareActivity.concatAudioLoop(ffmpegConverted: Boolean, audioPath: String) {
    val filePath = fileUtils.getFilesDirPath(this) + "concat.txt"

    val fileConcat = File(filePath)
    try {
        var concatAudioPath = audioPath
        if (ffmpegConverted) {
            concatAudioPath = fileUtils.getConvertedAudioPath(this)
        }
        val musicDuration = fileUtils.getMediaDuration(this, concatAudioPath)
        // ffmpeg concat list: the track once, plus enough repeats to cover the video
        val builder = StringBuilder()
        builder.append("file '")
        builder.append(concatAudioPath)
        builder.append("'\n")
        if (videoLength > musicDuration) {
            // Integer division plus the first entry always gives more audio than video: with video
            // 10000 and music 3000, loop is 3, so there are 4 copies totalling 12000.
            val loop = videoLength / musicDuration
            for (i in 0 until loop) {
                builder.append("file '")
                builder.append(concatAudioPath)
                builder.append("'\n")
            }
        }
        val stream = FileOutputStream(fileConcat)
        stream.write(builder.toString().toByteArray())
        stream.flush()
        stream.close()
        val concatOutput = File(fileUtils.getMergedAudioPath(this))
        if (concatOutput.exists()) {
            concatOutput.delete()
        }
        val cmd = mutableListOf<String>()
        cmd.add("-f")
        cmd.add("concat")
        // Allows the absolute paths written in the list file.
        cmd.add("-safe")
        cmd.add("0")
        cmd.add("-i")
        cmd.add(fileConcat.absolutePath)
        cmd.add("-c")
        cmd.add("copy")
        cmd.add(fileUtils.getMergedAudioPath(this))
        // On success, rotationMode sends the merged file back through prepareAudioTrack.
        executeFfmpeg(cmd.toTypedArray(), rotationMode)
    } catch (e: Exception) {
        ErrorReporter.getInstance().recordException(e)
    }
}

/**
 * Runs one ffmpeg command. On success, typeOutput picks the next step: layoutMode means the final
 * mux is done, rotationMode means the looped audio is ready, and 0 means transcoding finished. Any
 * error or non-zero exit shows the render result with 0 instead.
 */
fun ShareActivity.executeFfmpeg(cmd: Array<String>, typeOutput: Int) {
    val runFfmpegCommand = FfmpegCommand()
    runFfmpegCommand.command = cmd
    runFfmpegCommand.callback = object : FfmpegCallback() {
        override fun onStart() {
            super.onStart()
        }

        override fun onFinish(rc: Int) {
            super.onFinish(rc)
            if (rc == 0) {
                if (typeOutput == layoutMode) {
                    runOnUiThread(ShareRenderRunnable(this@executeFfmpeg, 1))
                } else if (typeOutput == rotationMode) {
                    val audioPath = fileUtils.getMergedAudioPath(this@executeFfmpeg)
                    // The merged track is measured again and, being longer than the video, goes to
                    // the mux step.
                    prepareAudioTrack(videoRenderPath, audioPath)
                } else if (typeOutput == 0) {
                    // renderProgress still holds the duration taken in prepareAudioTrack for the
                    // transcoded track.
                    if (videoLength < renderProgress) {
                        prepareAudioTrack(videoRenderPath, fileUtils.getConvertedAudioPath(this@executeFfmpeg))
                    } else {
                        concatAudioLoop(true, fileUtils.getConvertedAudioPath(this@executeFfmpeg))
                    }
                }
            } else {
                runOnUiThread(ShareRenderRunnable(this@executeFfmpeg, 0))
            }
        }

        override fun onError(e: String) {
            super.onError(e)
            fileUtils.getTempPreviewPath(this@executeFfmpeg)
            runOnUiThread(ShareRenderRunnable(this@executeFfmpeg, 0))
        }

        override fun onDebug(s: String) {
            super.onDebug(s)
        }

        override fun onFfProgress(state: Int, percent: Double) {
            super.onFfProgress(state, percent)
        }
    }
    runFfmpegCommand.execute()
}

/**
 * Sends the rendered video straight to one app; any exception, such as the app being missing,
 * shows a toast instead.
 */
fun ShareActivity.shareVideoToPackage(packageName: String) {
    try {
        val videoFile = File(videoRenderPath)
        val videoUri = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            FileProvider.getUriForFile(
                this,
                "com.obrinex.videoeditor.videomaker.videotemplate.provider",
                videoFile
            )
        } else {
            Uri.fromFile(videoFile.absoluteFile)
        }
        val shareIntent = Intent(Intent.ACTION_SEND).apply {
            type = "video/*"
            setPackage(packageName)
            putExtra(Intent.EXTRA_STREAM, videoUri)
        }
        this.startActivity(shareIntent)
    } catch (e: Exception) {
        Toast.makeText(
            this,
            this.getString(R.string.share_fail),
            Toast.LENGTH_LONG
        ).show()
    }

}

fun ShareActivity.showRenderProgress() {
    // Cancelling stops any live render thread and the render service, unbinds and clears the
    // connection, resets the progress UI and closes the screen.
    progressDialog = CancelDialog(this).apply {
        onCancel = {
            isFreshScreen = false
            this@showRenderProgress.binding.layoutExport.layoutContent.visibility = View.GONE
            this@showRenderProgress.renderService?.let {
                it.renderThread?.let { renderThread ->
                    if (renderThread.isAlive) {
                        renderThread.interrupt()
                    }
                }
                it.stopSelf()
            }
            renderServiceConnection?.let {
                this@showRenderProgress.unbindService(it)
            }
            renderServiceConnection = null
            this@showRenderProgress.binding.layoutExport.progressRender.setProgress(0, false)
            this@showRenderProgress.binding.layoutExport.txtPercent.text = "0%"
            this@showRenderProgress.finish()
        }
    }
    progressDialog?.show()

}
