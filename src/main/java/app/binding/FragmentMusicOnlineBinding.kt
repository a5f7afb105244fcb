/*
 * Inflates the online music screen and finds its tab bar, pager, three state layouts for loading,
 * empty and lost connection, and two texts. The tree is searched only during construction, so each
 * field keeps the reference captured then.
 */
package app.binding

import android.view.LayoutInflater
import android.view.View
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.viewbinding.ViewBinding
import com.google.android.material.tabs.TabLayout
import com.obrinex.videoeditor.videomaker.videotemplate.R
import com.obrinex.videotemplate.widget.CustomViewPager

/**
 * Binding of fragment_music_online.
 */
class FragmentMusicOnlineBinding(private val rootView: View) : ViewBinding {
    val tabLayoutMusicOnline: TabLayout = rootView.findViewById<TabLayout>(R.id.tab_layout_music_online)!!
    /**
     * CustomViewPager is the app's own widget; the layout must declare that class at view_pager,
     * or assigning the field throws ClassCastException.
     */
    val viewPager: CustomViewPager = rootView.findViewById<CustomViewPager>(R.id.view_pager)!!
    val layoutLoading: ConstraintLayout = rootView.findViewById<ConstraintLayout>(R.id.layout_loading)!!
    val layoutEmpty: ConstraintLayout = rootView.findViewById<ConstraintLayout>(R.id.layout_empty)!!
    /**
     * Loading, empty and reconnect are separate layouts, so each state can be shown or hidden on
     * its own.
     */
    val layoutReConnect: ConstraintLayout = rootView.findViewById<ConstraintLayout>(R.id.layout_re_connect)!!
    val txtNoInternet: AppCompatTextView = rootView.findViewById<AppCompatTextView>(R.id.txt_no_internet)!!
    val txtReconnect: AppCompatTextView = rootView.findViewById<AppCompatTextView>(R.id.txt_reconnect)!!

    override fun getRoot() = rootView

    companion object {
        /**
         * Inflates with no parent and without attaching; the caller must add the root to a
         * container.
         */
        @JvmStatic
        fun inflate(inflater: LayoutInflater) =
            FragmentMusicOnlineBinding(inflater.inflate(R.layout.fragment_music_online, null, false))
    }
}
