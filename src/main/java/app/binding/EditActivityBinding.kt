/*
 * Inflates the slideshow editor screen and resolves twenty of its views by id in one pass, giving
 * typed handles to the toolbar, preview player, timeline, option list, ad areas and progress
 * overlays. Every lookup happens in the constructor, so the object is complete as soon as inflate
 * returns and no view is searched again. Several fields are custom widgets such as
 * PreviewVideoView, ViewCrossBanner and ViewDownload, so a view of another class under one of
 * these ids fails with ClassCastException when its field is assigned.
 */
package app.binding

import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.ProgressBar
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBinding
import com.obrinex.videoeditor.videomaker.videotemplate.R
import com.obrinex.videotemplate.ads.cross.ViewCrossBanner
import com.obrinex.videotemplate.screen.edit.fragment.template.dialog.ViewDownload
import com.obrinex.videotemplate.view.PreviewVideoView
import com.warkiz.widget.IndicatorSeekBar

/**
 * Binding of activity_edit, the slideshow editor.
 */
class EditActivityBinding(private val rootView: View) : ViewBinding {
    val icBack: AppCompatImageView = rootView.findViewById<AppCompatImageView>(R.id.ic_back)!!
    val txtQuality: AppCompatTextView = rootView.findViewById<AppCompatTextView>(R.id.txt_quality)!!
    val icProExport: AppCompatImageView = rootView.findViewById<AppCompatImageView>(R.id.ic_pro_export)!!
    val txtExport: AppCompatTextView = rootView.findViewById<AppCompatTextView>(R.id.txt_export)!!
    val previewVideo: PreviewVideoView = rootView.findViewById<PreviewVideoView>(R.id.preview_video)!!
    val imgFrame: AppCompatImageView = rootView.findViewById<AppCompatImageView>(R.id.img_frame)!!
    val imgEffect: AppCompatImageView = rootView.findViewById<AppCompatImageView>(R.id.img_effect)!!
    val imgPlay: AppCompatImageView = rootView.findViewById<AppCompatImageView>(R.id.img_play)!!
    val txtTime: AppCompatTextView = rootView.findViewById<AppCompatTextView>(R.id.txt_time)!!
    /**
     * The timeline is an IndicatorSeekBar, not the platform SeekBar, so its listeners follow that
     * library's callback types.
     */
    val progressVidTime: IndicatorSeekBar = rootView.findViewById<IndicatorSeekBar>(R.id.progress_vid_time)!!
    val txtTimeTotal: AppCompatTextView = rootView.findViewById<AppCompatTextView>(R.id.txt_time_total)!!
    val rclSubOptionEdit: RecyclerView = rootView.findViewById<RecyclerView>(R.id.rcl_sub_option_edit)!!
    val layoutAds: FrameLayout = rootView.findViewById<FrameLayout>(R.id.layout_ads)!!
    val viewCross: ViewCrossBanner = rootView.findViewById<ViewCrossBanner>(R.id.view_cross)!!
    val viewAds: FrameLayout = rootView.findViewById<FrameLayout>(R.id.view_ads)!!
    val progressLayout: FrameLayout = rootView.findViewById<FrameLayout>(R.id.progress_layout)!!
    /**
     * This search starts at the screen root and takes the first view with id progress_bar in the
     * tree, so another view reusing that id earlier in the tree would be picked instead.
     */
    val progressBar: ProgressBar = rootView.findViewById<ProgressBar>(R.id.progress_bar)!!
    val dialogDownload: ViewDownload = rootView.findViewById<ViewDownload>(R.id.dialog_download)!!
    val layoutCrossInter: FrameLayout = rootView.findViewById<FrameLayout>(R.id.layout_cross_inter)!!
    val llLoadingAds: LinearLayout = rootView.findViewById<LinearLayout>(R.id.ll_loading_ads)!!

    /**
     * Returns the view that inflate created and that every lookup above searched.
     */
    override fun getRoot() = rootView

    companion object {
        /**
         * Inflates activity_edit without a parent, so the root's own layout attributes are only
         * turned into layout params once something adds it to a container.
         */
        @JvmStatic
        fun inflate(inflater: LayoutInflater) =
            EditActivityBinding(inflater.inflate(R.layout.activity_edit, null, false))
    }
}
