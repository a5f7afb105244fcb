/*
 * Custom FrameLayout that shows a download dialog layout with a progress bar and status text,
 * which callers update through setProgress.
 */
package com.obrinex.videotemplate.screen.edit.fragment.template.dialog

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import app.binding.DownloadDialogBinding

class ViewDownload : FrameLayout {
    private val binding by lazy {
        DownloadDialogBinding.inflate(LayoutInflater.from(context))
    }

    /**
     * Both constructors add the lazily inflated layout as the only child, and the non-null
     * assertion throws if context is null.
     */
    constructor(context: Context?, attrs: AttributeSet?) : super(context!!, attrs) {
        addView(binding.root)
        binding.cancelButton.setOnClickListener { }

    }

    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int) : super(context!!, attrs, defStyleAttr) {
        // Add the inflated view to the FrameLayout (root)
        addView(binding.root)
        binding.cancelButton.setOnClickListener { }
    }

    /**
     * progress is passed to the bar as is, and process replaces the text.
     */
    fun setProgress(progress: Int, process: String) {
        binding.apply {
            progressText.text = process
            progressBar.progress = progress
        }
    }

    companion object {
        const val DEFAULT_PROGRESS = 0
    }
}
