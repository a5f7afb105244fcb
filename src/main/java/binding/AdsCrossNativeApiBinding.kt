/*
 * Wraps one inflated ads_cross_native_api view and finds its card, app icon, text fields, info
 * icon and open button once, so a caller fills in the ad without searching the view tree again.
 */
package binding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.cardview.widget.CardView
import androidx.viewbinding.ViewBinding
import com.obrinex.videoeditor.videomaker.videotemplate.R

/**
 * Binding of ads_cross_native_api, the cross-promotion server's native ad.
 */
class AdsCrossNativeApiBinding(private val rootView: View) : ViewBinding {
    /**
     * The !! throws while the binding is built if the layout lacks this id, so a missing view
     * shows up there and not at first use.
     */
    val cardView: CardView = rootView.findViewById<CardView>(R.id.card_view)!!
    val icApp: AppCompatImageView = rootView.findViewById<AppCompatImageView>(R.id.ic_app)!!
    val imgGgPlay: AppCompatTextView = rootView.findViewById<AppCompatTextView>(R.id.img_gg_play)!!
    val txtName: AppCompatTextView = rootView.findViewById<AppCompatTextView>(R.id.txt_name)!!
    val txtDescription: AppCompatTextView = rootView.findViewById<AppCompatTextView>(R.id.txt_description)!!
    val btOpenAds: AppCompatTextView = rootView.findViewById<AppCompatTextView>(R.id.bt_open_ads)!!
    val tvAdsInfo: AppCompatTextView = rootView.findViewById<AppCompatTextView>(R.id.tv_ads_info)!!
    val ivAdsInfo: AppCompatImageView = rootView.findViewById<AppCompatImageView>(R.id.iv_ads_info)!!

    override fun getRoot() = rootView

    companion object {
        /**
         * Unlike TemplateItemBinding.inflate, this lets the caller choose whether inflate also
         * adds the view to parent.
         */
        @JvmStatic
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean) =
            AdsCrossNativeApiBinding(inflater.inflate(R.layout.ads_cross_native_api, parent, attachToParent))
    }
}
