/*
 * Drives the audio stage of a template export and the preview audio player. prepareRenderInput
 * checks the chosen audio's duration and format, then does one of three things: muxes it straight
 * onto the rendered video, loops it through a concat list, or first converts it to AAC. Every
 * FFmpeg step goes through runFfmpegCommand, whose type argument picks the next step once FFmpeg
 * finishes. The chain therefore returns to prepareRenderInput until a mux succeeds and export
 * starts. Activity fields such as videoPath, unusedCounter and totalDuration carry state between
 * these asynchronous steps.
 */
package app.export.render

import reporting.ErrorReporter
import android.media.MediaPlayer
import android.util.Log
import com.obrinex.videotemplate.screen.edit_template.EditTemplateActivity
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import app.billing.AudioPlayer
import media.PlayerPreparedListener
import ffmpeg.FfmpegCommand
import ffmpeg.FfmpegCallback
import java.io.File
import java.io.FileOutputStream

/**
 * Render Functions
 * Audio preparation, FFmpeg muxing and preview playback helpers for EditTemplateActivity.
 */

// Mux the rendered video with the audio track
fun muxVideoAndAudio(activity: EditTemplateActivity, path: String, audioPath: String) {
    // The output path is stored on the activity before FFmpeg runs, because the success callback
    // reads activity.videoPath to start the export.
    val videoOutputPath = activity.fileUtils.createVideoPath()
    activity.videoPath = videoOutputPath
    // Stream copy avoids re-encoding, and -shortest ends the output at the shorter input, so a
    // looped track longer than the video is trimmed. mediaTypeVideo makes the finish callback hand
    // off to export.
    activity.runFfmpegCommand(
        arrayOf(
            "-i",
            path,
            "-i",
            audioPath,
            "-c",
            "copy",
            "-shortest",
            activity.videoPath
        ), activity.mediaTypeVideo
    )
}

fun convertAudioToAac(activity: EditTemplateActivity, audioPath: String) {
    val finalPath = activity.fileUtils.getConvertedAudioPath(activity)
    val finalFile = File(finalPath)
    // A file left from an earlier conversion is removed before FFmpeg writes a new one.
    if (finalFile.exists()) {
        finalFile.delete()
    }
    val cmd = arrayOf(
        "-i", audioPath, activity.fileUtils.getConvertedAudioPath(activity)
    )
    // Type 0 sends the finish callback back into the mux-or-loop decision, this time using the
    // converted file.
    activity.runFfmpegCommand(cmd, 0)
}

fun prepareRenderInput(activity: EditTemplateActivity, videoPath: String, audioPath: String) {
    // An empty path makes the call do nothing: no render starts and no failure is reported.
    if (audioPath.isNotEmpty()) {
        activity.unusedCounter = activity.fileUtils.getMediaDuration(activity, audioPath)
        // Audio whose duration is 1000 or less fails the render with the video path.
        if (activity.unusedCounter > 1000) {
            val ch1 = audioPath.lastIndexOf(".")
            // With a dot after index 0, only the extension is checked. A path with no dot, or
            // whose only dot is at index 0, is instead trimmed, lowercased and tested for an .aac
            // ending.
            if (ch1 > 0) {
                if (audioPath.substring(ch1).endsWith(".aac", ignoreCase = true)) {
                    // Audio longer than the template is muxed as it is, and shorter audio is
                    // looped first. For example, with totalDuration 10000, audio of 12000 is muxed
                    // and audio of 4000 goes to concatAudioSegments.
                    if (activity.unusedCounter > activity.totalDuration) {
                        muxVideoAndAudio(activity, videoPath, audioPath)
                    } else {
                        activity.concatAudioSegments(false, audioPath)
                    }
                    return
                }
            } else {
                if (audioPath.lowercase().trim { it <= ' ' }
                        .endsWith(".aac")) {
                    if (activity.unusedCounter > activity.totalDuration) {
                        muxVideoAndAudio(activity, videoPath, audioPath)
                    } else {
                        activity.concatAudioSegments(false, audioPath)
                    }
                    return
                }
            }

            // Audio that is not AAC is converted, and the conversion's finish callback repeats
            // this decision.
            convertAudioToAac(activity, audioPath)
        } else {
            activity.onRenderFailed(videoPath)
        }
    }
}

/**
 * True only when audioPath is neither null nor empty.
 */
fun EditTemplateActivity.hasMusicPath(): Boolean {
    val path = audioPath
    return path != null && path != ""
}

