/*
 * Runs the screen shown while a rendered video is exported and after it is done: initData reads
 * the render settings from the launching intent, resets the export panel and binds to
 * RenderService, and onExportFinished later hides that panel, builds the preview player and may
 * offer a rating dialog. The visibility of layoutExport.layoutContent acts as shared state: while
 * it is VISIBLE, back presses show render progress and onResume does not build a player. A row of
 * platform icons routes each tap, by drawable id, to a package-targeted share or to a general
 * share run on the IO dispatcher. Ads follow isBoughIAP and connectivity: a native ad, a
 * cross-promo fallback, or nothing, with isBannerOrNativeFailLoad deciding whether a reconnect
 * reloads them. The preview player is released on every stop and on destroy, and is rebuilt only
 * after the export has finished.
 */
package com.obrinex.videotemplate.screen.share

import adapter.PlatformAdapter
import ads.nativeloader.NativeAdContainer
import analytics.AnalyticsLogger
import android.content.Context
import android.content.Intent
import android.content.ServiceConnection
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.view.LayoutInflater
import android.view.View
import android.widget.SeekBar
import android.widget.Toast
import androidx.core.content.FileProvider
import androidx.core.os.bundleOf
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import base.BaseActivity
import base.sharedPreferences
import com.obrinex.videoeditor.videomaker.videotemplate.R
import com.obrinex.videotemplate.screen.edit.service.RenderService
import com.google.android.exoplayer2.ExoPlayer
import com.google.android.exoplayer2.MediaItem
import com.google.android.exoplayer2.Player
import app.binding.ActivityShareBinding
import app.dialog.CancelDialog
import app.edit.callback.VideoEncoder
import app.database.AnalyticsEvent
import app.effect.frames.SlideshowRenderer
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import app.listeners.ContinueClickListener
import model.PlatformItem
import app.rating.RateDialog
import share.AdFailListener
import app.evmerex.ui.RateBadClickedAction
import app.evmerex.ui.RateWonderfulClickedAction
import app.evmerex.ui.RateGreatClickedAction
import app.evmerex.ui.RateDialogFeedbackAction
import share.RenderServiceConnection
import app.share.ShareClickListener
import app.share.ShareNavClickListener
import app.share.SharePlayerListener
import app.share2.shareLambda
import app.share2.shareVideoToPackage
import app.share2.showRenderProgress
import app.billing.AppUtils
import app.billing.LoadingDialogController
import java.io.File

class ShareActivity : BaseActivity<ActivityShareBinding>() {
    /**
     * Created in initData and unbound in onDestroy only when it is non-null.
     */
    var renderServiceConnection: ServiceConnection? = null
    var renderService: RenderService? = null

    var renderProgress = 0
    /**
     * Both lengths come from intent extras and default to 0 when they are missing.
     */
    var videoLength = 0
    var videoDuration = 0
    /**
     * Dismissed in onExportFinished; a null dialog is skipped.
     */
    var progressDialog: CancelDialog? = null
    private var platformAdapter: PlatformAdapter? = null

    var player: ExoPlayer? = null
    lateinit var appUtils: AppUtils
    /**
     * The same list object is handed to PlatformAdapter in initView and is filled in initData.
     */
    val platforms by lazy { mutableListOf<PlatformItem>() }

    /**
     * Kept as a Lazy rather than a delegate, so callers go through .value; the first access
     * creates the controller.
     */
    val adsHelper = lazy {
        LoadingDialogController()
    }

    /**
     * Schedules the auto-hide of the playback controls; every pending post is cleared before a new
     * one is queued and when a seek drag starts.
     */
    private val seekHandler by lazy {
        Handler()
    }

    val hideHandler by lazy {
        Handler()
    }

    val trackingHelper = lazy {
        VideoEncoder()
    }

    /**
     * The first read forces trackingHelper to create its VideoEncoder, then reads that object's
     * renderer.
     */
    val shareHelper by lazy {
        trackingHelper.value.renderer.value
    }

