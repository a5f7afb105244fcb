package app.dialog2

import android.app.AlertDialog
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.ViewGroup
import android.view.WindowManager
import app.billing.KeyboardUtils
import com.obrinex.videoeditor.videomaker.videotemplate.R
import com.obrinex.videotemplate.screen.my_video.MyVideoActivity
import myvideo.RenameDismissListener

/**
 * Asks for a video's new name, starting from its current one; OK hands a non-blank name to onOk.
 */
class RenameDialog(
	private val activity: MyVideoActivity,
	private val currentName: String?,
	private val onOk: (String) -> Unit
) : AlertDialog(activity, R.style.StyleDialog) {
	private val binding by lazy { RenameDialogBinder(activity).invoke() }

	override fun onCreate(savedInstanceState: Bundle?) {
		super.onCreate(savedInstanceState)
		val width = (context.resources.displayMetrics.widthPixels * 0.85).toInt()
		window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
		window?.setLayout(width, ViewGroup.LayoutParams.WRAP_CONTENT)
		// An AlertDialog keeps the keyboard away from its edit text unless this flag is cleared.
		window?.clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM)
		setContentView(binding.root)

		binding.edtInput.setText(currentName)
		binding.btnCancel.setOnClickListener { dismiss() }
		binding.btnOk.setOnClickListener {
			val name = binding.edtInput.text.toString().trim()
			if (name.isNotEmpty()) {
				dismiss()
				onOk(name)
			}
		}
		setOnDismissListener(RenameDismissListener(KeyboardUtils(), activity))
	}
}