fun EditTemplateActivity.concatAudioSegments(useConverted: Boolean, audioPath: String) {
    // The concat list is rewritten at the same path in the files directory on every call.
    val textPath = fileUtils.getFilesDirPath(this) + "concat.txt"
    val textFile = File(textPath)
    try {
        var inputAudio = audioPath
        if (useConverted) {
            inputAudio = fileUtils.getConvertedAudioPath(this)
        }
        val audioDuration = fileUtils.getMediaDuration(this, inputAudio)
        val textBuilder = StringBuilder()
        textBuilder.append("file '").append(inputAudio).append("'\n")
        // Audio shorter than the template is listed again as often as it fits into it.
        if (audioDuration < totalDuration) {
            // The first entry plus loopCount more always adds up to more than the template. For
            // example, totalDuration 10000 and audioDuration 3000 give loopCount 3 and four
            // entries totalling 12000.
            val loopCount = (totalDuration / audioDuration).toInt()
            (0 until loopCount).forEach { _ ->
                textBuilder.append("file '").append(inputAudio).append("'\n")
            }
        }
        val textOutput = FileOutputStream(textFile)
        textOutput.write(textBuilder.toString().toByteArray())
        textOutput.flush()
        textOutput.close()
        val mergedPath = fileUtils.getMergedAudioPath(this)
        val mergedFile = File(mergedPath)
        if (mergedFile.exists()) {
            mergedFile.delete()
        }
        // -safe 0 lets the list name absolute paths. mediaTypeImage sends the merged file back
        // through prepareRenderInput, where its longer duration leads to muxing.
        runFfmpegCommand(
            arrayOf(
                "-f",
                "concat",
                "-safe",
                "0",
                "-i",
                textFile.absolutePath,
                "-c",
                "copy",
                fileUtils.getMergedAudioPath(this)
            ), mediaTypeImage
        )
    } catch (e: Exception) {
        // Failures here are only reported; no render-failed callback is raised.
        Log.getStackTraceString(e)
        ErrorReporter.getInstance().recordException(e)
    }
}

// Start audio playback at the current frame
fun EditTemplateActivity.startAudioPlayback() {
    // Nothing plays once the frame is past the animation's last frame.
    if (previewAnimationView.frame > previewAnimationView.maxFrame) {
        return
    }
    if (!hasMusicPath()) return
    val path = audioPath
    // Turns the current frame into a start offset, for example frame 60 at frameRate 30 gives
    // 2000.
    val startMillis = previewAnimationView.frame * 1000 / frameRate
    // Any earlier player is released first, so only one holder is kept.
    stopAudioPlayback()
    unusedHolder = AudioPlayer().apply {
        player = MediaPlayer()
        player!!.isLooping = true
        try {
            player?.setDataSource(path)
            player?.prepare()
            // The listener receives the holder and the start offset computed above.
            player?.setOnPreparedListener(PlayerPreparedListener(this, startMillis))
        } catch (e: Exception) {
            ErrorReporter.getInstance().recordException(e)
        }
    }
}

// Stop and release the active audio player
fun EditTemplateActivity.stopAudioPlayback() {
    val holder = unusedHolder
    if (holder != null) {
        // Release the player on a background thread
        Thread {
            holder.player?.release()
        }.start()
    }
    unusedHolder = null
}

fun EditTemplateActivity.runFfmpegCommand(command: Array<String>, type: Int) {
    // FFmpeg runs on the IO dispatcher, and each callback that acts on the activity switches back
    // to Main.
    CoroutineScope(Dispatchers.IO).launch {
        val ffmpeg = FfmpegCommand()
        ffmpeg.command = command
        ffmpeg.callback = object : FfmpegCallback() {
            override fun onStart() {
                super.onStart()
            }

            override fun onDebug(msg: String?) {
                super.onDebug(msg)
            }

            override fun onError(msg: String?) {
                super.onError(msg)
                // An FFmpeg error fails the render with the temporary preview path.
                CoroutineScope(Dispatchers.Main).launch {
                    onRenderFailed(fileUtils.getTempPreviewPath(this@runFfmpegCommand))
                }
            }

            override fun onFfProgress(progress: Int, pts: Double) {
                super.onFfProgress(progress, pts)
            }

            override fun onFinish(result: Int) {
                super.onFinish(result)

                // Result 0 means success, and type picks the next step: mediaTypeVideo starts
                // export of videoPath, mediaTypeImage re-checks the merged audio and 0 handles
                // converted audio. Any other result fails the render. A success whose type matches
                // none of these does nothing.
                when (result) {
                    0 -> if (type == mediaTypeVideo) {
                        CoroutineScope(Dispatchers.Main).launch {
                            showInterstitialThenExport(
                                videoPath
                            )
                        }
                    } else if (type == mediaTypeImage) {
                        CoroutineScope(Dispatchers.Main).launch {
                            prepareRenderInput(
                                this@runFfmpegCommand,
                                videoPath,
                                fileUtils.getMergedAudioPath(this@runFfmpegCommand)
                            )
                        }
                    } else if (type == 0) {
                        CoroutineScope(Dispatchers.Main).launch {
                            // unusedCounter holds the duration that prepareRenderInput read from
                            // the audio: longer than the template it is muxed, shorter it is looped.
                            if (unusedCounter > totalDuration) {
                                prepareRenderInput(
                                    this@runFfmpegCommand,
                                    videoPath,
                                    fileUtils.getConvertedAudioPath(this@runFfmpegCommand)
                                )
                            } else {
                                // Passing true makes concatAudioSegments read the converted file
                                // itself, so the path argument is not used there.
                                concatAudioSegments(true, fileUtils.getConvertedAudioPath(this@runFfmpegCommand))
                            }
                        }
                    }
                    else -> {
                        CoroutineScope(Dispatchers.Main).launch {
                            onRenderFailed(fileUtils.getTempPreviewPath(this@runFfmpegCommand))
                        }
                    }
                }
            }
        }
        ffmpeg.execute()
    }
}