    /**
     * True from the start to the end of a seek-bar drag.
     */
    var isSeeking = false

    /**
     * Mirrors the PREFS_SHOW_SHARE counter that onExportFinished reads and writes.
     */
    var showShareCount = 0

    var nativeOrBannerFail = true

    override fun beforeOnCreate() {

    }

    override fun viewBinding(): ActivityShareBinding = ActivityShareBinding.inflate(LayoutInflater.from(this))

    override fun initData() {
        // A purchase hides the export-panel ad slot; otherwise an offline device gets the
        // cross-promo and an online one gets a native ad request.
        if (isBoughIAP) {
            binding.layoutExport.adContainer.visibility = View.INVISIBLE
        } else {
            if (!permissionUtils.isNetworkConnected(this)) {
                showInterstitialAd()
            } else{
                NativeAdContainer(
                    context = this,
                    idAds = "YOUR_EXPORT_NATIVE_AD_UNIT_ID",
                    listener = AdFailListener(this)
                )
            }
        }

        // Read by loadAds, showCrossLocal and onResume as the placement name passed to tracking.
        binding.cross.namePlaceCross = "Native Share"

        // A missing extra leaves the path empty.
        musicPath = intent.getStringExtra("EXTRA_MUSIC_PATH") ?: ""
        framePath = intent.getStringExtra("EXTRA_FRAME_PATH") ?: ""
        effectPath = intent.getStringExtra("EXTRA_EFFECT_PATH") ?: ""
        // Missing extras fall back to 30 fps and a 720x1280 frame, the same values the fields
        // start with.
        renderFps = intent.getIntExtra("EXTRA_FPS_RENDER", 30)
        videoWidth = intent.getIntExtra("EXTRA_VIDEO_WIDTH", 720)
        videoHeight = intent.getIntExtra("EXTRA_VIDEO_HEIGHT", 1280)
        videoLength = intent.getIntExtra("EXTRA_VIDEO_LENGTH", 0)

        videoDuration = intent.getIntExtra("EXTRA_VIDEO_DURATION", 0)

        // The export panel is reset to 0% and made visible; while it stays visible, onBackPressed
        // and onResume treat the export as still running.
        binding.layoutExport.txtCancel.visibility = View.VISIBLE

        binding.layoutExport.progressRender.progress = 0
        binding.layoutExport.txtPercent.text = "0%"
        binding.layoutExport.layoutContent.visibility = View.VISIBLE

        // BIND_AUTO_CREATE starts the service if it is not running; the connection object receives
        // this activity.
        renderServiceConnection = RenderServiceConnection(this)
        bindService(
            Intent(
                this, RenderService::class.java
            ), renderServiceConnection!!, Context.BIND_AUTO_CREATE
        )

        // Clearing first keeps a repeated initData from duplicating icons; the add order is the
        // display order, and onItemClick tells items apart only by these drawable ids.
        platforms.clear()
        platforms.add(PlatformItem(R.drawable.ic_tiktok))
        platforms.add(PlatformItem(R.drawable.ic_facebook))
        platforms.add(PlatformItem(R.drawable.ic_whatsapp))
        platforms.add(PlatformItem(R.drawable.ic_instagram))
        platforms.add(PlatformItem(R.drawable.ic_messenger))
        platforms.add(PlatformItem(R.drawable.ic_more_share))

        appUtils = AppUtils()
    }

