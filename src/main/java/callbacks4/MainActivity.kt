/*
 * Drives the home screen: it logs analytics, lays out the title under the status bar, and loads a
 * native or cross-promotion banner plus interstitial ads unless the user has bought the in-app
 * purchase. Each of the three main buttons stores which flow was asked for in pendingRequest and
 * then requests write-storage permission through its own callback object. A denied result opens a
 * dialog whose buttons lead to settings or a denial action. Moving to another screen goes through
 * showAdBeforeNavigation, which picks an ad handler from the "ads_main_options" preference, and
 * ends in navigateAfterAd, which opens the screen held in pendingNavigation and resets it.
 */
package callbacks4

import android.Manifest
import android.annotation.SuppressLint
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View

import androidx.core.view.isVisible
import androidx.lifecycle.ViewModelProvider

import app.billing.BillingManager
import app.billing.PrimitiveResultRelay

import app.mainpermission.OpenSettingsAction
import app.mainpermission.PermissionDeniedAction

import app.permission.RequestPermissionDialog

import databinding.ActivityMainBinding
import app.database.AnalyticsEvent
import app.listeners.BackClickRouter
import app.listeners.ContinueClickListener
import app.ui.action.ActionClickListener

import analytics.AnalyticsLogger

import base.BaseActivity
import base.sharedPreferences

import callbacks.DefaultAdHandler
import callbacks4.EmptyIntentConfigurer
import callbacks.InterGaMobAdHandler
import callbacks.InterGaMobFirstAdHandler

import ads.nativeloader.InterstitialAdUtil
import ads.nativeloader.NativeAdContainer

import com.bumptech.glide.Glide
import com.obrinex.videoeditor.videomaker.videotemplate.R
import com.obrinex.videotemplate.screen.library.LibraryActivity
import com.obrinex.videotemplate.screen.my_video.MyVideoActivity
import com.obrinex.videotemplate.screen.setting.SettingActivity
import com.obrinex.videotemplate.screen.storage_template.StorageTemplateActivity

import myvideo.viewmodel.MyVideoViewModel

/**
 * Interstitial unit id passed to loadAdsInter both in initView and after reconnection, and logged
 * with the reconnect analytics event.
 */
const val adsMain = "YOUR_INTERSTITIAL_AD_UNIT_ID"

class MainActivity : BaseActivity<ActivityMainBinding>(), InterstitialAdUtil.AdsEventListener {
    /**
     * Kept so the denied-permission dialog stays reachable; each denial builds a fresh dialog that
     * replaces the earlier one.
     */
    var permissionDialog: RequestPermissionDialog? = null
    val mainViewModel by lazy {
        ViewModelProvider(this)[MyVideoViewModel::class.java]
    }
    /**
     * Target screen code read by navigateAfterAd; -1 matches none of the four nav codes, so
     * nothing opens, and navigateAfterAd puts -1 back after every use.
     */
    var pendingNavigation = -1
    /**
     * Each of these four codes maps to exactly one open* method in navigateAfterAd's when block.
     */
    val navSettings = 4
    val navLibrary = 1
    val navMyVideo = 2
    val navStorage = 3
    /**
     * Overwritten with "CREATE_TEMPLATE", "CREATE_MY_VIDEO" or "CREATE_VIDEO" by the button
     * handlers just before the permission request, so it reflects the most recent tap.
     */
    var pendingRequest: String? = "NON_REQUEST"
    /**
     * Chooses the ad handler in showAdBeforeNavigation and whether the extra interstitial is
     * loaded; refreshed from preferences in initView.
     */
    var adsMainOptions: String? = "1"

    override fun finish() {
        // Observers of the view model's video list are detached before the activity finishes.
        mainViewModel.videos.removeObservers(this)
        super.finish()
    }

    /**
     * Closing the interstitial continues straight on to the pending screen.
     */
    override fun onAdClosed() {
        navigateAfterAd()
    }

    override fun viewBinding(): ActivityMainBinding {
        return ActivityMainBinding.inflate(LayoutInflater.from(this))
    }

