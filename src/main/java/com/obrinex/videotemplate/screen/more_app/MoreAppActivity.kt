/*
 * Shows a list of cross-promoted apps and reports how users interact with them. initView fills
 * appList from the network and saves each non-null result under LIST_MORE_APP. It reads that cache
 * when offline or when the load returns null. initListener sends a CLICK tracking post for a
 * tapped app and opens its store page. A scroll listener waits for scrolling to settle, then sends
 * one SHOW post naming each app that has newly come fully into view. shownApps and pendingPackages
 * carry that reporting state between scroll callbacks.
 */
package com.obrinex.videotemplate.screen.more_app

import adapters.MoreAppAdapter
import analytics.AnalyticsLogger
import launcher.AppLauncher
import reporting.ErrorReporter
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SimpleItemAnimator
import base.BaseActivity
import com.obrinex.videotemplate.api_cross.model.apps.AppModel
import com.obrinex.videotemplate.api_cross.model.post_data.PostData
import com.obrinex.videotemplate.api_cross.utils.ActionViewCrossUtils
import com.obrinex.videoeditor.videomaker.videotemplate.R
import com.orhanobut.hawk.Hawk
import databinding.ActivityMoreAppBinding
import app.database.AnalyticsEvent
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View

class MoreAppActivity : BaseActivity<ActivityMoreAppBinding>() {
    companion object {
        const val DEFAULT_VALUE = 0
    }

    var adapter: MoreAppAdapter? = null
    /**
     * Last fully visible position from the latest scroll; it is -1 when no row is fully visible.
     */
    var lastVisibleIndex: Int = DEFAULT_VALUE
    /**
     * The position the current reporting job was started for; scrolling that ends at the same
     * position starts no new job.
     */
    var lastLoadedIndex: Int = DEFAULT_VALUE
    /**
     * The pending delayed reporting job; each new position cancels it.
     */
    var loadJob: Job? = null
    val appList = ArrayList<AppModel>()
    /**
     * Apps already counted as shown, so each app goes into a SHOW post only once per activity
     * instance.
     */
    val shownApps = ArrayList<AppModel>()
    /**
     * Comma-joined packages gathered for the next SHOW post; cleared after every job run.
     */
    var pendingPackages = ""

    val actionUtils by lazy {
        ActionViewCrossUtils()
    }

    override fun viewBinding(): ActivityMoreAppBinding {
        return ActivityMoreAppBinding.inflate(LayoutInflater.from(this))
    }

    override fun beforeOnCreate() {

    }

