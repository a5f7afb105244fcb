/*
 * Resolves every view of activity_bill once, by id, when the binding is built from an inflated
 * root. Callers then reach views through these fields instead of searching again. Because lookups
 * happen only in construction, each field keeps pointing at the same view for the binding's whole
 * life, and all fields belong to the single tree passed in.
 */
package app.binding

import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.RelativeLayout
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.viewbinding.ViewBinding
import com.google.android.exoplayer2.ui.PlayerView
import com.obrinex.videoeditor.videomaker.videotemplate.R

/**
 * Binding of activity_bill.
 */
class ActivityBillBinding(private val rootView: View) : ViewBinding {
    /**
     * A missing id fails here with a NullPointerException when the binding is built, not later at
     * first use. A view of a different class fails with a ClassCastException on the typed
     * assignment.
     */
    val preview: PlayerView = rootView.findViewById<PlayerView>(R.id.preview)!!
    val imgClose: AppCompatImageView = rootView.findViewById<AppCompatImageView>(R.id.img_close)!!
    val txtRestore: AppCompatTextView = rootView.findViewById<AppCompatTextView>(R.id.txt_restore)!!
    val layoutOption: LinearLayout = rootView.findViewById<LinearLayout>(R.id.layout_option)!!
    val btnMonth: LinearLayout = rootView.findViewById<LinearLayout>(R.id.btn_month)!!
    val btnYear: LinearLayout = rootView.findViewById<LinearLayout>(R.id.btn_year)!!
    val btnOneTime: LinearLayout = rootView.findViewById<LinearLayout>(R.id.btn_one_time)!!
    val ratioMonth: AppCompatImageView = rootView.findViewById<AppCompatImageView>(R.id.ratio_month)!!
    val ratioYear: AppCompatImageView = rootView.findViewById<AppCompatImageView>(R.id.ratio_year)!!
    val ratioOneTime: AppCompatImageView = rootView.findViewById<AppCompatImageView>(R.id.ratio_one_time)!!
    val txtValueMonth: AppCompatTextView = rootView.findViewById<AppCompatTextView>(R.id.txt_value_month)!!
    val txtValueYear: AppCompatTextView = rootView.findViewById<AppCompatTextView>(R.id.txt_value_year)!!
    val txtSale: AppCompatTextView = rootView.findViewById<AppCompatTextView>(R.id.txt_sale)!!
    val txtTotalValueMonth: AppCompatTextView = rootView.findViewById<AppCompatTextView>(R.id.txt_total_value_month)!!
    val txtTotalValueYear: AppCompatTextView = rootView.findViewById<AppCompatTextView>(R.id.txt_total_value_year)!!
    val txtTotalValueOneTime: AppCompatTextView = rootView.findViewById<AppCompatTextView>(R.id.txt_total_value_one_time)!!
    val layoutNoInternet: LinearLayout = rootView.findViewById<LinearLayout>(R.id.layout_no_internet)!!
    val reConnect: AppCompatTextView = rootView.findViewById<AppCompatTextView>(R.id.re_connect)!!
    val btnContinue: AppCompatTextView = rootView.findViewById<AppCompatTextView>(R.id.btn_continue)!!
    val rlProgressLoading: RelativeLayout = rootView.findViewById<RelativeLayout>(R.id.rl_progress_loading)!!

    /**
     * Returns the same view the constructor searched, so the root and every field always come from
     * one inflation.
     */
    override fun getRoot() = rootView

    companion object {
        /**
         * Inflates with no parent and unattached. The layout root's own layout_ attributes have no
         * parent to apply to until the returned root is attached, for example by setContentView.
         */
        @JvmStatic
        fun inflate(inflater: LayoutInflater) =
            ActivityBillBinding(inflater.inflate(R.layout.activity_bill, null, false))
    }
}