    override fun onBackPressed() {
        // While the cross interstitial overlay is visible, back presses are swallowed, so the
        // overlay can only be left through its own close handler.
        if (binding.layoutCrossInter.visibility == View.VISIBLE) return
        super.onBackPressed()
    }

    override fun initView() {
        AnalyticsLogger.Holder.search().logEvent2(AnalyticsEvent("MainScr_Show", Bundle()))
        setStatusBarHomeTransparent(this@MainActivity)
        Glide.with(this).load(R.drawable.img_bg_main).into(binding.imgBg)

        // Template button takes the create background once PREFS_IS_NEW_TEMP_BTN_GONE is set
        if (sharedPreferences!!.getBoolean("PREFS_IS_NEW_TEMP_BTN_GONE", false)) {
            binding.layoutTemplate.background = getDrawable(R.drawable.btn_create)
        }

        // The title gets the status bar height as top padding so its content sits below the
        // transparent status bar; when the system dimension id is not found (0) the top padding is
        // 0, and both sides use _18sdp.
        val horizontalPadding = resources.getDimensionPixelSize(R.dimen._18sdp)
        val statusBarId = resources.getIdentifier("status_bar_height", "dimen", "android")
        binding.layoutTitle.setPadding(
            horizontalPadding,
            if (statusBarId > 0) resources.getDimensionPixelSize(statusBarId) else 0,
            resources.getDimensionPixelSize(R.dimen._18sdp),
            0
        )

        loadBannerAd()

        adsMainOptions = sharedPreferences!!.getString("ads_main_options", "1")
        // Ads load here only while PREFS_ADS_SPLASH_SHOW is unset and nothing is bought;
        // showCrossInter and onSplashAdDismissed set that flag, so later launches skip this block.
        if (shouldShowSplashAd()) {
            loadCrossInter()
            loadAdsInter(adsMain)

            // The extra interstitial is loaded only for the options "1" and "2", whose handlers
            // use it. A missing pref reads as "1", so it is loaded by default.
            if (adsMainOptions.equals("1") || adsMainOptions.equals("2")) {
                loadAdsInterGaMob("YOUR_GAM_INTERSTITIAL_AD_UNIT_ID")
            }
        }
    }

    fun loadCrossInter() {
        // Requires a network and no purchase. A callback where the view or the app data is null is
        // ignored; otherwise the app data is kept for tracking and the view replaces any earlier
        // content of layoutCrossInter, which stays hidden until showCrossInter.
        if (permissionUtils.isNetworkConnected(this) && !isBoughIAP) {
            adsCrossViewModel.loadAdsInterstitialCross(
                this,
                "YOUR_CROSS_INTERSTITIAL_ID",
                "VideoTemplate_MainScr_Inter"
            ) { ok, app ->
                if (ok == null || app == null) return@loadAdsInterstitialCross
                this.appCrossInter = app
                ok.setOnCloseAds(HideCrossInterstitial(this))

                binding.layoutCrossInter.removeAllViews()
                binding.layoutCrossInter.addView(ok)
            }
        }
    }

    fun shouldShowSplashAd(): Boolean {
        // True only when the splash flag is false or missing and isBoughIAP is false.
        return !sharedPreferences!!.getBoolean("PREFS_ADS_SPLASH_SHOW", false) && !isBoughIAP
    }

    override fun beforeOnCreate() {}

    override fun observable() {}

    override fun initData() {
        // This place name is reused as the tracking label in every native-cross and fallback
        // tracking call below.
        binding.cross.namePlaceCross = "Native Main"
    }

    @SuppressLint("UseCompatLoadingForDrawables", "ClickableViewAccessibility")
    override fun initListener() {
        binding.icVip.setOnClickListener(BackClickRouter(this, 14))
        binding.icSetting.setOnClickListener(ContinueClickListener(this, 14))
        // Each main button runs its handler through a scale animation on click.
        animClickScaleView(binding.layoutCreateVideo) { clickCreateVideo() }
        animClickScaleView(binding.layoutMyVideo) { clickMyVideo() }
        animClickScaleView(binding.layoutTemplate) { clickTemplate() }
        binding.rlLoadingAds.setOnClickListener(ActionClickListener(3))
    }

