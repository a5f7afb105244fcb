/*
 * Runs the share screen for a saved video: it previews the video with ExoPlayer and offers a
 * horizontal row of share targets, sometimes shows a rating dialog, and fills an ad slot. initData
 * must run before any click: it reads the video path, fills the platform list and creates
 * appUtils, which every share click uses. onResume builds the player only when none exists, and
 * onStop and onDestroy release it and null the field, so each return to the screen rebuilds it
 * from videoPath. loadAds tries a native ad first, then falls back to a cross-promotion view or a
 * local cross view, and the fail flag it sets lets onInternetConnected retry.
 */
package com.obrinex.videotemplate.screen.share_temp

import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.view.LayoutInflater
import android.view.View
import android.widget.SeekBar
import android.widget.Toast
import androidx.core.content.FileProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBinding
import app.billing.AppUtils
import app.billing.LoadingDialogController
import app.database.AnalyticsEvent
import app.listeners.ClickRouter
import app.listeners.ContinueClickListener
import app.rating.RateDialog
import app.evmerex.ui.RateBadClickedAction
import app.evmerex.ui.RateDialogFeedbackAction
import app.evmerex.ui.RateGreatClickedAction
import app.evmerex.ui.RateWonderfulClickedAction
import app.evmerex.ui.ShareActivityClickListener
import app.evmerex.ui.EvmeRexPlayerListener
import analytics.AnalyticsLogger
import base.BaseActivity
import base.sharedPreferences
import com.obrinex.videoeditor.videomaker.videotemplate.R
import com.obrinex.videoeditor.videomaker.videotemplate.databinding.ActivityEvmeRexBinding
import com.obrinex.videotemplate.api_cross.model.apps.AppModel
import com.obrinex.videotemplate.api_cross.view_cross.ViewCrossNativeAPI
import com.google.android.exoplayer2.ExoPlayer
import com.google.android.exoplayer2.MediaItem
import com.google.android.exoplayer2.Player
import ads.nativeloader.NativeAdContainer
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import share.ShareHelper
import share.share
import kotlin.jvm.internal.Ref
import model.PlatformItem
import adapter.PlatformAdapter
import java.io.File

class EvmeRexActivity : BaseActivity<ActivityEvmeRexBinding>() {

    /**
     * Null while the screen is stopped; onResume builds a new instance whenever this is null.
     */
    var player: ExoPlayer? = null

    var adapter : PlatformAdapter? = null
    lateinit var appUtils: AppUtils
    /**
     * True only between onStartTrackingTouch and onStopTrackingTouch of the seek bar.
     */
    var isSeeking = false
    /**
     * Mirrors the stored "PREFS_SHOW_SHARE" count that decides whether the rating dialog appears
     * on this visit.
     */
    var showShareCount = 0

    private val platforms: MutableList<PlatformItem> by lazy {
        mutableListOf()
    }

    val adsHelper: LoadingDialogController by lazy {
        LoadingDialogController()
    }

    /**
     * Posts the delayed hide of the play icon; clearing all of its callbacks cancels a pending
     * hide.
     */
    private val handler : Handler by lazy {
        Handler()
    }

    val previewHandler : Handler by lazy {
        Handler()
    }

    var videoPath : String = ""
    var controlsVisible = true

    /**
     * Logs one "ShareScr2_Social_String" event whose bundle carries the tapped platform name under
     * the key "Social".
     */
    fun logShareEvent(social: String) {
        val bundle = Bundle()
        bundle.putString("Social", social)
        AnalyticsLogger.Holder.search().logEvent2(AnalyticsEvent("ShareScr2_Social_String", bundle))
    }

