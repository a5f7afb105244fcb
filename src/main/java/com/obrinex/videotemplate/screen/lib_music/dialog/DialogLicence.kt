/*
 * Shows a cancellable dialog that displays text and copies it to the clipboard. setContent writes
 * through the lazy binding, so calling it before show inflates the view early, and initView later
 * attaches that same root. initView gives the window a transparent background at 85% of the screen
 * width and wires the copy button.
 */
package com.obrinex.videotemplate.screen.lib_music.dialog

import android.app.AlertDialog
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.Toast
import com.obrinex.videoeditor.videomaker.videotemplate.R
import databinding.LayoutDialogLicenceBinding

class DialogLicence(
    context: Context,
    style: Int
) : AlertDialog(context, style) {
    private val binding by lazy {
        val vIB = LayoutInflater.from(context).inflate(R.layout.layout_dialog_licence, null, false)
        LayoutDialogLicenceBinding.bind(
            vIB
        )
    }

    private fun initView() {
        // On a 1080-pixel-wide screen this gives 918.0, so the window is 918 pixels wide.
        val topBarH = context.resources.displayMetrics.widthPixels * 0.85
        window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        window?.setLayout(topBarH.toInt(), ViewGroup.LayoutParams.WRAP_CONTENT)
        setContentView(binding.root)
        binding.btnCopy.setOnClickListener {
            val clipboard =
                context.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
            // The text is read when the button is tapped, so the clip holds whatever setContent
            // last put in the view.
            val clip = ClipData.newPlainText("label", binding.txtContent.text)
            clipboard.setPrimaryClip(clip)
            Toast.makeText(
                context,
                context.getString(R.string.copied),
                Toast.LENGTH_SHORT
            ).show()
            dismiss()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setCancelable(true)
        initData()
        initView()
        initListener()
    }

    fun setContent(content: String) {
        binding.txtContent.text = content
    }

    private fun initData() {

    }

    private fun initListener() {

    }
}
