/*
 * Runs the launch screen: it plays a bundled intro video and starts remote-config defaults, the
 * ads SDK and billing on background coroutines. It also preloads interstitial and native ads while
 * a progress job, chosen by the ads_splash_options preference, runs. Callback objects from the
 * splash package call back into this activity: they set initCompleted and adsLoaded, or invoke the
 * companion helpers that show an interstitial or the cross-promotion layout. Each exit through
 * navigateToMain releases the player, cancels the progress job and opens MainActivity only while
 * the activity is still active. On first launch it also probes the largest video encoder the
 * device can open and stores its width as PREFS_QUALITY.
 */
package com.obrinex.videotemplate.screen.splash

import android.content.Intent
import android.media.MediaCodec
import android.media.MediaCodecInfo
import android.media.MediaFormat
import android.os.Bundle
import android.os.Handler
import android.view.LayoutInflater
import android.view.Surface
import android.view.View
import androidx.lifecycle.lifecycleScope
import analytics.AnalyticsLogger
import app.billing.BillingManager
import app.binding.ActivitySplashBinding
import app.database.AnalyticsEvent
import app.belvavik.TempViewModel
import app.splash.SplashCrossAdLoaded
import app.splash.SplashGaMobProgressCallback
import app.splash.SplashInitCallback
import app.splash.SplashInterstitialProgressCallback
import app.splash.SplashPlayerListener
import app.splash.SplashProgressCallback
import app.splash.SplashPurchaseRunnable
import ads.nativeloader.InterstitialAdUtil
import reporting.ErrorReporter
import base.BaseActivity
import base.sharedPreferences
import base.putBoolean
import callbacks4.MainActivity
import com.obrinex.videoeditor.videomaker.videotemplate.R
import com.google.android.exoplayer2.ExoPlayer
import com.google.android.exoplayer2.MediaItem
import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.upstream.RawResourceDataSource
import com.google.android.gms.ads.MobileAds
import com.google.firebase.ktx.Firebase
import com.google.firebase.remoteconfig.ktx.remoteConfig
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import org.koin.android.ext.android.get
import java.io.IOException

