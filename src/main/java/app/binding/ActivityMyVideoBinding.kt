/*
 * Resolves activity_my_video's views once, by id, from the given root: header icons, a title, a
 * RecyclerView, loading and empty containers, two ad FrameLayouts and a ViewCrossBanner. As with
 * the other bindings, any missing id fails at construction rather than at first use.
 */
package app.binding

import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBinding
import com.obrinex.videoeditor.videomaker.videotemplate.R
import com.obrinex.videotemplate.ads.cross.ViewCrossBanner

/**
 * Binding of activity_my_video, the user's videos.
 */
class ActivityMyVideoBinding(private val rootView: View) : ViewBinding {
    val icBack: AppCompatImageView = rootView.findViewById<AppCompatImageView>(R.id.ic_back)!!
    val icClose: AppCompatImageView = rootView.findViewById<AppCompatImageView>(R.id.ic_close)!!
    val icDelete: AppCompatImageView = rootView.findViewById<AppCompatImageView>(R.id.ic_delete)!!
    val icIap: AppCompatImageView = rootView.findViewById<AppCompatImageView>(R.id.ic_iap)!!
    val txtTitle: AppCompatTextView = rootView.findViewById<AppCompatTextView>(R.id.txt_title)!!
    /**
     * rcl must be a RecyclerView in the layout; the typed field checks this when the binding is
     * built.
     */
    val rcl: RecyclerView = rootView.findViewById<RecyclerView>(R.id.rcl)!!
    val layoutLoading: LinearLayout = rootView.findViewById<LinearLayout>(R.id.layout_loading)!!
    val layoutEmpty: LinearLayout = rootView.findViewById<LinearLayout>(R.id.layout_empty)!!
    val createVideo: AppCompatTextView = rootView.findViewById<AppCompatTextView>(R.id.create_video)!!
    val layoutAds: FrameLayout = rootView.findViewById<FrameLayout>(R.id.layout_ads)!!
    /**
     * The layout must declare view_cross as a ViewCrossBanner (or a subclass), or construction
     * throws a ClassCastException.
     */
    val viewCross: ViewCrossBanner = rootView.findViewById<ViewCrossBanner>(R.id.view_cross)!!
    val viewAds: FrameLayout = rootView.findViewById<FrameLayout>(R.id.view_ads)!!

    override fun getRoot() = rootView

    companion object {
        /**
         * Inflates without a parent, so root layout_ attributes stay unapplied until the caller
         * attaches the returned view.
         */
        @JvmStatic
        fun inflate(inflater: LayoutInflater) =
            ActivityMyVideoBinding(inflater.inflate(R.layout.activity_my_video, null, false))
    }
}