    private fun clickTemplate() {
        AnalyticsLogger.Holder.search().logEvent2(AnalyticsEvent("MainScr_TemPlateBT_Clicked", Bundle()))

        // The template click is logged before the double-click check, so rejected quick repeat
        // taps are still counted; the other two buttons check first and log only accepted taps.
        if (isDoubleClick()) return

        pendingRequest = "CREATE_TEMPLATE"
        requestPermission(
            TemplatePermissionCallback(this), Manifest.permission.WRITE_EXTERNAL_STORAGE
        )
    }

    private fun clickMyVideo() {
        if (isDoubleClick()) return

        AnalyticsLogger.Holder.search().logEvent2(AnalyticsEvent("MainScr_MyVideoButton_Clicked", Bundle()))
        pendingRequest = "CREATE_MY_VIDEO"
        requestPermission(
            GalleryPermissionCallback(this), Manifest.permission.WRITE_EXTERNAL_STORAGE
        )
    }

    private fun clickCreateVideo() {
        if (isDoubleClick()) return

        AnalyticsLogger.Holder.search().logEvent2(AnalyticsEvent("MainScr_CreateButton_Clicked", Bundle()))
        pendingRequest = "CREATE_VIDEO"
        requestPermission(
            StoragePermissionCallback(this), Manifest.permission.WRITE_EXTERNAL_STORAGE
        )
    }

    override fun onResume() {
        AnalyticsLogger.Holder.search().logEvent2(AnalyticsEvent("MainScr_View", Bundle()))

        isLeftScreen = false
        // Visibility is set first from the cached purchase state, then corrected when the lifetime
        // purchase query answers; that answer is applied through runOnUiThread because it may
        // arrive off the main thread.
        binding.layoutAds.visibility =
            if (BillingManager.isPurchased()) View.GONE else View.VISIBLE

        BillingManager.instance.queryLifetimePurchase(PrimitiveResultRelay {
            runOnUiThread {
                binding.layoutAds.visibility = if (it) View.GONE else View.VISIBLE
            }
        })

        // Cross-native tracking is posted here only while isPostTrackingShow is false, which
        // loadBannerAd sets each time a new cross ad arrives.
        if (!isPostTrackingShow) postTracking("YOUR_CROSS_NATIVE_ID", appCross, binding.cross.namePlaceCross)
        super.onResume()
    }

    fun openMyVideo() {
        val intent = Intent(this, MyVideoActivity::class.java)
        startActivity(intent, null)
    }

    fun openLibrary() {
        val intent = Intent(this, LibraryActivity::class.java)
        startActivity(intent, null)
    }

    fun openStorageTemplate() {
        val intent = Intent(this, StorageTemplateActivity::class.java)
        startActivity(intent, null)
    }

    fun openSettingActivity() {
        val intent = Intent(this, SettingActivity::class.java)
        // The configurer leaves the intent unchanged, so the settings screen starts with a plain
        // intent.
        EmptyIntentConfigurer.invoke(intent)
        startActivity(intent, null)
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Only results for permissionUtils.requestCode are handled. An empty grantResults array
        // leaves allGranted true, so no dialog appears; a single non-granted entry is enough to
        // show it.
        if (requestCode == permissionUtils.requestCode) {
            var allGranted = true
            for (result in grantResults) {
                if (result != PackageManager.PERMISSION_GRANTED) {
                    allGranted = false
                    break
                }
            }
            if (!allGranted) {
                permissionDialog = RequestPermissionDialog(this)
                permissionDialog?.onNegativeClick = OpenSettingsAction(this)
                permissionDialog?.onPositiveClick = PermissionDeniedAction(this)
                permissionDialog?.show()
            }
        }
    }

