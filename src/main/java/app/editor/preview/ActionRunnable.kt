package app.editor.preview

import android.view.View

import com.google.android.exoplayer2.Format
import com.google.android.exoplayer2.audio.AudioRendererEventListener
import com.google.android.exoplayer2.decoder.DecoderReuseEvaluation

import template.json.ItemTemplateJsonOnline

import zf.j_2

/**
 * Runnable that performs one of three posted actions, chosen by [kind].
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

                // The display name and the folder name pass item.name through j_2.d0 with "_" and
                // " " in swapped order.
                binding.txtName.text = j_2.d0(item.name, "_", " ")
                binding.txtPhotoCount.text = item.photoCounter.toString()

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
                binding.txtDuration.text = adapter.fileUtils.formatDuration(duration)

                // The path has the form templateFolder/<converted name>/audio.mp3, and the same
                // string is given to AudioSyncListener.
                val audioFilePathTemp = adapter.templateFolder +
                    "/" +
                    j_2.d0(item.name, " ", "_") +
                    "/audio.mp3"

                adapter.activity.prepareAudio(audioFilePathTemp)
                binding.preview.g()

                val audioListener = AudioSyncListener(
                    adapter,
                    audioFilePathTemp
                )
                binding.preview.q.k.addListener(audioListener)
            }
            // Kind 1 expects first, second and third to be EventDispatcher, Format and
            // DecoderReuseEvaluation.
            1 -> {
                AudioRendererEventListener.EventDispatcher.e(
                    first as AudioRendererEventListener.EventDispatcher,
                    second as Format,
                    third as DecoderReuseEvaluation
                )
            }
            else -> {
                // Any other kind expects a call, a callback and a Throwable, and passes the call's
                // outer instance with the error.
                val call = first as lh.h_2.a_2.a
                val callback = second as lh.d_2
                val e = third as Throwable
                callback.a(call.`this$0`, e)
            }
        }
    }
}
