/*
 * Looks up one tag's track list with its loading, empty and reconnect views, each a
 * ConstraintLayout, plus the no-internet and reconnect texts.
 */
package databinding

import android.view.LayoutInflater
import android.view.View
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBinding
import com.obrinex.videoeditor.videomaker.videotemplate.R

/**
 * Binding of fragment_music_online_tag, one tag's track list.
 */
class FragmentMusicOnlineTagBinding(private val rootView: View) : ViewBinding {
    val rcl: RecyclerView = rootView.findViewById<RecyclerView>(R.id.rcl)!!
    /**
     * The three state views are typed ConstraintLayout, so each id must point at that type or
     * construction throws ClassCastException.
     */
    val layoutLoading: ConstraintLayout = rootView.findViewById<ConstraintLayout>(R.id.layout_loading)!!
    val layoutEmpty: ConstraintLayout = rootView.findViewById<ConstraintLayout>(R.id.layout_empty)!!
    val layoutReConnect: ConstraintLayout = rootView.findViewById<ConstraintLayout>(R.id.layout_re_connect)!!
    val txtNoInternet: AppCompatTextView = rootView.findViewById<AppCompatTextView>(R.id.txt_no_internet)!!
    val txtReconnect: AppCompatTextView = rootView.findViewById<AppCompatTextView>(R.id.txt_reconnect)!!

    override fun getRoot() = rootView

    companion object {
        /**
         * Inflated without a parent and not attached, so the caller attaches getRoot.
         */
        @JvmStatic
        fun inflate(inflater: LayoutInflater) =
            FragmentMusicOnlineTagBinding(inflater.inflate(R.layout.fragment_music_online_tag, null, false))
    }
}