    override fun initView() {
        AnalyticsLogger.Holder.search().logEvent2(AnalyticsEvent("ShareScr2_Show", Bundle()))
        changeStatusBarColor(this, R.color.color_161518, true)

        adapter = PlatformAdapter(this, platforms)

        binding.rclPlatform.apply {
            layoutManager = object : LinearLayoutManager(
                this@EvmeRexActivity,
                RecyclerView.HORIZONTAL, false
            ) {
                // each item takes a sixth of the list width
                override fun checkLayoutParams(lp: RecyclerView.LayoutParams?): Boolean {
                    // Overrides any width the item declares and always accepts the params, so a
                    // 1080 px wide list gives each item 180 px.
                    lp?.width = (width / 6f).toInt()
                    return true
                }
            }
            adapter = this@EvmeRexActivity.adapter
        }

        loadAds()

        // The rating dialog is considered only until "PREFS_DONE_RATE" becomes true in
        // preferences.
        if (!sharedPreferences!!.getBoolean("PREFS_DONE_RATE", false)) {
            AnalyticsLogger.Holder.search().logEvent2(AnalyticsEvent("RateDlg_Show", Bundle()))
            showShareCount = sharedPreferences!!.getInt("PREFS_SHOW_SHARE", 0)
            // Alternates visits: a stored 0 shows the dialog and stores 1, the next visit reads 1
            // (odd), shows nothing and stores 0, and the one after shows it again.
            if (showShareCount % 2 == 0) {
                var dialog: RateDialog? = RateDialog(this@EvmeRexActivity).apply {
                    onBadRating = RateBadClickedAction
                    onOkayRating = RateGreatClickedAction
                    onGoodRating = RateWonderfulClickedAction
                }
                // The wrapper holds the dialog just built, so the !! on the next line reads a
                // value assigned a line earlier; the cancel action is given the dialog itself.
                val dialogRef = Ref.ObjectRef<RateDialog>()
                dialogRef.element = dialog
                dialog?.onCancel = RateDialogFeedbackAction(dialogRef.element!!, this@EvmeRexActivity)
                dialog?.show()
                showShareCount++
                sharedPreferences!!.edit()
                    .putInt("PREFS_SHOW_SHARE", showShareCount)
                    .apply()
            } else {
                // Resetting to 0 rather than incrementing keeps the stored count at 0 or 1.
                sharedPreferences!!.edit()
                    .putInt("PREFS_SHOW_SHARE", 0)
                    .apply()
            }

        }

    }

