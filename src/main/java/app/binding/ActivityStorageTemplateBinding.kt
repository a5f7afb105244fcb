/*
 * Resolves activity_storage_template's views once, by id: a TabLayout with a CustomViewPager,
 * state containers, reconnect texts and the ad slots. Any missing id fails when the binding is
 * built.
 */
package app.binding

import android.view.LayoutInflater
import android.view.View
import android.widget.RelativeLayout
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.viewbinding.ViewBinding
import com.google.android.material.tabs.TabLayout
import com.obrinex.videoeditor.videomaker.videotemplate.R
import com.obrinex.videotemplate.ads.cross.ViewCrossBanner
import com.obrinex.videotemplate.widget.CustomViewPager

/**
 * Binding of activity_storage_template.
 */
class ActivityStorageTemplateBinding(private val rootView: View) : ViewBinding {
    val icBack: AppCompatImageView = rootView.findViewById<AppCompatImageView>(R.id.ic_back)!!
    val icIap: AppCompatImageView = rootView.findViewById<AppCompatImageView>(R.id.ic_iap)!!
    val tabTemp: TabLayout = rootView.findViewById<TabLayout>(R.id.tab_temp)!!
    /**
     * view_pager must be a CustomViewPager, not a plain ViewPager, or construction throws a
     * ClassCastException.
     */
    val viewPager: CustomViewPager = rootView.findViewById<CustomViewPager>(R.id.view_pager)!!
    /**
     * These are typed only as View, so the layout may use any view class for them, and callers get
     * only View members such as visibility.
     */
    val layoutLoading: View = rootView.findViewById<View>(R.id.layout_loading)!!
    val layoutEmpty: View = rootView.findViewById<View>(R.id.layout_empty)!!
    val layoutReConnect: View = rootView.findViewById<View>(R.id.layout_re_connect)!!
    val txtNoInternet: AppCompatTextView = rootView.findViewById<AppCompatTextView>(R.id.txt_no_internet)!!
    val txtReconnect: AppCompatTextView = rootView.findViewById<AppCompatTextView>(R.id.txt_reconnect)!!
    val layoutAds: View = rootView.findViewById<View>(R.id.layout_ads)!!
    val viewAds: RelativeLayout = rootView.findViewById<RelativeLayout>(R.id.view_ads)!!
    /**
     * viewCross must be declared as a ViewCrossBanner in the layout.
     */
    val viewCross: ViewCrossBanner = rootView.findViewById<ViewCrossBanner>(R.id.view_cross)!!

    override fun getRoot() = rootView

    companion object {
        /**
         * Inflates unattached with no parent, so root layout_ attributes wait for the caller to
         * attach the view.
         */
        @JvmStatic
        fun inflate(inflater: LayoutInflater) =
            ActivityStorageTemplateBinding(inflater.inflate(R.layout.activity_storage_template, null, false))
    }
}