    override fun onInternetConnected() {
        getValueFromRemoteConfig()

        // A banner is retried only when the last attempt ended on the fallback or on a cross ad
        // instead of a regular native ad.
        if (isBannerOrNativeFailLoad) loadBannerAd()

        // Interstitials reload only when the util is null or not loaded; unlike initView, this
        // path does not consult shouldShowSplashAd, and the reconnect event is logged only without
        // a purchase.
        if (interstitialAdUtil?.isLoaded() != true) {
            loadCrossInter()
            loadAdsInter(adsMain)

            if (adsMainOptions.equals("1") || adsMainOptions.equals("2")) {
                loadAdsInterGaMob("YOUR_GAM_INTERSTITIAL_AD_UNIT_ID")
            }

            if (!isBoughIAP) AnalyticsLogger.Holder.search().logEvent2(
                AnalyticsEvent("RequestAds_IDreconnect_String", Bundle().apply {
                    putString("IDreconnect", adsMain)
                })
            )
        }
    }

    override fun onPause() {
        // isLeftScreen gates tracking in loadBannerAd, the cross fallback in onAdsShowFail and the
        // work in onSplashAdDismissed.
        isLeftScreen = true
        super.onPause()
    }

    fun loadBannerAd() {
        // With a purchase the ad area is hidden and nothing is requested.
        if (isBoughIAP) {
            binding.layoutAds.isVisible = false
            return
        }

        if (permissionUtils.isNetworkConnected(this)) {
            // When native loading starts, a cross native ad is requested alongside it; a null
            // cross result shows the fallback, and otherwise both paths write into rlAds, so
            // whichever arrives last stays on screen.
            NativeAdContainer(this, "YOUR_NATIVE_AD_UNIT_ID", object : NativeAdContainer.Listener {
                override fun onLoadStart() {
                    adsCrossViewModel.loadAdsNativeCross(
                        this@MainActivity,
                        "YOUR_CROSS_NATIVE_ID",
                        binding.cross.namePlaceCross
                    ) { ok, app ->
                        if (ok == null || app == null) {
                            showBannerFallback()
                            return@loadAdsNativeCross
                        }

                        isPostTrackingShow = false
                        appCross = app

                        if (!isLeftScreen) {
                            postTracking(
                                "YOUR_CROSS_NATIVE_ID",
                                app,
                                binding.cross.namePlaceCross
                            )
                        }

                        binding.cross.hideView()
                        // Set to true even though a cross ad is shown, so onInternetConnected will
                        // try the regular native ad again.
                        isBannerOrNativeFailLoad = true
                        binding.rlAds.removeAllViews()
                        binding.rlAds.addView(ok)
                    }
                }

                override fun onAdReady(adContainer: NativeAdContainer) {
                    resetTracking()

                    binding.cross.hideView()
                    isBannerOrNativeFailLoad = false
                    binding.rlAds.removeAllViews()
                    binding.rlAds.addView(adContainer)
                }

                // A native failure changes nothing here; rlAds keeps whatever the cross callback
                // or fallback put there.
                override fun onAdFailed() {
                }
            })
        } else {
            showBannerFallback()
        }
    }