    override fun initListener() {
        binding.layoutExport.txtCancel.setOnClickListener(ShareClickListener(this, 0))
        binding.icBack.setOnClickListener(ShareNavClickListener(this, 0))
        binding.icHome.setOnClickListener(ContinueClickListener(this, 19))

        // The callback is attached only if platformAdapter already exists when this runs.
        platformAdapter?.onItemClick = { icon ->
            when (icon) {
                R.drawable.ic_facebook -> {
                    logSocialShare(this, "FaceBook")
                    // Facebook is the only target with a fallback: if shareVideoToPackage throws,
                    // an ACTION_SEND intent is built by hand for the same package.
                    val isFacebookInstalled = appUtils.isAppInstalled(this, "com.facebook.katana")
                    if (isFacebookInstalled) {
                        try {
                            shareVideoToPackage("com.facebook.katana")
                        } catch (e : Exception) {
                            val file = File(videoRenderPath)
                            val fileUri = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                                FileProvider.getUriForFile(
                                    this,
                                    "com.obrinex.videoeditor.videomaker.videotemplate.provider",
                                    file
                                )
                            } else {
                                Uri.fromFile(file.absoluteFile)
                            }
                            val intent = Intent(Intent.ACTION_SEND)
                            intent.setDataAndType(fileUri, "video/*")
                            intent.putExtra(Intent.EXTRA_STREAM, fileUri)
                            intent.setPackage("com.facebook.katana")
                            // resolveActivity returns null when no activity in that package
                            // accepts the intent; in that case a toast is shown instead of an
                            // empty chooser.
                            if (packageManager.resolveActivity(intent, 0) != null) {
                                startActivity(Intent.createChooser(intent, "Share to "))
                            } else {
                                Toast.makeText(
                                    this, "Facebook ${getString(R.string.is_not_available)}",
                                    Toast.LENGTH_LONG
                                ).show()
                            }
                        }
                    } else {
                        Toast.makeText(
                            this, "Facebook ${getString(R.string.is_not_available)}",
                            Toast.LENGTH_LONG
                        ).show()
                    }
                }
                // The remaining targets use the same installed-check pattern without a fallback,
                // so an exception from shareVideoToPackage is not caught here.
                R.drawable.ic_whatsapp -> {
                    logSocialShare(this, "Whatsapp")
                    val isWpInstalled = appUtils.isAppInstalled(this, "com.whatsapp")
                    if (isWpInstalled) {
                        shareVideoToPackage("com.whatsapp")
                    } else {
                        Toast.makeText(this, "Whatsapp ${getString(R.string.is_not_available)}",
                            Toast.LENGTH_LONG).show()
                    }
                }
                R.drawable.ic_messenger -> {
                    logSocialShare(this, "Messenger")
                    val isMsInstalled = appUtils.isAppInstalled(this, "com.facebook.orca")
                    if (isMsInstalled) {
                        shareVideoToPackage("com.facebook.orca")
                    } else {
                        Toast.makeText(this, "Messenger ${getString(R.string.is_not_available)}",
                            Toast.LENGTH_LONG).show()
                    }
                }
                R.drawable.ic_tiktok -> {
                    logSocialShare(this, "TikTok")
                    val isTiktokInstalled = appUtils.isAppInstalled(this, "com.ss.android.ugc.trill")
                    if (isTiktokInstalled) {
                        shareVideoToPackage("com.ss.android.ugc.trill")
                    } else {
                        Toast.makeText(this, "Tiktok ${getString(R.string.is_not_available)}",
                            Toast.LENGTH_LONG).show()
                    }
                }
                R.drawable.ic_instagram -> {
                    logSocialShare(this, "Instagram")
                    val isInsTaInstalled = appUtils.isAppInstalled(this, "com.instagram.android")
                    if (isInsTaInstalled) {
                        shareVideoToPackage("com.instagram.android")
                    } else {
                        Toast.makeText(this, "Instagram ${getString(R.string.is_not_available)}",
                            Toast.LENGTH_LONG).show()
                    }
                }
                R.drawable.ic_more_share -> {
                    logSocialShare(this, "More")
                    // The loading dialog is raised on this thread before shareLambda starts on the
                    // IO dispatcher; each tap creates a new scope.
                    adsHelper.value.setLoading(this, true)
                    CoroutineScope(Dispatchers.IO).launch(Dispatchers.IO) {
                        shareLambda()
                    }
                }
            }
        }

