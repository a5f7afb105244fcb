/*
 * Inflates the settings screen and finds its back icon and six text rows: language, feedback,
 * policy, share, pro and more apps. The rows are typed as TextView, so any TextView subclass in
 * the layout assigns without error.
 */
package app.binding

import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.viewbinding.ViewBinding
import com.obrinex.videoeditor.videomaker.videotemplate.R

/**
 * Binding of activity_setting.
 */
class SettingBinding(private val rootView: View) : ViewBinding {
    val icBack: AppCompatImageView = rootView.findViewById<AppCompatImageView>(R.id.ic_back)!!
    val language: TextView = rootView.findViewById<TextView>(R.id.language)!!
    val feedback: TextView = rootView.findViewById<TextView>(R.id.feedback)!!
    val policy: TextView = rootView.findViewById<TextView>(R.id.policy)!!
    val share: TextView = rootView.findViewById<TextView>(R.id.share)!!
    val pro: TextView = rootView.findViewById<TextView>(R.id.pro)!!
    val moreApp: TextView = rootView.findViewById<TextView>(R.id.more_app)!!

    override fun getRoot() = rootView

    companion object {
        /**
         * Inflates without a parent and without attaching, so the root stays detached until the
         * caller places it.
         */
        @JvmStatic
        fun inflate(inflater: LayoutInflater) =
            SettingBinding(inflater.inflate(R.layout.activity_setting, null, false))
    }
}
