/*
 * Resolves cross_native's card, icon, button and info views once, by id, when the binding is
 * built. Any missing id fails here.
 */
package app.binding

import android.view.LayoutInflater
import android.view.View
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.cardview.widget.CardView
import androidx.viewbinding.ViewBinding
import com.obrinex.videoeditor.videomaker.videotemplate.R

/**
 * Binding of cross_native, the in-house native ad.
 */
class CrossNativeBinding(private val rootView: View) : ViewBinding {
    val cardView: CardView = rootView.findViewById<CardView>(R.id.card_view)!!
    val icon: AppCompatImageView = rootView.findViewById<AppCompatImageView>(R.id.icon)!!
    /**
     * This field's name does not follow its id, so look for bt_open_ads when tracing it in the
     * layout.
     */
    val openAdsButton: AppCompatTextView = rootView.findViewById<AppCompatTextView>(R.id.bt_open_ads)!!
    val tvAdsInfo: AppCompatTextView = rootView.findViewById<AppCompatTextView>(R.id.tv_ads_info)!!
    /**
     * adsInfoIcon is found by iv_ads_info.
     */
    val adsInfoIcon: AppCompatImageView = rootView.findViewById<AppCompatImageView>(R.id.iv_ads_info)!!

    override fun getRoot() = rootView

    companion object {
        @JvmStatic
        fun inflate(inflater: LayoutInflater) =
            CrossNativeBinding(inflater.inflate(R.layout.cross_native, null, false))
    }
}
