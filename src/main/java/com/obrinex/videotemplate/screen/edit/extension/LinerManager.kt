package com.obrinex.videotemplate.screen.edit.extension

import android.content.Context
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

class LinerManager(context: Context) : LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false) {
    private val widthDivisor = 4.5f // Adjust this value to change the layout

    /**
     * Every item's width is forced to the list width over 4.5; a 900 px list gives 200 px items.
     */
    override fun checkLayoutParams(layoutParams: RecyclerView.LayoutParams?): Boolean {
        // Calculate the item width based on the available width

        layoutParams?.width = (width / widthDivisor).toInt()
        return true
    }
}