        binding.bgPlay.setOnClickListener(ShareClickListener(this, 1))
        binding.pvPreview.setOnClickListener(ShareNavClickListener(this, 1))

        binding.seekbar.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {}

            override fun onStartTrackingTouch(seekBar: SeekBar?) {
                isSeeking = true
                // Dropping any pending hide keeps the controls on screen for the whole drag.
                seekHandler.removeCallbacksAndMessages(null)
                binding.icPlay.visibility = View.VISIBLE
                binding.icPlay.setImageResource(
                    if (player?.isPlaying == true) R.drawable.ic_play_preview else R.drawable.ic_pause_preview
                )
            }

            override fun onStopTrackingTouch(seekBar: SeekBar?) {
                isSeeking = false
                // The bar's progress is passed straight to seekTo as milliseconds, so the bar's
                // range must be in player milliseconds; a null SeekBar seeks to 0.
                player?.seekTo(seekBar?.progress?.toLong() ?: 0L)
                hideControlsDelayed()
            }
        })
    }

    /**
     * Flips the icon and control bar together, using icPlay alone as the state; showing them also
     * queues an auto-hide.
     */
    fun toggleControls() {
        if(binding.icPlay.visibility == View.GONE) {
            binding.icPlay.visibility = View.VISIBLE
            binding.layoutControl.visibility = View.VISIBLE
            hideControlsDelayed()
        } else {
            binding.icPlay.visibility = View.GONE
            binding.layoutControl.visibility = View.GONE
        }
    }

    /**
     * After 1000 ms toggleControls runs, so the controls are hidden only if they are still shown
     * when the post fires.
     */
    fun hideControlsDelayed() {
        seekHandler.removeCallbacksAndMessages(null)
        seekHandler.postDelayed({ toggleControls() }, 1000)
    }

    override fun initView() {
        AnalyticsLogger.Holder.search().logEvent2(AnalyticsEvent("ShareScr_Show", Bundle()))
        changeStatusBarColor(this, R.color.color_161518, true)
        platformAdapter = PlatformAdapter(this, mListPlatform = platforms)
        binding.rclPlatform.layoutManager = object : LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false) {
            // Each item takes a sixth of the list width
            override fun checkLayoutParams(lp: RecyclerView.LayoutParams?) : Boolean {
                // A 1080 px wide list gives each item 180 px; toInt truncates the Float result,
                // and returning true accepts every params object.
                lp?.width = (width / 6f).toInt()
                return true
            }
        }

        binding.rclPlatform.adapter = platformAdapter

        loadAds()
    }

    /**
     * Chooses the lower ad slot: hidden after a purchase, a local cross-promo when offline,
     * otherwise a native ad whose listener may fill the same rlAds container.
     */
    fun loadAds() {
        if (isBoughIAP) {
            binding.layoutAds.visibility = View.GONE
        } else {
            if (!permissionUtils.isNetworkConnected(this)) {
                showCrossLocal()
            } else {
                NativeAdContainer(
                    context = this,
                    idAds = "YOUR_SHARE_NATIVE_AD_UNIT_ID",
                    listener =
                    object : NativeAdContainer.Listener {
                        override fun onLoadStart() {
                            // While the native ad loads, a cross-promo native is requested; if it
                            // returns both a view and a model, that view takes rlAds, otherwise
                            // the local cross-promo is shown.
                            adsCrossViewModel.loadAdsNativeCross(
                                activity = this@ShareActivity,
                                id = "videomaker_native__okWDQuoFi",
                                namePlace = binding.cross.namePlaceCross,
                                viewAds = { adView, appModel ->
                                    if (adView != null && appModel != null) {
                                        // The flag is cleared before tracking, so onResume posts
                                        // the tracking again if the screen had been left at this
                                        // point.
                                        this@ShareActivity.isPostTrackingShow = false
                                        this@ShareActivity.appCross = appModel
                                        if (!this@ShareActivity.isLeftScreen) {
                                            this@ShareActivity.postTracking(
                                                "videomaker_native__okWDQuoFi",
                                                appModel,
                                                binding.cross.namePlaceCross
                                            )
                                        }
                                        binding.cross.hideView()
                                        // Set to true even though a cross-promo is shown, so
                                        // onInternetConnected still retries loadAds.
                                        this@ShareActivity.isBannerOrNativeFailLoad = true
                                        binding.rlAds.removeAllViews()
                                        binding.rlAds.addView(adView)
                                    } else {
                                        showCrossLocal()
                                    }
                                }
                            )
                        }

                        override fun onAdReady(adContainer: NativeAdContainer) {
                            // A real ad replaces whatever cross-promo was in rlAds and clears the
                            // flag, so a later reconnect does not reload it.
                            resetTracking()
                            binding.cross.hideView()
                            binding.rlAds.visibility = View.VISIBLE
                            isBannerOrNativeFailLoad = false
                            binding.rlAds.removeAllViews()
                            binding.rlAds.addView(adContainer)
                        }

                        override fun onAdFailed() {

                        }
                    }
                )
            }
        }
    }

    override fun observable() {

    }

    override fun onBackPressed() {
        // While the export panel is showing, back opens the render progress instead of leaving the
        // screen.
        if (binding.layoutExport.layoutContent.visibility == View.VISIBLE) {
            showRenderProgress()
        } else {
            super.onBackPressed()
        }
    }

    override fun onDestroy() {
        releasePlayer()
        // The player is released first, then the job is cancelled and the service unbound, before
        // the base class tears down.
        renderJob?.cancel(null)
        renderServiceConnection?.let { unbindService(it) }
        super.onDestroy()
    }

    override fun onInternetConnected() {
        getValueFromRemoteConfig()
        // Ads are reloaded only if the last attempt ended on a fallback.
        if (isBannerOrNativeFailLoad) {
            loadAds()
        }
    }

    override fun onResume() {
        AnalyticsLogger.Holder.search().logEvent2(AnalyticsEvent("ShareScr_View", Bundle()))
        // The preview player released in onStop is rebuilt once the export has finished.
        if (player == null && videoRenderPath.isNotEmpty() &&
            binding.layoutExport.layoutContent.visibility == View.GONE
        ) {
            preparePreviewPlayer()
        }
        // Tracking is posted again for the stored cross app each time the screen resumes with the
        // flag cleared.
        if (!isPostTrackingShow) {
            postTracking(
                "videomaker_native__okWDQuoFi",
                appCross,
                binding.cross.namePlaceCross
            )
        }
        super.onResume()
    }

    override fun onStop() {
        // The player is released on every stop; onResume rebuilds it once the export has finished.
        releasePlayer()
        super.onStop()
    }
    /**
     * These defaults hold only until initData overwrites them from the intent.
     */
    var renderFps: Int = 30

    var musicPath: String = ""

    var framePath: String = ""

    var effectPath: String = ""

    /**
     * Stays empty until it is set; onResume will not build a player from an empty path, and the
     * Facebook fallback and preparePreviewPlayer both read it.
     */
    var videoRenderPath = ""

    var videoWidth = 720
    var videoHeight = 1280

    val rotationMode = 1

    val layoutMode = 2

    private var renderJob: Job? = null

    var isFreshScreen = true

    /**
     * Nulling the field is what lets onResume and onExportFinished detect that a new player has to
     * be built.
     */
    fun releasePlayer() {
        binding.pvPreview.player?.pause()
        binding.pvPreview.player?.release()
        player?.release()
        player = null
    }

    /**
     * Combined, NEW_TASK and CLEAR_TASK make the started activity the root of a fresh task, and
     * any existing task for it is cleared.
     */
    class NewTaskIntentConfigurer(private val activity: ShareActivity) :
            (Intent) -> Unit {
        override fun invoke(intent: Intent) {
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK)
        }
    }

    /**
     * Logs tracking with no ad id or app, then sets the fail flag so a reconnect retries, empties
     * and hides rlAds, and shows the built-in cross view.
     */
    fun showCrossLocal() {
        postTracking(
            null,
            null,
            binding.cross.namePlaceCross
        )
        isBannerOrNativeFailLoad = true
        binding.rlAds.removeAllViews()
        binding.rlAds.visibility = View.GONE
        binding.cross.showAd(this)
    }

    fun showInterstitialAd() {
        // Shows the cross-promo inside the export panel's ad slot; nothing runs once the activity
        // is destroyed.
        if (!isDestroyed) {
            postTracking(
                null,
                null,
                binding.layoutExport.crossAd.namePlaceCross
            )
            binding.layoutExport.adContainer.visibility = View.VISIBLE
            binding.layoutExport.crossAd.showAd(this@ShareActivity)
            binding.layoutExport.adLayout.removeAllViews()
        }
    }

    /** Attaches a player for the finished file to the preview. */
    private fun preparePreviewPlayer() {
        player = ExoPlayer.Builder(this).build()

        // playWhenReady false leaves the preview paused until the user starts it, and
        // REPEAT_MODE_OFF stops it at the end.
        player?.playWhenReady = false
        val uri = Uri.parse(videoRenderPath)
        player?.setMediaItem(MediaItem.fromUri(uri))
        player?.prepare()
        player?.addListener(SharePlayerListener(this))
        player?.repeatMode = Player.REPEAT_MODE_OFF
        binding.pvPreview.player = player
    }

    fun onExportFinished() {
        // The finished file is media-scanned, as My videos lists what MediaStore holds.
        fileUtils.scanMediaFile(videoRenderPath, this) {}
        binding.txtTitle.visibility = View.VISIBLE
        binding.icDone.visibility = View.VISIBLE
        binding.layoutAds.visibility = View.VISIBLE
        progressDialog?.dismiss()
        // Hiding the panel marks the export as finished for onBackPressed and onResume; a player
        // is built here only if onResume has not already built one.
        binding.layoutExport.layoutContent.visibility = View.GONE
        if (player == null) {
            preparePreviewPlayer()
        }

        // The sharedPreferences!! calls throw if the base class provides no preferences; once
        // PREFS_DONE_RATE is true, this whole block is skipped.
        if (!sharedPreferences!!.getBoolean("PREFS_DONE_RATE", false) && !isDestroyed) {
            AnalyticsLogger.Holder.search().logEvent2(AnalyticsEvent("RateDlg_Show", Bundle()))
            showShareCount = sharedPreferences!!.getInt("PREFS_SHOW_SHARE", 0)
            // The rating dialog is offered on every other finished export
            if (showShareCount % 2 == 0) {
                RateDialog(this).apply {
                    onBadRating = RateBadClickedAction
                    onOkayRating = RateGreatClickedAction
                    onGoodRating = RateWonderfulClickedAction
                    onCancel = RateDialogFeedbackAction(rateDialog = this, activity = this@ShareActivity)
                }.show()
                ++showShareCount
                sharedPreferences!!.edit().putInt("PREFS_SHOW_SHARE", showShareCount).apply()
            } else {
                sharedPreferences!!.edit().putInt("PREFS_SHOW_SHARE", 0).apply()
            }
        }
    }

    companion object {
        /**
         * Logs one event, with the platform label under the Social key; the activity argument is
         * not read.
         */
        fun logSocialShare(activity: ShareActivity, social: String) {
            AnalyticsLogger.Holder.search().logEvent2(AnalyticsEvent("ShareScr_Social_String", bundleOf("Social" to social)))
        }
    }
}
