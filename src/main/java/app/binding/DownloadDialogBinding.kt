/*
 * Inflates the download progress panel and finds its progress text, bar and cancel button once,
 * during construction, so later reads are plain field reads.
 */
package app.binding

import android.view.LayoutInflater
import android.view.View
import android.widget.ProgressBar
import androidx.appcompat.widget.AppCompatTextView
import androidx.viewbinding.ViewBinding
import com.obrinex.videoeditor.videomaker.videotemplate.R

/**
 * Binding of layout_view_download, the download progress panel.
 */
class DownloadDialogBinding(private val rootView: View) : ViewBinding {
    /**
     * Lookups run in declaration order inside the constructor; a missing id makes the !! throw
     * NullPointerException before the object exists.
     */
    val progressText: AppCompatTextView = rootView.findViewById<AppCompatTextView>(R.id.progress_text)!!
    val progressBar: ProgressBar = rootView.findViewById<ProgressBar>(R.id.progress_bar)!!
    val cancelButton: AppCompatTextView = rootView.findViewById<AppCompatTextView>(R.id.cancel_button)!!

    override fun getRoot() = rootView

    companion object {
        /**
         * Inflates with no parent and without attaching, so the caller must add the returned root
         * to a container itself.
         */
        @JvmStatic
        fun inflate(inflater: LayoutInflater) =
            DownloadDialogBinding(inflater.inflate(R.layout.layout_view_download, null, false))
    }
}
