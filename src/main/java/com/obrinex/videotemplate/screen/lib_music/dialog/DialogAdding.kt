/*
 * Shows a dialog that the user cannot dismiss with back or an outside touch, with its view
 * inflated lazily from layout_dialog_adding. onCreate calls initView, which makes the window
 * background transparent and sets the window width to 58% of the screen width before attaching the
 * binding root as content.
 */
package com.obrinex.videotemplate.screen.lib_music.dialog

import android.app.AlertDialog
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.ViewGroup
import com.obrinex.videoeditor.videomaker.videotemplate.R
import databinding.LayoutDialogAddingBinding

class DialogAdding(
    context: Context,
    style: Int
) : AlertDialog(context, style) {
    private val binding by lazy {
        val vIB = LayoutInflater.from(context).inflate(R.layout.layout_dialog_adding, null, false)
        LayoutDialogAddingBinding.bind(
            vIB
        )
    }

    private fun initView() {
        // On a 1080-pixel-wide screen this gives 626.4, which toInt below truncates to 626 pixels.
        val topBarH = context.resources.displayMetrics.widthPixels * 0.58
        window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        window?.setLayout(topBarH.toInt(), ViewGroup.LayoutParams.WRAP_CONTENT)
        setContentView(binding.root)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setCancelable(false)
        initData()
        initView()
        initListener()
    }

    private fun initData() {

    }

    private fun initListener() {

    }
}