    override fun initListener() {
        binding.icBack.setOnClickListener { finish() }

        // Assigned through ?., so the handler is attached only if the adapter exists when this
        // runs.
        adapter?.onItemClick = { position: Int ->
            if (position >= 0 && position < appList.size) {
                val data = appList[position]
                AppLauncher.trackCrossClick(this, data.appPackage, "More App")
                adsCrossViewModel.postTracking(
                    PostData(
                        appPackageFrom = packageName,
                        action = "CLICK",
                        idAdFrom = "YOUR_CROSS_PLACEMENT_ID",
                        appPackageTo = data.appPackage
                    )
                )

                // Opens the app through its package and tracking link after both tracking calls
                // are issued.
                actionUtils.onOpenAdsGooglePlay(this, data.appPackage, data.linkTracking)
            }
        }

        binding.rcl.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                val layoutManager = (binding.rcl.layoutManager as LinearLayoutManager)
                lastVisibleIndex = layoutManager.findLastCompletelyVisibleItemPosition()

                // Scroll callbacks arrive many times per gesture; only a change in the last fully
                // visible position restarts the job.
                if (lastVisibleIndex != lastLoadedIndex) {
                    lastLoadedIndex = lastVisibleIndex
                    loadJob?.cancel()
                    // after a short pause, report every app shown so far that was not reported yet
                    loadJob = lifecycleScope.launch(Dispatchers.Main) {
                        // Together with the cancel above, this reports only a position held for
                        // 300 ms.
                        delay(300)
                        // Nothing is collected while the last fully visible position is 0 or -1.
                        if (lastVisibleIndex > DEFAULT_VALUE) {
                            // minOf keeps the scan inside appList; for example, lastVisibleIndex 7
                            // with 5 apps scans 0..4.
                            for (index in 0..minOf(lastVisibleIndex, appList.size - 1)) {
                                if (!shownApps.contains(appList[index])) {
                                    // Joining example: app a gives "a,", then b gives "a,b", then
                                    // c gives "a,b,c"; a lone new app is sent as "a,".
                                    pendingPackages = if (pendingPackages.isEmpty()) {
                                        ("${appList[index].appPackage},")
                                    } else if (pendingPackages.endsWith(",")) {
                                        ("$pendingPackages${appList[index].appPackage}")
                                    } else {
                                        ("$pendingPackages,${appList[index].appPackage}")
                                    }
                                    shownApps.add(appList[index])
                                }
                            }
                        }

                        // One SHOW post covers every app newly seen in this run; nothing is sent
                        // if no new app was found.
                        if (pendingPackages.isNotEmpty()) {
                            adsCrossViewModel.postTracking(
                                PostData(
                                    appPackageFrom = packageName,
                                    action = "SHOW",
                                    idAdFrom = "YOUR_CROSS_PLACEMENT_ID",
                                    appPackageTo = pendingPackages
                                )
                            )
                        }
                        // Reset so the next run does not resend these packages; shownApps keeps
                        // them from being gathered again.
                        pendingPackages = ""
                    }
                }
            }
        })

        binding.icInfo.setOnClickListener {
            openInHouseAdsPolicy()
        }

        binding.tvAdsChoice.setOnClickListener {
            openInHouseAdsPolicy()
        }
    }

    /**
     * Opens the in-house ads policy page in a viewer app; a failure, such as no app handling the
     * intent, goes to the error reporter instead of crashing.
     */
    fun openInHouseAdsPolicy() {
        try {
            val intent = Intent(Intent.ACTION_VIEW)
            intent.data = Uri.parse("https://policy.appstudio.example/inhouse-ads")
            startActivity(intent)
        } catch (e: Exception) {
            ErrorReporter.getInstance().recordException(e)
        }
    }

    override fun initView() {
        AnalyticsLogger.Holder.search().logEvent2(AnalyticsEvent("MoreAppScr_Show", Bundle()))
        changeStatusBarColor(this, R.color.color_161518, true)

        adapter = MoreAppAdapter(this, appList)
        binding.rcl.adapter = adapter
        (binding.rcl.itemAnimator as? SimpleItemAnimator)?.supportsChangeAnimations = false

        // An offline start reads straight from the cache and never calls the network loader.
        if (!permissionUtils.isNetworkConnected(this)) {
            showAppsFromCache()
        } else {
            adsCrossViewModel.loadMoreAppCross(
                "YOUR_CROSS_PLACEMENT_ID",
                "More App"
            ) {
                // A non-null result replaces the list and is cached for later offline starts; null
                // falls back to the cache.
                if (it != null) {
                    appList.clear()
                    appList.addAll(it)
                    adapter?.notifyDataSetChanged()
                    Hawk.put("LIST_MORE_APP", it)
                } else {
                    showAppsFromCache()
                }

                // The loading indicator is hidden in both branches once the loader answers.
                binding.layoutLoading.visibility = View.GONE
            }
        }
    }

    fun showAppsFromCache() {
        binding.layoutLoading.visibility = View.GONE
        // The default is an empty list, so a first launch that is offline shows the empty state.
        val listData = Hawk.get("LIST_MORE_APP", ArrayList<AppModel>())
        if (listData.isEmpty()) {
            binding.layoutEmpty.visibility = View.VISIBLE
        } else {
            appList.clear()
            appList.addAll(listData)
            adapter?.notifyDataSetChanged()
        }
    }

    override fun initData() {

    }

    override fun observable() {

    }

    override fun onInternetConnected() {
        // Reconnecting only reloads the remote config; the app list is not fetched again here.
        getValueFromRemoteConfig()
    }
}
