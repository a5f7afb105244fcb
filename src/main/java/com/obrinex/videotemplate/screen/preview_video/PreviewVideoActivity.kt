/*
 * Plays one saved video with ExoPlayer and makes leaving the screen wait for an interstitial ad on
 * some plays. The video arrives as a parcelable extra in initData; onResume builds a player for
 * its path, and onStop or finish release it, so a returning screen gets a fresh player. A play
 * count kept in shared preferences decides through shouldShowInterstitial whether back or delete
 * must first wait for an ad. showInterstitialThen polls two ad sources through the shared
 * jobLoadAds job and falls back to a preloaded cross ad, and ad callbacks then continue through
 * runPendingAction.
 */
package com.obrinex.videotemplate.screen.preview_video

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.view.LayoutInflater
import android.view.View
import android.widget.SeekBar

import androidx.lifecycle.ViewModelProvider

import ads.nativeloader.InterstitialAdUtil

import app.billing.BillingManager
import app.binding.PreviewVideoBinding
import app.dialog2.DeleteVideoDialog
import app.database.AnalyticsEvent
import app.ui.action.ActionClickListener
import app.listeners.BackClickRouter

import analytics.AnalyticsLogger

import base.BaseActivity
import base.sharedPreferences

import com.obrinex.videotemplate.screen.my_video.MyVideoActivity
import com.obrinex.videotemplate.screen.my_video.model.ItemMyVideo
import com.obrinex.videoeditor.videomaker.videotemplate.R
import com.google.android.exoplayer2.ExoPlayer
import com.google.android.exoplayer2.MediaItem
import com.google.android.exoplayer2.Player

import myvideo.viewmodel.MyVideoViewModel

import preview.PreviewActionClickListener
import preview.PreviewAdCallback
import preview.PreviewBackAdCallback
import preview.PreviewControlClickListener
import preview.PreviewPlayerListener

class PreviewVideoActivity : BaseActivity<PreviewVideoBinding>(), InterstitialAdUtil.AdsEventListener {

    companion object {
        // Shows the given interstitial and counts this play
        fun PreviewVideoActivity.onInterstitialClosed(adUtil: InterstitialAdUtil?) {
            // Stopping the polling job first keeps its later ticks from also navigating away while
            // the ad is on screen, and emptying the cross layout keeps the cross ad from showing
            // as well.
            jobLoadAds.cancelled = true
            jobLoadAds.cancelJob()
            binding.layoutCrossInter.removeAllViews()
            binding.layoutCrossInter.visibility = View.GONE
            adUtil?.show()
            // The stored count becomes one more than the value read in initData; the playCount
            // field itself is left unchanged.
            sharedPreferences!!.edit().putInt("PREFS_PLAY_MY_VIDEO", playCount + 1).apply()
        }
    }

    var deleteDialog: DeleteVideoDialog? = null

    var video: ItemMyVideo? = null
    var player: ExoPlayer? = null
    var playCount = 0
    val crossAdsViewModel by lazy { ViewModelProvider(this).get(MyVideoViewModel::class.java) }
    val mainHandler by lazy { Handler() }
    private val controlHandler by lazy { Handler() }
    @set:JvmName("setLeftScreenFlag") var leftScreen = true
    /**
     * runPendingAction reads this after an ad closes or fails: 1 finishes the screen, 2 opens My
     * Video, and any other value also finishes.
     */
    var pendingAction = 1
    val ACTION_OPEN_MY_VIDEO = 2
    private val ACTION_FINISH = 1
    /**
     * When no option is stored, "1" is used, which is the option that waits for an ad inside this
     * screen.
     */
    private var adsOption: String? = "1"

    override fun beforeOnCreate() {
    }

    override fun viewBinding(): PreviewVideoBinding {
        return PreviewVideoBinding.inflate(LayoutInflater.from(this))
    }

    override fun finish() {
        releasePlayer()

        // Clearing queued callbacks before super.finish keeps posted work from running against the
        // player that was just released.
        mainHandler.removeCallbacksAndMessages(null)

        super.finish()
    }