    fun showBannerFallback() {
        // Tracking is posted with a null id and app for the fallback placement.
        postTracking(null, null, binding.cross.namePlaceCross)

        binding.cross.showAd(this)
        isBannerOrNativeFailLoad = true
        binding.rlAds.removeAllViews()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == 1104 && resultCode == RESULT_OK) binding.layoutAds.isVisible = false
    }

    override fun onAdsFullShow() {
        // Once the full-screen interstitial is showing, the cross overlay is hidden so it is not
        // left under it.
        binding.layoutCrossInter.isVisible = false
    }

    override fun onAdFullClicked() {
    }

    override fun onAdsShowFail() { // Interstitial ad show failed
        if (!BillingManager.isPurchased()) { // If user hasn't purchased premium
            if (appCrossInter != null && binding.layoutCrossInter.childCount > 0 && !isLeftScreen) { // If backup cross ad is available
                showCrossInter() // Show the cross-promotion interstitial
            } else { // If no backup ad is ready
                navigateAfterAd() // Just proceed to target activity
            }
        } else { // If user is premium
            navigateAfterAd() // Just proceed without showing ads
        }
    }

    fun showCrossInter() {
        // The loading job is marked cancelled and stopped so its handler does not show another ad;
        // tracking and the splash flag are written only when the overlay first becomes visible, so
        // repeated calls do not post twice.
        jobLoadAds.cancelled = true
        jobLoadAds.cancelJob()

        if (binding.layoutCrossInter.visibility != View.VISIBLE) {
            postTracking("YOUR_CROSS_INTERSTITIAL_ID", appCrossInter, "VideoTemplate_MainScr_Inter")
            binding.layoutCrossInter.visibility = View.VISIBLE

            sharedPreferences!!.edit().putBoolean("PREFS_ADS_SPLASH_SHOW", true).apply()
        }
    }

    fun navigateAfterAd() {
        // The job is stopped before navigating; pendingNavigation is reset and the loading overlay
        // hidden even when no branch matched.
        jobLoadAds.cancelJob()
        jobLoadAds.cancelled = true
        when (pendingNavigation) {
            navLibrary -> openLibrary()
            navMyVideo -> openMyVideo()
            navSettings -> openSettingActivity()
            navStorage -> openStorageTemplate()
        }
        pendingNavigation = -1
        binding.rlLoadingAds.isVisible = false
    }

    /**
     * Shows a normal interstitial ad before navigating to another screen.
     */
    fun showAdBeforeNavigation() {
        // "1" uses InterGaMobAdHandler, "2" uses InterGaMobFirstAdHandler, and any other value,
        // including null, uses DefaultAdHandler. In every branch the loading overlay and job start
        // only without a purchase and with either a network or an already loaded interstitial;
        // cancelled is cleared before startJob so the new job is not treated as stopped.
        if (adsMainOptions.equals("1")) {
            if (!BillingManager.isPurchased() && (permissionUtils.isNetworkConnected(this) || interstitialAdUtil?.isLoaded() == true)) {
                binding.rlLoadingAds.isVisible = true
                jobLoadAds.cancelled = false
                jobLoadAds.startJob(InterGaMobAdHandler(this))
            } else {
                navigateAfterAd()
            }
        } else if (adsMainOptions.equals("2")) {
            if (!BillingManager.isPurchased() && (permissionUtils.isNetworkConnected(this) || interstitialAdUtil?.isLoaded() == true)) {
                binding.rlLoadingAds.isVisible = true
                jobLoadAds.cancelled = false
                jobLoadAds.startJob(InterGaMobFirstAdHandler(this))
            } else {
                navigateAfterAd()
            }
        } else {
            if (!BillingManager.isPurchased() && (permissionUtils.isNetworkConnected(this) || interstitialAdUtil?.isLoaded() == true)) {
                binding.rlLoadingAds.isVisible = true
                jobLoadAds.cancelled = false
                jobLoadAds.startJob(DefaultAdHandler(this))
            } else {
                navigateAfterAd()
            }
        }
    }

    companion object {
        const val DEFAULT_INDEX = 0

        // Closes the cross interstitial and remembers that the splash ad was shown
        @JvmStatic
        fun onSplashAdDismissed(activity: MainActivity, interstitialAdUtil: InterstitialAdUtil?) {
            // Does nothing while the activity is in the background, so the splash flag stays unset
            // in that case.
            if (activity.isLeftScreen) return

            // cancelled is set before the overlay is cleared and the interstitial shown, and the
            // job is stopped only after show is called.
            activity.jobLoadAds.cancelled = true
            activity.binding.layoutCrossInter.removeAllViews()
            activity.binding.layoutCrossInter.isVisible = false
            interstitialAdUtil?.show()
            activity.jobLoadAds.cancelJob()
            sharedPreferences!!.edit().putBoolean("PREFS_ADS_SPLASH_SHOW", true).apply()
        }
    }
}
