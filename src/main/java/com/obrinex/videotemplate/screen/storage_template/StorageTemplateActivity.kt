/*
 * Shows online templates grouped into category tabs, with a banner or cross-promotion ad beneath
 * them. initView logs the screen and starts the banner and native ad loads. observable attaches to
 * viewModel.templates and then calls refreshConnectionState. The first non-empty list builds the
 * category list, one TempTagFragment per category in a TabPagerAdapter, and the matching tabs.
 * After that, tab and page events reach the fragment at the same index. finish detaches the
 * observer, and onInternetConnected retries the ads only after an earlier ad load has failed.
 */
package com.obrinex.videotemplate.screen.storage_template

import android.os.Bundle
import android.os.Handler
import android.view.LayoutInflater
import android.view.View

import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.res.ResourcesCompat
import androidx.lifecycle.ViewModelProvider
import androidx.viewpager.widget.ViewPager

import base.BaseActivity
import base.TabPagerAdapter
import base.sharedPreferences

import com.obrinex.videotemplate.api_cross.model.apps.AppModel
import com.obrinex.videotemplate.api_cross.view_cross.ViewCrossBannerApi
import com.obrinex.videoeditor.videomaker.videotemplate.R
import com.google.android.gms.ads.AdView
import com.google.android.material.tabs.TabLayout

import app.binding.ActivityStorageTemplateBinding
import app.binding.CustomTabViewTempBinding
import app.category.ItemCategoryOnline
import app.database.AnalyticsEvent
import app.library.gallery.TempTagFragment
import app.listeners.BackClickRouter
import app.listeners.ClickRouter
import app.listeners.ContinueClickListener
import app.edit.callbacks.RoutedCallback
import app.belvavik.TempOnlineViewModel
import app.storage.refreshConnectionState
import app.billing.BillingManager
import app.billing.PrimitiveResultRelay
import analytics.AnalyticsLogger
import ads.nativeloader.BannerAdLoader
import ads.nativeloader.NativeAdContainer
import myvideo.UiUpdateRunnable
import storagehelpers.CategoryComparator
import storagehelpers.NativeAdsTempListener
import template.json.ItemTemplateJsonOnline

class StorageTemplateActivity : base.BaseActivity<ActivityStorageTemplateBinding>() {

  /**
   * Created on first access and scoped to this activity. Its templates LiveData is observed in
   * observable and released in finish.
   */
  val viewModel: TempOnlineViewModel by lazy {
    ViewModelProvider(this)[TempOnlineViewModel::class.java]
  }

  /**
   * The tab order: the entry at index i backs pager page i and tab i. Entries are added only while
   * the list is empty, so a later delivery of templates adds no tabs.
   */
  private val categoryList: ArrayList<ItemCategoryOnline> = arrayListOf()

  /**
   * The no-argument Handler binds to the looper of the thread that first reads it. Every pending
   * callback and message is cleared when a template delivery arrives.
   */
  val mainHandler: Handler by lazy { Handler() }
  /**
   * Set to true only by onLoadingTimeout.
   */
  var isTimeout = false

  /**
   * Stays null until the first non-empty list arrives, so every listener that reaches it through
   * ?. does nothing before then.
   */
  private var pagerAdapter: base.TabPagerAdapter? = null
  private var isHasTabs: Boolean = false
  /**
   * Starts at 0 to match INITIAL_POSITION. onPageSelected updates it, and onResume uses it to
   * choose which fragment to refresh.
   */
  private var currentPage: Int = 0

  override fun viewBinding(): ActivityStorageTemplateBinding {
    return ActivityStorageTemplateBinding.inflate(LayoutInflater.from(this))
  }

  override fun beforeOnCreate() {}

  override fun finish() {
    // Removing the observer before super.finish means no late delivery can rebuild tabs while the
    // screen closes.
    viewModel.templates.removeObservers(this)
    super.finish()
  }

  override fun initData() {
    // Used as the placement name both for the cross banner request and for every postTracking
    // call.
    binding.viewCross.namePlaceCross = "Banner storage template"
    categoryList.clear()
  }

