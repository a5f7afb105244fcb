/*
 * Shows online music tags as swipeable tabs, one FragmentMusicOnlineTag page per tag, or a
 * reconnect/reload panel when loading cannot go ahead. observable starts callApiTag, which checks
 * the network, shows loading, arms an 8-second timeout on a Handler and asks the view model for
 * tags. The listTag observer set in initData cancels that timeout and either builds the pager and
 * custom tab views or falls back to timeOut. Both the timer and the observer share the isTimeOut
 * flag. Selecting a page logs an analytics event carrying the tab's title.
 */
package com.obrinex.videotemplate.screen.lib_music.fragment_music

import app.database.AnalyticsEvent
import analytics.AnalyticsLogger
import android.content.Context
import android.os.Bundle
import android.os.Handler
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.core.view.isVisible
import androidx.lifecycle.ViewModelProvider
import androidx.viewpager.widget.ViewPager
import app.binding.FragmentMusicOnlineBinding
import app.binding.CustomTabViewTempBinding
import base.BaseFragment
import base.TabPagerAdapter
import com.obrinex.videoeditor.videomaker.videotemplate.R
import com.obrinex.videotemplate.screen.lib_music.LibraryMusic
import com.obrinex.videotemplate.screen.lib_music.fragment_tag.FragmentMusicOnlineTag
import com.obrinex.videotemplate.screen.lib_music.viewmodel.MusicLocalViewModel
import com.google.android.material.tabs.TabLayout

class FragmentMusicOnline : BaseFragment<FragmentMusicOnlineBinding>() {

    /**
     * Set in onAttach and used for the network check.
     */
    private lateinit var activity: LibraryMusic

    /**
     * Replaced each time a tag list arrives; setTabLayoutPager reads tab titles from it.
     */
    private var fragmentPagerAdapter: TabPagerAdapter? = null

    /**
     * Scoped to this fragment through ViewModelProvider(this), so tags are not shared with other
     * fragments.
     */
    private val viewModelFragment: MusicLocalViewModel by lazy {
        ViewModelProvider(this)[MusicLocalViewModel::class.java]
    }

    /**
     * The no-argument Handler binds to the looper of the thread that first reads this property.
     */
    private val handleTimeOut by lazy { Handler() }
    /**
     * Once the timer fires this stays true until the next callApiTag, so a tag list arriving late
     * still shows the failure panel.
     */
    private var isTimeOut = false

    override fun getViewBinding(inflater: LayoutInflater, container: ViewGroup?): FragmentMusicOnlineBinding {
        // The container is not passed to inflate, so the root gets no parent layout params.
        return FragmentMusicOnlineBinding.inflate(LayoutInflater.from(requireContext()))
    }

    override fun initView() {

    }

    override fun initListener() {
        // Reconnect reruns the whole load, including a fresh timer.
        binding.txtReconnect.setOnClickListener {
            callApiTag()
        }

        binding.viewPager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {}

            override fun onPageSelected(position: Int) {
                // A missing tab gives the text "null", because toString is called on the null
                // result.
                val titleTab = binding.tabLayoutMusicOnline.getTabAt(position)?.text.toString()
                // The logger is created on the first page change and then reused through instance.
                if (AnalyticsLogger.instance == null) {
                    AnalyticsLogger.instance = AnalyticsLogger()
                }
                val analyticsLogger = AnalyticsLogger.instance!!
                val bundle = Bundle()
                bundle.putString("LibTab", titleTab)
                analyticsLogger.logEvent2(AnalyticsEvent("MusicScr_LibTab_String", bundle))
            }

            override fun onPageScrollStateChanged(state: Int) {}
        })
    }

    override fun initData() {
        // Registered with the fragment as owner; onDestroyView removes it.
        viewModelFragment.listTag.observe(this, {
            binding.layoutLoading.isVisible = false
            // Any emission, even an empty one, cancels the pending timeout.
            handleTimeOut.removeCallbacksAndMessages(null)
            if (it.isNullOrEmpty() || isTimeOut) {
                timeOut()
            } else {
                fragmentPagerAdapter = TabPagerAdapter(childFragmentManager)
                it.forEach { tag ->
                    fragmentPagerAdapter?.addFragment(FragmentMusicOnlineTag(tag.id), tag.name)
                }
                // The limit equals the tag count, so with 5 tags every page stays alive once
                // created.
                binding.viewPager.offscreenPageLimit = it.size
                binding.viewPager.adapter = fragmentPagerAdapter
                binding.viewPager.setCurrentItem(0, true)
                binding.viewPager.pagingEnabled = true
                // setupWithViewPager creates the tabs, so setTabLayoutPager must come after it to
                // find tabs to customize.
                binding.tabLayoutMusicOnline.setupWithViewPager(binding.viewPager)
                setTabLayoutPager()

                binding.layoutEmpty.isVisible = false
            }
        })
    }

    override fun observable() {
        callApiTag()
    }

    private fun callApiTag() {
        // Restores the no-internet wording, since timeOut may have replaced both texts.
        binding.txtNoInternet.text = getString(R.string.no_internet_found)
        binding.txtReconnect.text = getString(R.string.re_connect)
        if (activity.permissionUtils.isNetworkConnected(activity)) {
            binding.layoutLoading.isVisible = true
            binding.layoutReConnect.isVisible = false
            isTimeOut = false
            // If no list has arrived after 8000 ms, the flag is set and the failure panel shown.
            handleTimeOut.postDelayed({
                isTimeOut = true
                timeOut()
            }, 8000)
            viewModelFragment.loadAllTags()
        } else {
            // When offline, only the reconnect panel shows and no timer is armed.
            binding.layoutLoading.isVisible = false
            binding.layoutReConnect.isVisible = true
        }
    }

    private fun setTabLayoutPager() {
        for (i in 0 until binding.tabLayoutMusicOnline.tabCount) {
            val tab: TabLayout.Tab? = binding.tabLayoutMusicOnline.getTabAt(i)
            // Tab i takes the title of adapter fragment i, relying on both following tag order.
            tab?.setCustomView(fragmentPagerAdapter?.let {
                CustomTabViewTempBinding.inflate(LayoutInflater.from(binding.tabLayoutMusicOnline.context), null, false).apply {
                    txtTitle.text = fragmentPagerAdapter!!.fragments[i].title
                }.root
            })
        }
    }

    private fun timeOut() {
        binding.layoutLoading.isVisible = false
        binding.layoutEmpty.isVisible = false
        binding.txtNoInternet.text = getString(R.string.load_failed)
        binding.txtReconnect.text = getString(R.string.reload)
        binding.layoutReConnect.isVisible = true
    }

    override fun onAttach(context: Context) {
        // The host is cast before super runs, so any host other than LibraryMusic throws
        // ClassCastException here.
        activity = requireActivity() as LibraryMusic
        super.onAttach(context)
    }

    override fun onDestroyView() {
        // Cancels the timer so timeOut cannot touch the binding after the view is gone.
        handleTimeOut.removeCallbacksAndMessages(null)
        viewModelFragment.listTag.removeObservers(this)
        super.onDestroyView()
    }

    companion object {
        /** What ObserverDispatcher (kind 3) runs for this screen. */
        fun invokeObserver(function: (Any?) -> Unit, value: Any?) = function(value)
    }
}
