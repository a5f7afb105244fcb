/*
 * Shows an upgrade offer in a bottom sheet whose content is inflated once, on first use of
 * binding, after checking that six child views exist. Tapping not-now goes to
 * ContinueClickListener with code 10, and tapping upgrade goes to ClickRouter with code 12. The
 * show and onCancel methods each log an event through the shared AnalyticsLogger, creating it if
 * needed.
 */
package app.purchase.sheet

import analytics.AnalyticsLogger
import android.content.Context
import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.FragmentManager
import app.binding.PurchaseSheetBinding
import app.database.AnalyticsEvent
import app.listeners.ClickRouter
import app.listeners.ContinueClickListener
import com.obrinex.videoeditor.videomaker.videotemplate.R
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import androidx.viewbinding.ViewBindings

/**
 * Bottom sheet offering the upgrade. Logs an analytics event when shown and when cancelled.
 */
class PurchaseBottomSheet() : BottomSheetDialogFragment() {

    /**
     * The argument is ignored; the no-argument constructor is the one Android needs when it
     * re-creates the fragment.
     */
    constructor(context: Context) : this()

    companion object {
        const val DEFAULT_MODE = 0
    }

    var dismissCallback: (() -> Unit)? = null

    /**
     * Because the view is lazy, it is inflated in onCreateView once the fragment is attached;
     * later accesses return the same view, and with a null parent the root's layout_ attributes
     * are dropped.
     */
    private val binding: PurchaseSheetBinding by lazy {
        val v = LayoutInflater.from(requireContext()).inflate(
            R.layout.fragment_bottom_buy_image, null, false,
        )
        // Looks up the sheet's views; the first missing one is reported by its resource name
        var missingId = R.id.ll_adding_image
        if (ViewBindings.findChildViewById<LinearLayoutCompat>(v, R.id.ll_adding_image) != null) {
            missingId = R.id.ll_content
            if (ViewBindings.findChildViewById<LinearLayoutCompat>(v, R.id.ll_content) != null) {
                missingId = R.id.sub_title
                if (ViewBindings.findChildViewById<AppCompatTextView>(v, R.id.sub_title) != null) {
                    missingId = R.id.title
                    if (ViewBindings.findChildViewById<AppCompatTextView>(v, R.id.title) != null) {
                        missingId = R.id.txt_not_now
                        val txtNotNow = ViewBindings.findChildViewById<AppCompatTextView>(v, R.id.txt_not_now)
                        if (txtNotNow != null) {
                            missingId = R.id.txt_upgrade
                            val txtUpgrade = ViewBindings.findChildViewById<AppCompatTextView>(v, R.id.txt_upgrade)
                            if (txtUpgrade != null) {
                                return@lazy PurchaseSheetBinding(v as ConstraintLayout, txtNotNow, txtUpgrade)
                            }
                        }
                    }
                }
            }
        }
        throw NullPointerException("Missing required view with ID: " + v.resources.getResourceName(missingId))
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
    }

    /**
     * This runs on back press or an outside tap, not on a dismiss from code, and the event is
     * logged before the base handling.
     */
    override fun onCancel(dialog: DialogInterface) {
        if (AnalyticsLogger.instance == null) {
            AnalyticsLogger.instance = AnalyticsLogger()
        }
        AnalyticsLogger.instance!!.logEvent2(AnalyticsEvent("IAP100dlg_Space_Clicked", Bundle()))
        super.onCancel(dialog)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View = binding.root

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding.txtNotNow.setOnClickListener(ContinueClickListener(this, 10))
        binding.txtUpgrade.setOnClickListener(ClickRouter(this, 12))
    }

    /**
     * Only this overload logs, and it does so after the show transaction is queued.
     */
    override fun show(manager: FragmentManager, tag: String?) {
        super.show(manager, tag)
        if (AnalyticsLogger.instance == null) {
            AnalyticsLogger.instance = AnalyticsLogger()
        }
        AnalyticsLogger.instance!!.logEvent2(AnalyticsEvent("LibraryScr_IAP100dlg_Show", Bundle()))
    }
}