class SplashActivity : BaseActivity<ActivitySplashBinding>(),
    InterstitialAdUtil.AdsEventListener {

    /**
     * Resolved through Koin only on first access, which initView reaches only when there is no
     * purchase and the network is connected.
     */
    val adLoaderLazy = lazy { get<TempViewModel>() }

    private val chainHandler: Handler by lazy {
        Handler()
    }

    /**
     * Gate read by onAdsShowFail and raised only by initForwardingPipelineSingleton.
     */
    var adsLoaded = false

    /**
     * Set once the billing client's set-up has answered (SplashInitCallback).
     */
    var initCompleted = false

    /**
     * Nulled by navigateToMain after release, so the release in finish then does nothing.
     */
    var player: ExoPlayer? = null

    override fun beforeOnCreate() {}

    override fun onCreate(savedInstanceState: Bundle?) {
        // The first-open event is logged once per install, since the flag it checks is set right
        // after.
        if (!sharedPreferences!!.getBoolean("PREFS_FIRST_OPEN", false)) {
            AnalyticsLogger.Holder.search().logEvent2(AnalyticsEvent("SplashScr_Show_First_Open", Bundle()))
            putBoolean("PREFS_FIRST_OPEN", true)
        }

        // The three start-up tasks run concurrently on the Default dispatcher and are tied to this
        // activity's lifecycle, so they are cancelled if it is destroyed.
        lifecycleScope.launch(Dispatchers.Default) { fetchRemoteConfig() }
        lifecycleScope.launch(Dispatchers.Default) { loadInitialAds() }
        lifecycleScope.launch(Dispatchers.Default) { observeSplashState() }

        // SplashInitCallback answers when set-up finishes, which ends the wait loop in
        // observeSplashState.
        with(BillingManager.instance) {
            initialize(application, SplashInitCallback(this@SplashActivity))
        }
        // Both flags are reset on every launch before the base class builds the screen; the
        // companion show helpers set PREFS_ADS_SPLASH_SHOW back to true.
        putBoolean("PREFS_ADS_SPLASH_SHOW", false)
        putBoolean("PREFS_USE_TEMP_SHOW_INTER", true)

        // If the base set-up throws, the activity closes instead of crashing.
        try {
            super.onCreate(savedInstanceState)
        } catch (e: Exception) {
            finish()
        }
    }

    override fun onResume() {
        super.onResume()
        // isLeftScreen stays true from onStop until the screen is visible again, so a failed ad
        // never offers the cross ad while the user is away.
        isLeftScreen = false
    }

    override fun onInternetConnected() {}

    override fun onStop() {
        super.onStop()
        isLeftScreen = true
    }

    var encoder: MediaCodec? = null
    var inputSurface: Surface? = null
    var resolution = 1440
    /**
     * Probes for the largest portrait AVC surface-input encoder the device will configure and
     * start, stepping down through widths 1440, 1080, 720 and 480 on failure. A working encoder is
     * stopped and released at once, so only the stored PREFS_QUALITY value remains.
     */
    fun setupVideoEncoder() {
        // Written before each attempt, so the stored width is always the last one tried.
        sharedPreferences!!.edit().putInt("PREFS_QUALITY", resolution).apply()
        val bufferInfo: MediaCodec.BufferInfo = MediaCodec.BufferInfo()

        var width = resolution
        // Height is width times 16/9: 1440 gives 2560 and 720 gives 1280, while 480 gives 853,
        // which the check below rounds down to the even 852.
        var height = (width / 9f * 16.0f).toInt()

        if (width % 2 == 1) {
            width -= 1
        }
        if (height % 2 == 1) {
            height -= 1
        }

        val outputFormat = MediaFormat.createVideoFormat(
            MediaFormat.MIMETYPE_VIDEO_AVC,
            width,
            height
        )
        outputFormat.setInteger(
            MediaFormat.KEY_COLOR_FORMAT,
            MediaCodecInfo.CodecCapabilities.COLOR_FormatSurface
        )

        // At 1440x2560 this is 1440*2560*30*0.5 = 55,296,000 bit/s; at 720x1280 it is 13,824,000.
        val bitrate = (width * height * 30 * 0.5f).toInt() // 0.5 bit per pixel/frame
        outputFormat.setInteger(MediaFormat.KEY_BIT_RATE, bitrate)
        outputFormat.setInteger(MediaFormat.KEY_FRAME_RATE, 30)
        outputFormat.setInteger(MediaFormat.KEY_I_FRAME_INTERVAL, 5)

        try {
            encoder = MediaCodec.createEncoderByType(MediaFormat.MIMETYPE_VIDEO_AVC)
        } catch (e: IOException) {
            ErrorReporter.getInstance().recordException(e)
        }

        // Any failure here, including a missing encoder from the step above, lands in the catch,
        // which frees partial resources before retrying.
        try {
            encoder!!.configure(
                outputFormat,
                null,
                null,
                MediaCodec.CONFIGURE_FLAG_ENCODE
            )
            inputSurface = encoder!!.createInputSurface()
            encoder!!.start()
        } catch (e: Exception) {
            ErrorReporter.getInstance().recordException(e)
            inputSurface?.release()
            inputSurface = null
            encoder?.release()
            encoder = null

            // Retry with the next lower resolution
            when (resolution) {
                1440 -> resolution = 1080
                1080 -> resolution = 720
                720 -> resolution = 480
                // No encoder even at 480: PREFS_QUALITY keeps 480 and the probe stops.
                else -> return
            }

            // Recursion depth is bounded by the four widths.
            setupVideoEncoder()
            return
        }

        // Reached only after a successful start.
        if (encoder != null) {
            try {
                encoder!!.stop()
                encoder!!.release()
                encoder = null
            } catch (e: Exception) {
            }
        }

        if (inputSurface != null) {
            try {
                inputSurface!!.release()
                inputSurface = null
            } catch (e: Exception) {
            }
        }
    }

    override fun initData() {
        // Cleared on each launch before getValueFromRemoteConfig runs.
        sharedPreferences!!.edit().putBoolean("PREFS_GET_DATA_FROM_REMOTE", false).apply()

        getValueFromRemoteConfig()

        // The probe runs on a background coroutine, and the flag is set only after
        // setupVideoEncoder returns, so a launch that ends earlier runs it again.
        if (!sharedPreferences!!.getBoolean("PREFS_CHECK_RESOLUTION", false)) {
            lifecycleScope.launch(Dispatchers.Default) {
                setupVideoEncoder()
                sharedPreferences!!.edit().putBoolean("PREFS_CHECK_RESOLUTION", true).apply()
            }
        }

        // The music usage counter restarts on every launch.
        sharedPreferences!!.edit().putInt("PREFS_MUSIC_USE_COUNT", 0).apply()

        // The editor's built-in effects, frames and tracks are copied from the assets once.
        fileUtils.copyAssetsToFolder(this, "effect", fileUtils.getEffectFolder(this))
        fileUtils.copyAssetsToFolder(this, "frame", fileUtils.getFrameFolder(this))
        fileUtils.copyAssetsToFolder(this, "track", fileUtils.getTrackFolder(this))
    }

    override fun initView() {
        AnalyticsLogger.Holder.search().logEvent2(AnalyticsEvent("SplashScr_Show", Bundle()))
        // The cross-promotion interstitial is requested only when online and without an in-app
        // purchase; SplashCrossAdLoaded reports when it is ready.
        if (permissionUtils.isNetworkConnected(this) && !isBoughIAP) {
            adsCrossViewModel.loadAdsInterstitialCross(
                this@SplashActivity, "videomaker_interstitial_WgFq7_CyF", "Inter_Splash", SplashCrossAdLoaded(this)
            )
        }

        loadAdsInter("ca-app-pub-0000000000000000/0000000001")
        // The option defaults to "1"; any value other than "1" or "2" also loads a second
        // interstitial source and runs the plain progress callback.
        val showOptionOfAdsSplash = sharedPreferences!!.getString("ads_splash_options", "1")
        if (!showOptionOfAdsSplash.equals("1")
            && !showOptionOfAdsSplash.equals("2")
        ) {
            loadAdsInterGaMob("/000000000,00000000000/0000000000000")
        }
        when {
            showOptionOfAdsSplash.equals("1") -> {
                // Each branch clears cancelled before starting the progress job; the companion
                // show helpers set it to true when they stop the job.
                jobLoadAds.apply {
                    cancelled = false
                    startJob(SplashInterstitialProgressCallback(this@SplashActivity))
                }
            }

            showOptionOfAdsSplash.equals("2") -> {
                jobLoadAds.apply {
                    cancelled = false
                    startJob(SplashGaMobProgressCallback(this@SplashActivity))
                }
            }

            else -> {
                jobLoadAds.apply {
                    cancelled = false
                    startJob(SplashProgressCallback(this@SplashActivity))
                }
            }
        }

        // Three native units are preloaded through the view model, under the same purchase and
        // network conditions as the cross ad.
        if (!isBoughIAP && permissionUtils.isNetworkConnected(this)) {
            adLoaderLazy.value.loadAdsNative(this, "ca-app-pub-0000000000000000/0000000002")
            adLoaderLazy.value.loadAdsNative(this, "ca-app-pub-0000000000000000/0000000003")
            adLoaderLazy.value.loadAdsNative(this, "ca-app-pub-0000000000000000/0000000004")
        }

        setAppActivityFullScreenOver(this)

        // The bundled video plays once without repeating, and SplashPlayerListener reacts to its
        // state changes.
        player = ExoPlayer.Builder(this)
            .build()
            .apply {
                playWhenReady = true
                setMediaItem(MediaItem.fromUri(RawResourceDataSource.buildRawResourceUri(R.raw.splash_video)))
                prepare()
                addListener(SplashPlayerListener(this@SplashActivity))
                repeatMode = Player.REPEAT_MODE_OFF
            }

        binding.pvSplash.player = player

        // The app name fades in over 3.7 seconds while the video plays.
        binding.imgAppName.animate().alpha(1F).setDuration(3700)

    }

    override fun onBackPressed() {
        // Back is ignored while the cross interstitial covers the screen.
        if (binding.layoutCrossInter.visibility != View.VISIBLE) {
            super.onBackPressed()
        }
    }

    override fun initListener() {}

    /**
     * Remote Config answers its in-app defaults until a fetch succeeds.
     */
    private fun fetchRemoteConfig() {
        Firebase.remoteConfig.setDefaultsAsync(R.xml.remote_config_defaults)
    }

    /**
     * The ads SDK starts before the first ad request.
     */
    private fun loadInitialAds() {
        MobileAds.initialize(this)
    }

    /**
     * Once billing has set up, a purchase it finds is stored, so the progress loop skips the ads.
     */
    private suspend fun observeSplashState() {
        // Polls every 100 ms; the loop ends only once SplashInitCallback sets initCompleted.
        while (!initCompleted) delay(100)
        BillingManager.instance.checkPremium { if (it) putBoolean("PREFS_PURCHASED", true) }
    }

    /**
     * Called 200 ms after the splash video is ready to play: from now on the progress loop may
     * show a loaded ad.
     */
    fun initForwardingPipelineSingleton() {
        adsLoaded = true
    }

    override fun observable() {}

    override fun onAdsShowFail() {
        if (!isActive()) return
        // The cross ad is offered only when one has loaded, its layout has content, the user is on
        // this screen and the video gate is open; otherwise the app moves on.
        if (appCross != null && binding.layoutCrossInter.childCount > 0 && !isLeftScreen && adsLoaded) {
            // The premium result is handed to SplashPurchaseRunnable on the UI thread.
            BillingManager.instance.checkPremium {
                runOnUiThread(
                    SplashPurchaseRunnable(
                                        it,
                                        this,
                                        0
                    )
                )
            }
        } else {
            navigateToMain()
        }
    }

    override fun onAdClosed() {
        navigateToMain()
    }

    /**
     * Cleanup runs even when the activity is no longer active, but MainActivity is started only if
     * it still is.
     */
    fun navigateToMain() {
        player?.stop()
        player?.release()
        player = null
        binding.layoutCrossInter.visibility = View.GONE
        jobLoadAds.cancelled = false
        jobLoadAds.cancelJob()
        if (!isActive()) return
        Intent(this, MainActivity::class.java).apply {
        }.run { startActivity(this, null) }
        finish()
    }

    override fun viewBinding() = ActivitySplashBinding.inflate(LayoutInflater.from(this))

    override fun onAdsFullShow() {
        binding.layoutCrossInter.visibility = View.GONE
    }

    override fun onAdFullClicked() {
    }

    override fun finish() {
        player?.release()
        super.finish()
    }

    companion object {
        @JvmStatic
        fun showCrossInterstitial(activity: SplashActivity, _jobLoadAds: InterstitialAdUtil?) {
            // A purchaser goes straight to the main screen instead of seeing the ad.
            if (!BillingManager.isPurchased()) {
                activity.binding.layoutCrossInter.removeAllViews()
                activity.binding.layoutCrossInter.visibility = View.GONE
                _jobLoadAds?.show()
                activity.binding.prLoading.visibility = View.VISIBLE
                // cancelled is set to true here, unlike in navigateToMain, before the progress job
                // is cancelled.
                activity.jobLoadAds.cancelled = true
                activity.jobLoadAds.cancelJob()
                // Records that a splash ad was shown this launch; onCreate resets it on the next
                // launch.
                sharedPreferences!!.edit().putBoolean("PREFS_ADS_SPLASH_SHOW", true).apply()
            } else {
                activity.navigateToMain()
            }
        }

        @JvmStatic
        fun showCrossInterstitialAd(activity: SplashActivity) {
            activity.jobLoadAds.cancelled = true
            activity.jobLoadAds.cancelJob()
            // The visibility check keeps a repeated call from posting the tracking event twice.
            if (activity.binding.layoutCrossInter.visibility != View.VISIBLE) {
                activity.postTracking("videomaker_interstitial_WgFq7_CyF", activity.appCross, "Inter_Splash")

                activity.binding.layoutCrossInter.visibility = View.VISIBLE
                activity.binding.prLoading.visibility = View.VISIBLE
                sharedPreferences!!.edit().putBoolean("PREFS_ADS_SPLASH_SHOW", true).apply()
            }


        }
    }
}