    override fun observable() {

    }

    override fun initData() {
        adsOption = sharedPreferences!!.getString("ads_myslide_options", "1")
        playCount = sharedPreferences!!.getInt("PREFS_PLAY_MY_VIDEO", 0)
        // When an ad is due, the count is not written here; it is written when an ad or cross ad
        // is actually shown, in onInterstitialClosed or showCrossInter.
        if (shouldShowInterstitial()) {
            loadCrossInterstitial()
            loadAdsInter("ca-app-pub-0000000000000000/0000000000")

            // Only the options "1" and "2" load this second source, as only they show it.
            if (adsOption.equals("1", false) || adsOption.equals("2", false)) {
                loadAdsInterGaMob("/0000000000,0000000000/0000000000000")
            }
        } else {
            sharedPreferences!!.edit().putInt("PREFS_PLAY_MY_VIDEO", playCount + 1).apply()
        }

        video = intent?.getParcelableExtra("VIDEO_PREVIEW")
    }

    override fun initView() {
        changeStatusBarColor(this, R.color.color_161518, true)

        // Without a video the seek bar gets a max of 0. Its units are those of video.duration,
        // which onStopTrackingTouch passes to seekTo as milliseconds.
        binding.seekbar.max = video?.duration?.toInt() ?: 0

        binding.txtDuration.text = fileUtils.formatDuration(video?.duration ?: 0L)
    }

    // An interstitial is shown on every second play unless the user has purchased
    fun shouldShowInterstitial(): Boolean {
        // Example: a stored count of 0 gives no ad and is saved as 1; on the next preview 1 % 2 ==
        // 1, so an ad is due.
        return playCount % 2 == 1 && !BillingManager.isPurchased()
    }

    fun loadCrossInterstitial() {
        // Nothing is loaded while offline or after a purchase, which leaves appCross unset and the
        // cross layout empty.
        if (!permissionUtils.isNetworkConnected(this) || isBoughIAP)
            return

        adsCrossViewModel.loadAdsInterstitialCross(this, "videomaker_interstitial_iW4pI05Xp", "MyVideoScr_Inter_ViewVideo") { api, ad ->
            if (api != null && ad != null) {
                // The ad view is added while the layout stays hidden; showCrossInter later makes
                // it visible, and the childCount > 0 checks elsewhere rely on this view being
                // present.
                appCross = ad

                api.setOnCloseAds(HideCrossInterstitialAction(this@PreviewVideoActivity))
                binding.layoutCrossInter.removeAllViews()
                binding.layoutCrossInter.addView(api)
            }
        }
    }

    override fun initListener() {
        // After a confirmed delete, the user goes to My Video, either through the ad wait or
        // straight away; a cancelled delete does nothing.
        onDelete = { isDeleted ->
            if (isDeleted) {
                if (shouldShowInterstitial())
                    showInterstitialThen(false)
                else
                    openMyVideo()
            }
        }

        binding.icBack.setOnClickListener(PreviewControlClickListener(this, 0))
        binding.icDelete.setOnClickListener(PreviewActionClickListener(this, 0))
        binding.icShare.setOnClickListener(BackClickRouter(this, 19))
        binding.viewClickVideo.setOnClickListener(PreviewControlClickListener(this, 1))
        binding.icPlay.setOnClickListener(PreviewActionClickListener(this, 1))

        binding.seekbar.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
            }

            override fun onStartTrackingTouch(sb: SeekBar?) {
                // Both handlers are cleared so that the auto-hide from showControlsTemporarily
                // cannot hide the controls during a drag.
                mainHandler.removeCallbacksAndMessages(null)

                controlHandler.removeCallbacksAndMessages(null)

                binding.playView.player?.pause()

                binding.icPlay.setImageResource(if (player?.isPlaying == true) R.drawable.ic_play_preview else R.drawable.ic_pause_preview)
            }