    override fun initListener() {
        binding.icBack.setOnClickListener(ShareActivityClickListener(this, 0))
        binding.icHome.setOnClickListener(ContinueClickListener(this, 20))

        // Dispatches on the drawable id of the tapped item, so these branches must use the same
        // ids that initData puts in the platform list.
        adapter?.onItemClick = {
            when (it) {
                R.drawable.ic_tiktok -> {
                    logShareEvent("TikTok")

                    val packageName = "com.ss.android.ugc.trill"
                    // Uses appUtils, which initData assigns; a click before initData would hit an
                    // uninitialized lateinit.
                    var installed = appUtils.isAppInstalled(this, packageName)
                    if (installed) {
                        ShareHelper.shareToPackage(this, packageName)
                    } else {
                        Toast.makeText(
                            this@EvmeRexActivity,
                            "Tiktok ${getString(R.string.is_not_available)}",
                            Toast.LENGTH_LONG
                        ).show()
                    }
                }
                R.drawable.ic_facebook -> {
                    logShareEvent("FaceBook")
                    val packageName = "com.facebook.katana"
                    var installed = appUtils.isAppInstalled(this, packageName)
                    if (installed) {
                        // Only this platform has a fallback: if the helper throws, the video file
                        // is shared directly with an ACTION_SEND intent limited to the same
                        // package.
                        try {
                            ShareHelper.shareToPackage(this, packageName)
                        } catch (e: Exception) {
                            val uri: Uri
                            if (Build.VERSION.SDK_INT >= 24) {
                                val photoFile: File = File(videoPath)
                                uri = FileProvider.getUriForFile(
                                    this,
                                    "com.obrinex.videoeditor.videomaker.videotemplate.provider", photoFile
                                )
                            } else {
                                uri = Uri.fromFile(File(videoPath).absoluteFile)
                            }

                            val intent = Intent(Intent.ACTION_SEND)
                            intent.setDataAndType(uri, "video/*")
                            intent.putExtra(Intent.EXTRA_STREAM, uri)
                            intent.setPackage(packageName)
                            // Checks that the package has an activity for this intent before
                            // launching the chooser, so a missing handler shows a toast instead of
                            // an exception.
                            if (packageManager.resolveActivity(intent, 0) != null) {
                                startActivity(Intent.createChooser(intent, "Share to "))
                            } else {
                                Toast.makeText(
                                    this@EvmeRexActivity,
                                    "Facebook ${getString(R.string.is_not_available)}",
                                    Toast.LENGTH_LONG
                                ).show()
                            }
                        }
                    } else {
                        Toast.makeText(
                            this@EvmeRexActivity,
                            "Facebook ${getString(R.string.is_not_available)}",
                            Toast.LENGTH_LONG
                        ).show()
                    }
                }
                R.drawable.ic_messenger -> {
                    logShareEvent("Messenger")

                    val packageName = "com.facebook.orca"
                    var installed = appUtils.isAppInstalled(this, packageName)
                    if (installed) {
                        ShareHelper.shareToPackage(this, packageName)
                    } else {
                        Toast.makeText(
                            this@EvmeRexActivity,
                            "Messenger ${getString(R.string.is_not_available)}",
                            Toast.LENGTH_LONG
                        ).show()
                    }
                }
                R.drawable.ic_instagram -> {
                    logShareEvent("Instagram")

                    val packageName = "com.instagram.android"
                    var installed = appUtils.isAppInstalled(this, packageName)
                    if (installed) {
                        ShareHelper.shareToPackage(this, packageName)
                    } else {
                        Toast.makeText(
                            this@EvmeRexActivity,
                            "Instagram ${getString(R.string.is_not_available)}",
                            Toast.LENGTH_LONG
                        ).show()
                    }
                }
                R.drawable.ic_whatsapp -> {
                    logShareEvent("Whatsapp")

                    val packageName = "com.whatsapp"
                    var installed = appUtils.isAppInstalled(this, packageName)
                    if (installed) {
                        ShareHelper.shareToPackage(this, packageName)
                    } else {
                        Toast.makeText(
                            this@EvmeRexActivity,
                            "Whatsapp ${getString(R.string.is_not_available)}",
                            Toast.LENGTH_LONG
                        ).show()
                    }
                }
                R.drawable.ic_more_share -> {
                    logShareEvent("More")

                    // The loading dialog is shown before share() starts on the IO dispatcher;
                    // nothing in this branch hides it.
                    adsHelper.setLoading(this@EvmeRexActivity, true)
                    CoroutineScope(Dispatchers.IO).launch(Dispatchers.IO) {
                        share()
                    }
                }
            }
        }

        // Request code 19 is passed to ClickRouter for the play background.
        binding.bgPlay.setOnClickListener(ClickRouter(this, 19))

        binding.pvPreview.setOnClickListener(ShareActivityClickListener(this, 1))
        binding.seekbar.setOnSeekBarChangeListener(object :
            SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {}
            // Cancels any pending hide so the icon stays visible for the whole drag; the icon
            // chosen depends on whether the player is playing at the moment the drag starts.
            override fun onStartTrackingTouch(seekBar: SeekBar) {
                isSeeking = true
                handler.removeCallbacksAndMessages(null)
                binding.icPlay.visibility = View.VISIBLE
                binding.icPlay.setImageResource(
                    if (player?.isPlaying == true) R.drawable.ic_play_preview
                    else R.drawable.ic_pause_preview
                )
            }

            override fun onStopTrackingTouch(seekBar: SeekBar?) {
                isSeeking = false
                // Seek bar progress is used directly as the position in milliseconds; a null bar
                // seeks to 0.
                player?.seekTo((seekBar?.progress ?: 0).toLong())
                // Restarts the hide countdown after the drag ends.
                resetHideTimer()
            }
        })
    }

    override fun initData() {
        binding.cross.namePlaceCross = "Native Share"
        // Falls back to an empty path when the extra is missing.
        videoPath = intent.getStringExtra("EXTRA_PATH_VIDEO_SAVED") ?: ""

        // Clearing first keeps the six entries from being added twice if initData runs again.
        platforms.clear()
        platforms.add(PlatformItem(R.drawable.ic_tiktok))
        platforms.add(PlatformItem(R.drawable.ic_facebook))
        platforms.add(PlatformItem(R.drawable.ic_whatsapp))
        platforms.add(PlatformItem(R.drawable.ic_instagram))
        platforms.add(PlatformItem(R.drawable.ic_messenger))
        platforms.add(PlatformItem(R.drawable.ic_more_share))
        appUtils = AppUtils()

    }

    /**
     * Uses the play icon's visibility as the state: when it is gone, both views are shown,
     * otherwise both are hidden. The timer that follows hides only the icon, so the control layout
     * stays visible until a later toggle hides it.
     */
    fun toggleControls(){
        if (binding.icPlay.visibility == View.GONE){
            binding.icPlay.visibility = View.VISIBLE
            binding.layoutControl.visibility = View.VISIBLE
        } else{
            binding.icPlay.visibility = View.GONE
            binding.layoutControl.visibility = View.GONE
        }

        resetHideTimer()
    }

    override fun onDestroy() {
        releasePlayer()
        super.onDestroy()
    }

    override fun viewBinding(): ActivityEvmeRexBinding {
        return ActivityEvmeRexBinding.inflate(LayoutInflater.from(this@EvmeRexActivity))
    }

    override fun beforeOnCreate() {

    }

    override fun observable() {

    }

    override fun onResume() {
        AnalyticsLogger.Holder.search().logEvent2(AnalyticsEvent("ShareScr2_View", Bundle()))

        if (player == null) {
            // playWhenReady is false, so the video is prepared but waits for the user; with repeat
            // off, playback stops at the end.
            player = ExoPlayer.Builder(this).build().apply {
                playWhenReady = false
                setMediaItem(MediaItem.fromUri(Uri.parse(videoPath)))
                prepare()

                addListener(EvmeRexPlayerListener(this@EvmeRexActivity))
                repeatMode = Player.REPEAT_MODE_OFF
            }

            binding.pvPreview.player = player
        }

        // Sends the cross-promotion impression once for the app currently loaded; loading a new
        // cross app clears the flag so that app is tracked again.
        if (!isPostTrackingShow) {
            postTracking("YOUR_CROSS_NATIVE_PLACEMENT_ID", appCross, binding.cross.namePlaceCross)
        }

        super.onResume()
    }

    /**
     * Refreshes remote config, then reloads ads only when the previous attempt ended in a cross or
     * local fallback.
     */
    override fun onInternetConnected() {
        getValueFromRemoteConfig()
        if (isBannerOrNativeFailLoad) {
            loadAds()
        }
    }

    override fun onStop() {
        releasePlayer()
        super.onStop()
    }

    fun resetHideTimer() {
        handler.removeCallbacksAndMessages(null)
        // ẩn sau 1s nếu không tương tác
        handler.postDelayed({binding.icPlay.visibility = View.GONE}, 1000)
    }

    fun loadAds() {
        // A purchase hides the whole ad area, and nothing is requested.
        if (!isBoughIAP) {
            // Without a network connection the local cross view is shown at once.
            if (permissionUtils.isNetworkConnected(this)) {
                NativeAdContainer(
                    this,
                    "YOUR_NATIVE_AD_UNIT_ID",
                    object : NativeAdContainer.Listener {

                        // A real native ad wins: it hides the cross view, replaces anything in the
                        // ad container, and clears the fail flag so reconnecting does not reload
                        // it.
                        override fun onAdReady(adContainer: NativeAdContainer) {
                            resetTracking()
                            binding.cross.hideView()
                            binding.rlAds.visibility = View.VISIBLE
                            isBannerOrNativeFailLoad = false

                            binding.rlAds.removeAllViews()
                            binding.rlAds.addView(
                                adContainer
                            )
                        }

                        override fun onAdFailed() {

                        }

                        override fun onLoadStart() {

                            // As the native ad starts loading, a cross-promotion native is
                            // requested; if it arrives, it fills the slot until onAdReady replaces
                            // it.
                            adsCrossViewModel.loadAdsNativeCross(
                                this@EvmeRexActivity,
                                "YOUR_CROSS_NATIVE_PLACEMENT_ID",
                                binding.cross.namePlaceCross,
                                true
                            ) { viewCrossNative: ViewCrossNativeAPI?, appModel: AppModel? ->
                                if (viewCrossNative != null && appModel != null) {
                                    isPostTrackingShow = false
                                    appCross = appModel

                                    // Impression tracking is skipped while the user has left the
                                    // screen; onResume sends it later because the tracking flag
                                    // was just cleared.
                                    if (!isLeftScreen) {
                                        postTracking(
                                            "YOUR_CROSS_NATIVE_PLACEMENT_ID",
                                            appModel,
                                            binding.cross.namePlaceCross
                                        )
                                    }
                                    binding.cross.hideView()
                                    // Marked as failed even though a cross view is shown, so a
                                    // later network reconnect retries the real native ad.
                                    isBannerOrNativeFailLoad = true
                                    binding.rlAds.removeAllViews()
                                    binding.rlAds.addView(viewCrossNative)
                                } else {
                                    // A null view or app model falls back to the local cross view.
                                    showCrossLocal()
                                }
                            }
                        }
                    }
                )
            } else {
                showCrossLocal()
            }
        } else {
            binding.layoutAds.visibility = View.GONE
        }
    }


    /**
     * Releases the player attached to the view and then the field, and nulls the field so onResume
     * builds a new one.
     */
    fun releasePlayer() {
        binding.pvPreview.player?.pause()
        binding.pvPreview.player?.release()
        player?.release()
        player = null
    }

    /**
     * Posts tracking with no placement or app, empties and hides the native container, and lets
     * the cross view show its own ad; the fail flag makes a reconnect retry loadAds.
     */
    fun showCrossLocal() {
        postTracking(null, null, binding.cross.namePlaceCross)
        isBannerOrNativeFailLoad = true
        binding.rlAds.removeAllViews()
        binding.rlAds.visibility = View.GONE
        binding.cross.showAd(this)
    }
}
