package app.editor.preview

import android.view.View

import template.json.ItemTemplateJsonOnline

/**
 * Runnable that performs a posted action chosen by [kind].
 */
class ActionRunnable(
    val first: Any?,
    val second: Any?,
    val third: Any?,
    val kind: Int,
) : Runnable {

    override fun run() {
        when (kind) {
            0 -> { // binds a loaded template preview and starts it
                val holder = first as PreviewTemplateAdapter.PreviewHolder
                val item = second as ItemTemplateJsonOnline
                val adapter = third as PreviewTemplateAdapter
                val binding = holder.binding

                // The display name and the folder name swap "_" and " " in opposite directions.
                binding.tempName.text = item.name.replace("_", " ")
                binding.numberPhoto.text = item.photoCounter.toString()

                // Show the Lottie preview in place of the thumbnail
                binding.preview.visibility = View.VISIBLE
                binding.imgThumb.visibility = View.GONE   // hide thumb
                binding.layoutLoading.visibility = View.GONE   // hide loading

                // The composition must be loaded before kind 0 is posted, because a null value
                // throws NullPointerException.
                binding.preview.setComposition(item.lottieComposition!!)
                // The duration comes from the composition just set, so setComposition must run
                // first.
                val duration = binding.preview.duration
                binding.length.text = adapter.fileUtils.formatDuration(duration)

                // The path has the form templateFolder/<converted name>/audio.mp3, and the same
                // string is given to AudioSyncListener.
                val audioFilePathTemp = adapter.publicDirPath +
                    "/" +
                    item.name.replace(" ", "_") +
                    "/audio.mp3"

                adapter.activity.playPreview(audioFilePathTemp)
                binding.preview.playAnimation()

                val audioListener = AudioSyncListener(
                    adapter,
                    audioFilePathTemp
                )
                binding.preview.addAnimatorListener(audioListener)
            }
        }
    }
}
