/*
 * Shows a confirmation dialog for deleting a video that back presses and outside taps cannot
 * dismiss. It is 85% of the screen width, with a transparent window background. Its two buttons
 * pass clicks to listeners built with this dialog and a numeric code.
 */
package app.dialog2

import android.app.AlertDialog
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.ViewGroup
import app.binding.DialogDeleteLibBinding
import app.listeners.BackClickRouter
import app.listeners.ContinueClickListener
import com.obrinex.videoeditor.videomaker.videotemplate.R

class DeleteVideoDialog(context: Context) : AlertDialog(context, R.style.StyleDialog) {
	private val binding by lazy {
		DialogDeleteLibBinding.inflate(LayoutInflater.from(context))
	}
	var onConfirm: (() -> Unit)? = null

	override fun onCreate(savedInstanceState: Bundle?) {
		super.onCreate(savedInstanceState)
		setCancelable(false)

		val metrics = context.resources.displayMetrics
		// On a 1080-pixel-wide screen, 1080 * 0.85 gives a dialog 918 pixels wide.
		val width = (metrics.widthPixels * 0.85).toInt()

		window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
		window?.setLayout(width, ViewGroup.LayoutParams.WRAP_CONTENT)

		binding.txtTitle.text = context.getString(R.string.delete_video)

		setContentView(binding.root)

		binding.btnNo.setOnClickListener(BackClickRouter(this, 17))
		binding.btnYes.setOnClickListener(ContinueClickListener(this, 18))
	}

	companion object {
		@JvmField
		val DEFAULT = 0
	}
}
