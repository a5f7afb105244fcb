/*
 * Looks up every view of an online track row once: the picture with its shade, the play icon, the
 * loading spinner, name, duration, download progress, and the licence and download icons.
 */
package databinding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.viewbinding.ViewBinding
import com.obrinex.videoeditor.videomaker.videotemplate.R

/**
 * Binding of item_music_online, one row of a tag's tracks.
 */
class ItemMusicOnlineBinding(private val rootView: View) : ViewBinding {
    /**
     * A layout missing any of these eleven ids throws on construction.
     */
    val containerLayout: ConstraintLayout = rootView.findViewById<ConstraintLayout>(R.id.container_layout)!!
    val resId: AppCompatImageView = rootView.findViewById<AppCompatImageView>(R.id.res_id)!!
    val imgBgOpa: View = rootView.findViewById<View>(R.id.img_bg_opa)!!
    val icPlay: AppCompatImageView = rootView.findViewById<AppCompatImageView>(R.id.ic_play)!!
    val loading: ProgressBar = rootView.findViewById<ProgressBar>(R.id.loading)!!
    val txtName: AppCompatTextView = rootView.findViewById<AppCompatTextView>(R.id.txt_name)!!
    val txtDuration: AppCompatTextView = rootView.findViewById<AppCompatTextView>(R.id.txt_duration)!!
    /**
     * Typed ProgressBar rather than SeekBar, so the binding exposes the bar's progress but no seek
     * listener.
     */
    val seekbar: ProgressBar = rootView.findViewById<ProgressBar>(R.id.seekbar)!!
    val txtProgress: AppCompatTextView = rootView.findViewById<AppCompatTextView>(R.id.txt_progress)!!
    val icLicense: AppCompatImageView = rootView.findViewById<AppCompatImageView>(R.id.ic_license)!!
    val icDown: AppCompatImageView = rootView.findViewById<AppCompatImageView>(R.id.ic_down)!!

    override fun getRoot() = rootView

    companion object {
        /**
         * With a parent given, the row's layout_ attributes resolve; RecyclerView rows need
         * attachToParent false, because the list adds them itself.
         */
        @JvmStatic
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean) =
            ItemMusicOnlineBinding(inflater.inflate(R.layout.item_music_online, parent, attachToParent))
    }
}
