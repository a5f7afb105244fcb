package exportdialog

import android.content.Context
import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.view.isVisible
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.obrinex.videoeditor.videomaker.videotemplate.R

/**
 * The export upgrade sheet: lists the pro settings in use (each flag shows its row); Upgrade runs
 * onConfirmClick, Continue runs onContinueClick, and a tap outside or back runs onSpaceClick. The
 * editor's context is not kept (the sheet inflates with its own), so the fragment manager can
 * rebuild it after a rotation, with no flags or actions.
 */
class ProgressDialog(@Suppress("UNUSED_PARAMETER") context: Context? = null) : BottomSheetDialogFragment() {

    var isHighQuality = false
    var isLongDuration = false
    var isProTemplate = false
    var isProMusic = false
    var isProEffect = false

    var onConfirmClick: (() -> Unit)? = null
    var onContinueClick: (() -> Unit)? = null
    var onSpaceClick: (() -> Unit)? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        LayoutInflater.from(requireContext()).inflate(R.layout.dialog_export_pro, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        view.findViewById<View>(R.id.txt_pro_quality)!!.isVisible = isHighQuality
        view.findViewById<View>(R.id.txt_pro_duration)!!.isVisible = isLongDuration
        view.findViewById<View>(R.id.txt_pro_template)!!.isVisible = isProTemplate
        view.findViewById<View>(R.id.txt_pro_music)!!.isVisible = isProMusic
        view.findViewById<View>(R.id.txt_pro_effect)!!.isVisible = isProEffect
        view.findViewById<View>(R.id.txt_upgrade)!!.setOnClickListener {
            dismiss()
            onConfirmClick?.invoke()
        }
        view.findViewById<View>(R.id.txt_continue)!!.setOnClickListener {
            dismiss()
            onContinueClick?.invoke()
        }
    }

    override fun onCancel(dialog: DialogInterface) {
        onSpaceClick?.invoke()
        super.onCancel(dialog)
    }
}
