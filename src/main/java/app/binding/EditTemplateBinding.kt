/*
 * Inflates the template editor screen and exposes its preview, playback controls, loading states
 * and photo strip, plus two nested holders for the replace panel and the export card. Top-level
 * fields are found from the screen root, while each holder searches only inside its own container,
 * so an id such as progress_bar in the export card is matched only there. Fields initialise in
 * declaration order, so both containers are found before their holders run their own lookups; any
 * missing id ends construction with NullPointerException.
 */
package app.binding

import android.view.LayoutInflater
import android.view.View
import android.widget.ProgressBar
import android.widget.SeekBar
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBinding
import com.airbnb.lottie.LottieAnimationView
import com.obrinex.videoeditor.videomaker.videotemplate.R

/**
 * Binding of activity_edit_template, with its replace panel and export overlay.
 */
class EditTemplateBinding(private val rootView: View) : ViewBinding {
    val icBack: AppCompatImageView = rootView.findViewById<AppCompatImageView>(R.id.ic_back)!!
    val icExport: AppCompatTextView = rootView.findViewById<AppCompatTextView>(R.id.ic_export)!!
    val lottiePreview: LottieAnimationView = rootView.findViewById<LottieAnimationView>(R.id.lottie_preview)!!
    val icPlay: AppCompatImageView = rootView.findViewById<AppCompatImageView>(R.id.ic_play)!!
    val seekBar: SeekBar = rootView.findViewById<SeekBar>(R.id.seek_bar)!!
    val txtCurrentTime: AppCompatTextView = rootView.findViewById<AppCompatTextView>(R.id.txt_current_time)!!
    val txtDuration: AppCompatTextView = rootView.findViewById<AppCompatTextView>(R.id.txt_duration)!!
    val layoutLoading: View = rootView.findViewById<View>(R.id.layout_loading)!!
    val llLoadingPreview: View = rootView.findViewById<View>(R.id.ll_loading_preview)!!
    val layoutBottom: View = rootView.findViewById<View>(R.id.layout_bottom)!!
    val rclSelected: RecyclerView = rootView.findViewById<RecyclerView>(R.id.rcl_selected)!!
    val rlExport: View = rootView.findViewById<View>(R.id.rl_export)!!
    /**
     * The container is found first and handed over, so the holder's lookups cannot reach views
     * outside the replace panel.
     */
    val layoutObraVio = LayoutObraVio(rootView.findViewById<View>(R.id.layout_obra_vio)!!)
    val layoutExport = LayoutExport(rootView.findViewById<View>(R.id.layout_export)!!)

    override fun getRoot() = rootView

    /** The replace panel: folders over the photos of the chosen folder. */
    class LayoutObraVio(val layout: View) {
        /**
         * layout stays reachable as a property, so the whole panel can be shown or hidden through
         * it; the child lookups below run once, when the holder is built.
         */
        val layoutFolderName: View = layout.findViewById<View>(R.id.layout_folder_name)!!
        val txtFolderName: AppCompatTextView = layout.findViewById<AppCompatTextView>(R.id.txt_folder_name)!!
        val imgMore: AppCompatImageView = layout.findViewById<AppCompatImageView>(R.id.img_more)!!
        val icClose: AppCompatImageView = layout.findViewById<AppCompatImageView>(R.id.ic_close)!!
        val rclImage: RecyclerView = layout.findViewById<RecyclerView>(R.id.rcl_image)!!
        val overBackground: View = layout.findViewById<View>(R.id.over_background)!!
        val rclFolder: RecyclerView = layout.findViewById<RecyclerView>(R.id.rcl_folder)!!
    }

    /** The export overlay's progress card. */
    class LayoutExport(val root: View) {
        /**
         * Searching from root limits the match to this card, even if another view with id
         * progress_bar exists elsewhere on the screen.
         */
        val progressBar: ProgressBar = root.findViewById<ProgressBar>(R.id.progress_bar)!!
        val txtPercent: AppCompatTextView = root.findViewById<AppCompatTextView>(R.id.txt_percent)!!
        val txtStatus: AppCompatTextView = root.findViewById<AppCompatTextView>(R.id.txt_status)!!
        /**
         * A second bar with its own id, so it and progressBar can be shown or hidden separately.
         */
        val progressLoadingRender: ProgressBar = root.findViewById<ProgressBar>(R.id.progress_loading_render)!!
        val btnCancel: AppCompatTextView = root.findViewById<AppCompatTextView>(R.id.btn_cancel)!!
    }

    companion object {
        /**
         * Inflates without a parent; the root is not attached until the caller adds it somewhere.
         */
        @JvmStatic
        fun inflate(inflater: LayoutInflater) =
            EditTemplateBinding(inflater.inflate(R.layout.activity_edit_template, null, false))
    }
}