  override fun initListener() {
    binding.txtReconnect.setOnClickListener(
      ContinueClickListener(this, 21)
    )

    binding.tabTemp.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
      override fun onTabReselected(tab: TabLayout.Tab?) {
      }

      // Logs the tab title, makes the title bold, then restarts playback in that tab's fragment.
      // The fragment is looked up by tab position, which matches the adapter index because the
      // tabs were created from the same adapter.
      override fun onTabSelected(tab: TabLayout.Tab?) {
        tab?.text?.let { text ->
          if (AnalyticsLogger.instance == null) {
            AnalyticsLogger.instance = AnalyticsLogger()
          }
          val analyticsLogger = AnalyticsLogger.instance!!
          analyticsLogger.logEvent2(
            AnalyticsEvent(
              "TempCategory_TabTempClick2_String",
              Bundle().apply {
                putString("TabTempClick2", text.toString())
              }
            )
          )
        }

        tab?.let { t ->
          t.customView?.let { ctm ->
            (ctm.findViewById<View>(R.id.txt_title) as AppCompatTextView).typeface =
              ResourcesCompat.getFont(this@StorageTemplateActivity, R.font.montserrat_bold)
          }
          pagerAdapter?.fragments?.let { fm ->
            fm[t.position]?.fragment?.let {
              (it as TempTagFragment).pauseTemp()
              it.playTemp()
              it.notifyAdItems()
            }
          }
        }
      }

      override fun onTabUnselected(tab: TabLayout.Tab?) {
        // The !! throws if the TabLayout passes a null tab.
        tab!!.customView?.let { ctm ->
          (ctm.findViewById<View>(R.id.txt_title) as AppCompatTextView).typeface =
            ResourcesCompat.getFont(this@StorageTemplateActivity, R.font.montserrat_regular)
        }
        pagerAdapter?.fragments?.let { fm ->
          fm[tab.position]?.fragment?.let {
            (it as TempTagFragment).refreshLoadedAds()
          }
        }
      }
    })

    binding.viewPager.addOnPageChangeListener(
      object : ViewPager.OnPageChangeListener {
        override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
        }

        // Selecting a tab moves the pager, so a single switch runs both onTabSelected and this
        // method.
        override fun onPageSelected(position: Int) {
          currentPage = position
          pagerAdapter?.fragments?.let { fm ->
            fm[position]?.fragment?.let {
              (it as TempTagFragment).loadTemplates()
            }
          }
        }

        override fun onPageScrollStateChanged(state: Int) {
        }
      }
    )

    binding.icIap.setOnClickListener(
      ClickRouter(this, 20)
    )

    binding.icBack.setOnClickListener(
      BackClickRouter(this, 20)
    )
  }

  override fun initView() {
    if (AnalyticsLogger.instance == null) {
      AnalyticsLogger.instance = AnalyticsLogger()
    }
    val analyticsLogger = AnalyticsLogger.instance!!
    analyticsLogger.logEvent2(
      AnalyticsEvent(
        "TempCategory_Show",
        Bundle()
      )
    )

    changeStatusBarColor(this, R.color.white, false)
    loadAdsBanner()

    // If the purchase is owned, the shared native ad is dropped. If the device is offline, nothing
    // is loaded and nativeAdsTemp keeps any value left from an earlier instance, because it lives
    // on the companion object.
    if (isBoughIAP) {
      nativeAdsTemp = null
    } else if (permissionUtils.isNetworkConnected(this)) {
      NativeAdContainer(
        this,
        R.layout.layout_native_ads_temp,
        "YOUR_NATIVE_AD_UNIT_ID",
        NativeAdsTempListener(this),
        false)
    }

  }

  /**
   * Hides layoutAds when the purchase is owned or when the "is_has_native_store_temp" preference
   * is true. Otherwise it requests an AdMob banner if online and falls back to the local cross
   * view if offline.
   */
  fun loadAdsBanner() {
    if (!isBoughIAP && !sharedPreferences!!.getBoolean("is_has_native_store_temp", false)) {
      if (permissionUtils.isNetworkConnected(this)) {
        val bannerAdLoader = BannerAdLoader(
          this,
          object : BannerAdLoader.BannerAdCallback {

            override fun onBannerAdmobAdsLoadFail() {
              // On an AdMob failure this requests a cross banner. A null api or model falls
              // through to showCrossLocal.
              adsCrossViewModel.loadAdsBannerCross(
                this@StorageTemplateActivity,
                "YOUR_CROSS_BANNER_ID",
                binding.viewCross.namePlaceCross
              ) { api: ViewCrossBannerApi?, model: AppModel? ->
                if (api != null && model != null) {
                  // The flag is reset before posting. If the screen has been left, onResume sees
                  // the false flag and posts the tracking then.
                  isPostTrackingShow = false
                  appCross = model
                  if (!isLeftScreen) {
                    postTracking("YOUR_CROSS_BANNER_ID", model, binding.viewCross.namePlaceCross)
                  }
                  binding.viewAds.visibility = View.VISIBLE
                  binding.viewCross.visibility = View.GONE
                  // Left true here so that onInternetConnected retries the AdMob banner.
                  isBannerOrNativeFailLoad = true
                  // The container is emptied first so that it holds only one ad view.
                  binding.viewAds.removeAllViews()
                  binding.viewAds.addView(api)
                } else {
                  showCrossLocal()
                }
              }
            }

            override fun onBannerAdmobAdsLoaded(adI: AdView) {
              resetTracking()
              binding.viewAds.visibility = View.VISIBLE
              binding.viewCross.visibility = View.GONE
              // Setting this to false stops onInternetConnected from reloading the banner.
              isBannerOrNativeFailLoad = false
              binding.viewAds.removeAllViews()
              binding.viewAds.addView(adI)
            }
          }
        )

        bannerAdLoader.loadBanner("YOUR_BANNER_AD_UNIT_ID")
        // Returns early so the local cross fallback below runs only when offline.
        return
      }
      showCrossLocal()
      return
    }

    binding.layoutAds.visibility = View.GONE
  }

  /** The list did not arrive within the wait that refreshConnectionState started. */
  fun onLoadingTimeout() {
    isTimeout = true
    showLoadFailed()
  }

  fun showLoadFailed() {
    binding.layoutLoading.visibility = View.GONE
    binding.layoutEmpty.visibility = View.GONE
    binding.txtNoInternet.setText(getString(R.string.load_failed))
    binding.txtReconnect.setText(getString(R.string.reload))
    binding.layoutReConnect.visibility = View.VISIBLE
  }

  override fun observable() {
    viewModel.templates.observe(
      this,
      RoutedCallback({ value: Any? ->
        val templates = value as List<ItemTemplateJsonOnline>?
        mainHandler.removeCallbacksAndMessages(null)
        binding.layoutLoading.visibility = View.GONE

        // A null or empty list goes to showLoadFailed. So does any delivery made while isHasTabs
        // is true.
        if (!templates.isNullOrEmpty() && !isHasTabs) {
          var list = categoryList

          if (list.isEmpty()) {
            // The "All" entry uses id -1 and is added before any real category.
            list.add(ItemCategoryOnline(-1, "All"))
            // Keeps the first template for each categoryId, in list order. For example, ids [3, 5,
            // 3] give two categories, 3 and 5.
            val distinctTemplates = templates.distinctBy { it.categoryId }

            for (temp in distinctTemplates) {
              // Any category whose name contains "test", ignoring case (for example "Beta Test"),
              // gets no tab.
              when (temp.categoryName.contains("test", true)) {
                true -> {
                }
                else -> {
                  list.add(ItemCategoryOnline(temp.categoryId, temp.categoryName))
                }
              }
            }

            // The comparator runs only when at least one real category exists beside "All".
            if (list.size > 1) {
              list.sortWith(CategoryComparator())
            }

            pagerAdapter = base.TabPagerAdapter(supportFragmentManager)

            list.forEachIndexed { i, item ->
              pagerAdapter?.addFragment(
                TempTagFragment(
                  this@StorageTemplateActivity,
                  item.id,
                  item.name ?: "",
                  i == INITIAL_POSITION
                ),
                item.name ?: ""
              )
            }

            // A limit equal to the page count keeps every page's fragment alive when it scrolls
            // off screen.
            binding.viewPager.offscreenPageLimit = list.size
            binding.viewPager.adapter = pagerAdapter
            binding.viewPager.pagingEnabled = true

            binding.tabTemp.tabRippleColor = null
            // Creates one tab per adapter page. The loop below then replaces each tab's view with
            // the custom title layout, using the same index.
            binding.tabTemp.setupWithViewPager(binding.viewPager)

            for (i2 in 0..<binding.tabTemp.tabCount) {
              binding.tabTemp.getTabAt(i2)?.let { tabAt ->
                // Each tab shows its title in a custom layout
                tabAt.customView = pagerAdapter?.let { adapter ->
                  val customTabViewTempBinding =
                    CustomTabViewTempBinding.inflate(LayoutInflater.from(binding.tabTemp.context))
                  customTabViewTempBinding.txtTitle.text = adapter.fragments[i2].title
                  customTabViewTempBinding.root
                }
              }
            }

            // Jumps to the first page without animation. The first tab's title is then made bold
            // directly here.
            binding.viewPager.setCurrentItem(INITIAL_POSITION, false)
            binding.tabTemp.getTabAt(INITIAL_POSITION)?.let { factory ->
              (factory.customView?.findViewById<View>(R.id.txt_title) as AppCompatTextView).typeface =
                ResourcesCompat.getFont(this@StorageTemplateActivity, R.font.montserrat_bold)
            }
          }
        } else {
          showLoadFailed()
        }
      }, 7)
    )

    refreshConnectionState()
  }

  override fun onInternetConnected() {
    // Runs on every reconnect. The ads reload only after a banner or native load has failed.
    getValueFromRemoteConfig()
    if (isBannerOrNativeFailLoad) {
      binding.viewCross.visibility = View.GONE
      loadAdsBanner()

      if (!isBoughIAP) {
        if (AnalyticsLogger.instance == null) {
          AnalyticsLogger.instance = AnalyticsLogger()
        }
        val analyticsLogger = AnalyticsLogger.instance!!
        analyticsLogger.logEvent2(AnalyticsEvent("RequestAds_IDreconnect_String", Bundle().apply {
          putString("IDreconnect", "YOUR_BANNER_AD_UNIT_ID")
        }))
      }
    }
  }

  override fun onResume() {
    // Refreshes the ad items of the page the user was on before leaving.
    pagerAdapter?.fragments?.let { fm ->
      fm[currentPage]?.fragment?.let {
        (it as TempTagFragment).notifyAdItems()
      }
    }

    if (AnalyticsLogger.instance == null) {
      AnalyticsLogger.instance = AnalyticsLogger()
    }
    val analyticsLogger = AnalyticsLogger.instance!!
    analyticsLogger.logEvent2(
      AnalyticsEvent(
        "TempCategory_View",
        Bundle()
      )
    )

    // Uses the same condition as loadAdsBanner, so a purchase made elsewhere hides the ad area on
    // return.
    binding.layoutAds.visibility =
      if (!isBoughIAP && !sharedPreferences!!.getBoolean("is_has_native_store_temp", false)) View.VISIBLE else View.GONE

    if (!isPostTrackingShow) {
      postTracking("YOUR_CROSS_BANNER_ID", appCross, binding.viewCross.namePlaceCross)
    }

    if (BillingManager.instance == null) {
      BillingManager.instance = BillingManager()
    }
    val billingManager = BillingManager.instance!!
    // The result is passed to UiUpdateRunnable through runOnUiThread, so it is applied on the main
    // thread even when the callback runs elsewhere.
    billingManager.queryLifetimePurchase(PrimitiveResultRelay { isPurchased: Boolean ->
      runOnUiThread(UiUpdateRunnable(this@StorageTemplateActivity, isPurchased, 2))
    })

    super.onResume()
  }

  fun showCrossLocal() {
    val crossLocal = binding.viewCross
    // The local cross has no ad id and no app model, so both are passed as null.
    postTracking(null, null, crossLocal.namePlaceCross)

    binding.viewAds.visibility = View.GONE
    // Marks the load as failed so that a reconnect retries the AdMob banner.
    isBannerOrNativeFailLoad = true
    binding.viewCross.visibility = View.VISIBLE
    binding.viewAds.removeAllViews()
  }

  companion object {
    /**
     * Index of the page and tab shown first, and of the one fragment built with the true flag.
     */
    private const val INITIAL_POSITION = 0

    /** The store's native ad, shown again between the preview pages. */
    var nativeAdsTemp: ViewGroup? = null
  }
}