            override fun onStopTrackingTouch(sb: SeekBar?) {
                // A null seek bar seeks to the start.
                player?.seekTo(sb?.progress?.toLong() ?: 0)

                showControlsTemporarily()
            }

        })

        binding.rlLoadingAds.setOnClickListener(ActionClickListener(3))
    }

    override fun isFinishing(): Boolean {
        // This runs on every isFinishing query, so any caller asking whether the screen is
        // finishing also hides the cross ad layout.
        binding.layoutCrossInter.visibility = View.GONE
        return super.isFinishing()
    }

    fun runPendingAction() {
        // This clears the cancel flag set when an ad was shown, so the next ad wait starts with a
        // fresh job.
        jobLoadAds.cancelled = false

        when (pendingAction) {
            ACTION_FINISH -> {
                finish()
            }

            ACTION_OPEN_MY_VIDEO -> {
                openMyVideo()
            }

            else -> {
                finish()
            }
        }
    }

    fun showControlsTemporarily() {
        // Removing any earlier hide task restarts the 2500 ms countdown on each call instead of
        // letting an older task hide the controls early.
        controlHandler.removeCallbacksAndMessages(null)

        binding.layoutHeader.visibility = View.VISIBLE
        binding.layoutControl.visibility = View.VISIBLE
        binding.icPlay.visibility = View.VISIBLE
        binding.icPlay.setImageResource(if (player?.isPlaying == true) R.drawable.ic_play_preview else R.drawable.ic_pause_preview)

        // Hide the controls again after a short delay
        controlHandler.postDelayed({
            binding.layoutHeader.visibility = View.GONE
            binding.layoutControl.visibility = View.GONE
            binding.icPlay.visibility = View.GONE
        }, 2500)
    }

    override fun onAdsFullShow() {
        // Once a full-screen ad is showing, the cross layout is hidden so it does not appear along
        // with it.
        binding.layoutCrossInter.visibility = View.GONE
    }

    override fun onAdFullClicked() {

    }

    override fun onAdClosed() {
        runPendingAction()
    }

    override fun onAdsShowFail() {
        if (!BillingManager.isPurchased()) {
            // The cross ad is used only if one has loaded into the layout and the screen is in the
            // foreground; otherwise the flow goes on without an ad.
            if (appCross != null && binding.layoutCrossInter.childCount > 0 && !isLeftScreen)
                showCrossInter()
            else
                runPendingAction()
        } else
            runPendingAction()
    }

    override fun onBackPressed() {
        // Back is ignored while the cross ad covers the screen, so it can only be left through
        // that ad's own close action.
        if (binding.layoutCrossInter.visibility == View.VISIBLE)
            return

        if (shouldShowInterstitial()) {
            if (adsOption.equals("1", false)) {
                showInterstitialThen(true)
            } else if (adsOption.equals("2", false)) {
                player?.pause()

                binding.rlLoadingAds.visibility = View.VISIBLE
                jobLoadAds.cancelled = false
                jobLoadAds.startJob(PreviewBackAdCallback(this))
            } else {
                player?.pause()

                binding.rlLoadingAds.visibility = View.VISIBLE
                jobLoadAds.cancelled = false
                jobLoadAds.startJob(PreviewAdCallback(this))
            }
        } else
            super.onBackPressed()
    }

    override fun onInternetConnected() {
        getValueFromRemoteConfig()

        // Ads are requested again only when the primary interstitial had failed to load, and the
        // reconnect request is logged unless the user has bought the in-app purchase.
        if (interstitialAdUtil?.isLoadFailed() == true) {
            loadCrossInterstitial()

            loadAdsInter("ca-app-pub-0000000000000000/0000000000")

            if (!isBoughIAP) {
                val logger = AnalyticsLogger.Holder.search()
                val bundle = Bundle()
                bundle.putString("IDreconnect", "ca-app-pub-0000000000000000/0000000000")
                logger.logEvent2(AnalyticsEvent("RequestAds_IDreconnect_String", bundle))
            }
        }
    }

    override fun onPause() {
        isLeftScreen = true
        super.onPause()
    }

    override fun onResume() {
        isLeftScreen = false

        // The player is built only when none exists. Since onStop sets it to null, coming back
        // from the background rebuilds it for the same path with playback not started.
        if (player == null) {
            player = ExoPlayer.Builder(this).build()
            player?.playWhenReady = false
            val uri = Uri.parse(video?.path)
            player?.setMediaItem(MediaItem.fromUri(uri))
            player?.prepare()
            player?.addListener(PreviewPlayerListener(this))
            player?.repeatMode = Player.REPEAT_MODE_OFF
            binding.playView.player = player
        }

        super.onResume()
    }

    override fun onStop() {
        releasePlayer()
        super.onStop()
    }

    fun releasePlayer() {
        binding.playView.player?.pause()
        binding.playView.player?.release()
        player?.release()
        player?.release()
        // Clearing the field is what makes onResume build a new player next time.
        player = null
    }

    // Waits for an interstitial to load, then shows it, a cross ad, or goes on without an ad
    fun showInterstitialThen(finishAfterAd: Boolean) {
        // The loading overlay stays up while the job runs; each tick sets the polling interval to
        // 20.
        player?.pause()
        binding.rlLoadingAds.visibility = View.VISIBLE
        jobLoadAds.cancelled = false
        jobLoadAds.startJob { progress ->
            if (isActive() && !jobLoadAds.cancelled) {
                jobLoadAds.interval = 20L
                // After a purchase the wait ends at once, with no ad.
                if (BillingManager.isPurchased()) {
                    jobLoadAds.cancelJob()
                    jobLoadAds.cancelled = true
                    if (finishAfterAd)
                        finish()
                    else
                        openMyVideo()
                } else if (progress < 99) {
                    if (interstitialAdUtil?.isLoaded() == true && !isLeftScreen) {
                        onInterstitialClosed(interstitialAdUtil)
                    } else if (interstitialAdUtil?.isLoadFailed() == true) {
                        if (interGaMob?.isLoaded() == true && !isLeftScreen) {
                            onInterstitialClosed(interGaMob)
                        } else if (interGaMob?.isLoadFailed() == true) {
                            jobLoadAds.cancelJob()
                            jobLoadAds.cancelled = true
                            if (appCross != null && binding.layoutCrossInter.childCount > 0 && !isLeftScreen)
                                showCrossInter()
                            else if (finishAfterAd)
                                finish()
                            else
                                openMyVideo()
                        }
                    }
                } else {
                    // At progress 99 or more the wait ends: a loaded source is shown, otherwise
                    // the user goes on with no ad and the cross ad is not tried.
                    if (interstitialAdUtil?.isLoaded() == true && !isLeftScreen) {
                        onInterstitialClosed(interstitialAdUtil)
                    } else if (interGaMob?.isLoaded() == true && !isLeftScreen) {
                        onInterstitialClosed(interGaMob)
                    } else {
                        jobLoadAds.cancelJob()
                        jobLoadAds.cancelled = true
                        // finishAfterAd is true for back presses, which finish the screen, and
                        // false after a delete, which opens My Video.
                        if (finishAfterAd)
                            finish()
                        else
                            openMyVideo()
                    }
                }
            }
        }
    }

    fun showCrossInter() {
        jobLoadAds.cancelled = true
        // The visibility check makes repeated calls post tracking and count the play only once.
        if (binding.layoutCrossInter.visibility != View.VISIBLE) {
            postTracking("videomaker_interstitial_iW4pI05Xp", appCross, "MyVideoScr_Inter_ViewVideo")
            binding.layoutCrossInter.visibility = View.VISIBLE
            sharedPreferences!!.edit().putInt("PREFS_PLAY_MY_VIDEO", playCount + 1).apply()
        }
    }

    fun openMyVideo() {
        Intent(this, MyVideoActivity::class.java).apply {
            // With FLAG_ACTIVITY_CLEAR_TOP, an existing My Video screen in the task is brought
            // forward and the activities above it, this one included, are cleared.
            flags = Intent.FLAG_ACTIVITY_CLEAR_TOP
            startActivity(this, null)
        }
    }
}
