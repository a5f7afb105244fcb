/*
 * Shows a horizontal list of video transitions on the edit screen and applies the tapped one to
 * the activity's renderer. initData builds a fixed list, and initView gives that same list to the
 * adapter. initListener sets the adapter's tap callback through adapter?, so the callback is only
 * attached if initView has already created the adapter. A tap logs an analytics event and moves
 * the selection flag. It clears the renderer's imageStyles at once, then queues clearTransition or
 * setTransition on the shared renderer thread.
 */
package com.obrinex.videotemplate.screen.edit.fragment.transition

import android.view.View
import app.database.AnalyticsEvent
import analytics.AnalyticsLogger
import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SimpleItemAnimator
import base.BaseFragment
import app.binding.ItemRecyclerBinding
import com.obrinex.videotemplate.screen.edit.EditActivity
import com.obrinex.videoeditor.videomaker.videotemplate.R
import androidx.viewbinding.ViewBindings
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.asCoroutineDispatcher
import java.util.concurrent.Executors
import app.transition.ItemTransition
import transition.TransitionAdapter

class FragmentTransition : BaseFragment<ItemRecyclerBinding>() {
    var adapter: TransitionAdapter? = null
    val items = arrayListOf<ItemTransition>()
    /**
     * Set in onAttach. initView and initListener read it, so they must run after the fragment is
     * attached.
     */
    private lateinit var activity: EditActivity
    private companion object {
        // Renderer changes run one at a time, in the order they were requested.
        val rendererDispatcher = Executors.newSingleThreadExecutor().asCoroutineDispatcher()
    }
    /**
     * Ignores the given inflater and container and inflates with no parent. It looks up R.id.rcl
     * itself and throws with the resource name if that view is missing. The cast below fails if
     * the layout root is not a ConstraintLayout.
     */
    override fun getViewBinding(inflater: LayoutInflater, container: ViewGroup?): ItemRecyclerBinding {
        val view = LayoutInflater.from(requireContext())
            .inflate(R.layout.layout_fragment_transition, null, false)
        val rcl = ViewBindings.findChildViewById<View>(view, R.id.rcl) as RecyclerView?
        if (rcl == null) {
            val resourceName = view.resources.getResourceName(R.id.rcl)
            throw NullPointerException("Missing required view with ID: " + resourceName)
        }
        return ItemRecyclerBinding(view as ConstraintLayout, rcl)
    }

    override fun initData() {
        // Clearing first keeps repeated calls from duplicating entries.
        items.clear()
        items.add(ItemTransition(getString(R.string.none),0,R.drawable.none,false))
        // Only this entry is built with true as its last argument, and its type -1 is the one the
        // tap handler treats specially.
        items.add(ItemTransition("Shuffle",-1,R.drawable.img_shuffle,true))
        items.add(ItemTransition("Stripe",8,R.drawable.stripe,false))
        items.add(ItemTransition("Stripe 2",9,R.drawable.stripe_2,false))
        items.add(ItemTransition("Skew",10,R.drawable.skew,false))
        items.add(ItemTransition("Straight",18,R.drawable.straight,false))
        items.add(ItemTransition("Circle",6,R.drawable.circle,false))
        items.add(ItemTransition("Left",2,R.drawable.left,false))
        items.add(ItemTransition("Right",3,R.drawable.right,false))
        items.add(ItemTransition("Down",4,R.drawable.down,false))
        items.add(ItemTransition("Up",5,R.drawable.up,false))
        items.add(ItemTransition("Flash Back",17,R.drawable.flash_black,false))
        items.add(ItemTransition("Flash White",16,R.drawable.flash_white,false))
        items.add(ItemTransition("Zoom",1,R.drawable.zoom_out,false))
        items.add(ItemTransition("Fade",7,R.drawable.fade,false))
        items.add(ItemTransition("Board",11,R.drawable.board,false))
        items.add(ItemTransition("Blend Horizontal",13,R.drawable.blend_horizontal,false))
        items.add(ItemTransition("Blend Vertical",12,R.drawable.blend_vertical,false))
    }

    override fun initListener() {
        // positionParent is an index into items, which is the same list the adapter draws.
        adapter?.onItemSelected = { positionParent ->
            if (AnalyticsLogger.instance == null) {
                AnalyticsLogger.instance = AnalyticsLogger()
            }
            val logger = AnalyticsLogger.instance!!
            val bundle = Bundle()
            bundle.putString("NameClick", items[positionParent].name)
            logger.logEvent2(AnalyticsEvent("TransitionClick_Name_String", bundle))
            for (i in items.indices) {
                if (items[i].isSelected) {
                    items[i].isSelected = false
                    adapter?.notifyItemChanged(i)
                    break
                }
            }
            if (items[positionParent].type == -1) {
                val renderer = activity.renderer
                // imageStyles is cleared on the caller's thread before the renderer change runs on
                // the single renderer thread.
                renderer.imageStyles.clear()
                CoroutineScope(rendererDispatcher).launch {
                    renderer.clearTransition()
                }
            } else {
                val renderer = activity.renderer
                // The item is captured now, so the queued job applies this tap's choice.
                val transition = items[positionParent]
                renderer.imageStyles.clear()
                CoroutineScope(rendererDispatcher).launch {
                    renderer.setTransition(transition)
                }
            }
            items[positionParent].isSelected = true
            activity.transitionName = items[positionParent].name
            adapter?.notifyItemChanged(positionParent)
        }
    }

    override fun initView() {
        // The adapter holds this fragment's items list, so flag changes show once
        // notifyItemChanged is called.
        adapter = TransitionAdapter(activity,items)
        binding.rclItem.layoutManager = object: LinearLayoutManager(
            activity,
            HORIZONTAL,false
        ){
            // Item width follows the manager's dimension scaled by the activity's ratio
            override fun checkLayoutParams(lp: RecyclerView.LayoutParams?): Boolean {
                if (lp != null) {
                    // width is the layout manager's current width. For example, 1080 px with a
                    // ratioValue of 4.5 gives items 240 px wide. Returning true accepts every
                    // params object after it is resized.
                    val value = width
                    lp.width = (value.toFloat()/activity.ratioValue).toInt()
                }
                return true
            }
        }
        binding.rclItem.adapter = adapter
        // Turning off change animations lets notifyItemChanged redraw the selection without a
        // cross-fade.
        if(binding.rclItem.itemAnimator is SimpleItemAnimator){
            (binding.rclItem.itemAnimator as SimpleItemAnimator).supportsChangeAnimations = false
        }
    }

    /**
     * Nothing is observed here, so the list changes only through taps.
     */
    override fun observable() {

    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Throws if the host activity is not an EditActivity.
        activity = requireActivity() as EditActivity
    }
}
