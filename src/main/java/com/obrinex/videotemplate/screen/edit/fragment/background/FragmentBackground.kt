/*
 * Shows a horizontal list of blur background presets for the edit screen and applies the chosen
 * blur radius to the host activity. initData fills the list with seven presets, and initView wires
 * the adapter and a layout manager that sizes each item from the activity's ratioValue.
 * initListener attaches the tap handler, which only takes effect once initView has created the
 * adapter. A tap logs an analytics event, shows the activity's progress overlay, stops playback,
 * moves the single selection mark, and runs applyBlurBackground with the preset's radius on the IO
 * dispatcher.
 */
package com.obrinex.videotemplate.screen.edit.fragment.background

import app.database.AnalyticsEvent
import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SimpleItemAnimator
import analytics.AnalyticsLogger
import app.binding.RecyclerListBinding
import app.model.background.ItemBackground
import base.BaseFragment
import com.obrinex.videoeditor.videomaker.videotemplate.R
import com.obrinex.videotemplate.screen.edit.EditActivity
import editor.BackgroundAdapter
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class FragmentBackground : BaseFragment<RecyclerListBinding>() {
    private lateinit var activity: EditActivity
    private var adapter: BackgroundAdapter? = null
    val backgroundItems: ArrayList<ItemBackground> = arrayListOf()

    override fun observable() {}

    override fun initData() {
        backgroundItems.clear()
        // The last argument is the radius passed on tap, and only Blur 01 starts selected.
        backgroundItems.add(ItemBackground("None", R.drawable.none, false, 1))
        backgroundItems.add(ItemBackground("Blur 01", R.drawable.img_bg_25, true, 20))
        backgroundItems.add(ItemBackground("Blur 02", R.drawable.img_bg_20, false, 25))
        backgroundItems.add(ItemBackground("Blur 03", R.drawable.img_bg_30, false, 30))
        backgroundItems.add(ItemBackground("Blur 04", R.drawable.img_bg_40, false, 40))
        backgroundItems.add(ItemBackground("Blur 05", R.drawable.img_bg_50, false, 50))
        backgroundItems.add(ItemBackground("Blur 06", R.drawable.img_bg_60, false, 60))
    }

    override fun initListener() {
        adapter?.itemClickCallback = { position ->
            val bundle = Bundle()
            bundle.putString("BGClick", backgroundItems[position].name)
            AnalyticsLogger.Holder.search().logEvent2(AnalyticsEvent("BackGround_BGClick_Radius", bundle))
            activity.binding.progressLayout.visibility = View.VISIBLE
            activity.binding.progressBar.progress = 0
            activity.stopPlayback()
            for (i in 0 until backgroundItems.size) {
                // Clears only the first selected item found, so at most one item is expected to be
                // selected; for example, tapping Blur 03 while Blur 01 is selected refreshes rows
                // 1 and 3 and applies radius 30.
                if (backgroundItems[i].isSelected) {
                    backgroundItems[i].isSelected = false
                    adapter?.notifyItemChanged(i)
                    break
                }
            }
            backgroundItems[position].isSelected = true
            adapter?.notifyItemChanged(position)

            val activityCopy = activity
            val blurValue = backgroundItems[position].radius
            CoroutineScope(Dispatchers.IO).launch {
                // Runs on a background thread with the activity and radius read at tap time.
                activityCopy.applyBlurBackground(blurValue)
            }
        }

    }

    override fun initView() {
        adapter = BackgroundAdapter(activity, backgroundItems)

        val itemDecoration = object : LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false) {
            // Forces every item to the RecyclerView width divided by ratioValue, for example 1000
            // px over 4 gives 250 px, and accepts any params.
            override fun checkLayoutParams(layoutParams: RecyclerView.LayoutParams?): Boolean {
                // Calculate the item width based on the available width
                layoutParams?.width = (width / activity.ratioValue).toInt()
                return true
            }
        }
        binding.apply {
            recyclerView.layoutManager = itemDecoration
            recyclerView.adapter = adapter
            (recyclerView.itemAnimator as? SimpleItemAnimator)?.supportsChangeAnimations = false

        }


    }

    override fun onAttach(context: Context) {
        super.onAttach(context)

        // Throws if the host is not an EditActivity, and initView and the tap handler need this
        // set first.
        activity = requireActivity() as EditActivity
    }
    override fun getViewBinding(inflater: LayoutInflater, container: ViewGroup?) =
        RecyclerListBinding.inflate(LayoutInflater.from(requireContext()))
}
