/*
 * Runs a music picker with two tabs, an online library and local files, that plays the chosen
 * track and lets the user trim it before returning the result to the caller. The fragments call
 * startMusic to play a track and initViewCut or initViewCutLocal to reset the trim bar. The range
 * seekbar writes minStartValue and maxStartValue in milliseconds, and the use button either copies
 * the whole file or runs a cut command into filesDir. finishUseMusic then checks the persisted use
 * count, the purchase state and the time since initData to decide whether to poll for an
 * interstitial first. Every path ends in openEditAndUse, which sets RESULT_OK with the trimmed
 * path and finishes.
 */
package com.obrinex.videotemplate.screen.lib_music

import android.annotation.SuppressLint
import android.content.Intent
import android.media.AudioAttributes
import android.media.MediaPlayer
import android.os.Bundle
import android.util.DisplayMetrics
import android.view.LayoutInflater
import android.view.View

import androidx.lifecycle.ViewModelProvider
import androidx.viewpager.widget.ViewPager

import app.billing.BillingManager
import app.billing.KeyboardUtils
import app.binding.ActivityMainBinding
import reporting.ErrorReporter
import app.database.AnalyticsEvent
import analytics.AnalyticsLogger
import base.BaseActivity
import base.TabPagerAdapter
import base.sharedPreferences
import ads.nativeloader.BannerAdLoader
import ads.nativeloader.InterstitialAdUtil
import app.text.isStringNotEmpty

import com.bumptech.glide.Glide
import com.obrinex.videotemplate.screen.lib_music.dialog.DialogAdding
import com.obrinex.videotemplate.screen.lib_music.extenstion.convertToLinkAPI
import com.obrinex.videotemplate.screen.lib_music.extenstion.hideKeyboard
import com.obrinex.videotemplate.screen.lib_music.extenstion.runCommand
import com.obrinex.videotemplate.screen.lib_music.extenstion.wrapTabIndicatorToTitle
import com.obrinex.videotemplate.screen.lib_music.fragment_music.FragmentMusicLocal
import com.obrinex.videotemplate.screen.lib_music.fragment_music.FragmentMusicOnline
import com.obrinex.videotemplate.screen.lib_music.model.music.ItemMusicLocal
import com.obrinex.videotemplate.screen.lib_music.model.music.ItemMusicOnline
import com.obrinex.videotemplate.screen.lib_music.viewmodel.MusicLocalViewModel
import com.obrinex.videoeditor.videomaker.videotemplate.R
import com.google.android.gms.ads.AdView

import java.io.File

/**
 * Also acts as the interstitial listener: onAdClosed, onAdsShowFail and the cross interstitial's
 * close handler all continue into openEditAndUse, so the result is delivered however the ad ends.
 */
class LibraryMusic : BaseActivity<ActivityMainBinding>(), InterstitialAdUtil.AdsEventListener {

    companion object {
        /**
         * Shared across instances through the companion object and read only in openEditAndUse,
         * where it chooses between the library-use and local-use analytics events.
         */
        var useMusicLib = false
    }

    /**
     * Scoped to this activity, so the fragments can share it. Its isSelectMusicNew value carries
     * the string signals "SELECT_FROM_LIST", "SELECT_FROM_CUT" and "SELECT_MUSIC_PAUSE", or null
     * after the trim bar restarts playback.
     */
    val viewModel by lazy {
        ViewModelProvider(this)[MusicLocalViewModel::class.java]
    }
    /**
     * Held lazily so the same instance is added to the pager adapter and kept for the life of the
     * activity.
     */
    private val fragmentMusicLocal by lazy {
        FragmentMusicLocal()
    }
    private val fragmentMusicOnline by lazy {
        FragmentMusicOnline()
    }
    private var dialogAdding: DialogAdding? = null
    /**
     * Single player shared by all playback paths. releaseMediaPlayer sets it to null and
     * initPlayer recreates it, so code that uses it must allow for null.
     */
    var mediaPlayer: MediaPlayer? = null
    var timeEnd = 0L
    /**
     * Trim start and end in milliseconds; handleCutMusic divides them by 1000 to pass whole
     * seconds to the cut command.
     */
    var minStartValue = 0L
    var maxStartValue = 0L
    /**
     * Full length of the selected track. The use button compares it with maxStartValue -
     * minStartValue to decide between copying and cutting.
     */
    private var durationMusicSelected = 0L
    var numberMusicDownload = 0
    /**
     * Typed Any because openEditAndUse sends either a String or an Int thumbnail extra; a value of
     * any other type sends no thumbnail.
     */
    var pathThumbLine: Any? = null

    /**
     * Persisted under PREFS_MUSIC_USE_COUNT. Only its parity matters, through isCanLoadAds, so ads
     * are offered on alternate uses even across sessions.
     */
    private var useCount = 0

    override fun beforeOnCreate() {}

    override fun observable() {
    }

    override fun initData() {
        // Defaults to "1" when the preference is missing. finishUseMusic reads it to pick the ad
        // order: "1" tries AdMob first, "2" tries Ad Manager first, and any other value uses AdMob
        // only.
        adsLoadString = sharedPreferences!!.getString("ads_music_options", "1")
        binding.viewCross.namePlaceCross = "Banner lib Music"
        // finishUseMusic only waits for an ad when more than 5 s have passed since this moment.
        timeStart = System.currentTimeMillis()
        // Must be read before isCanLoadAds runs on the next line, because the count's parity
        // decides whether any interstitial is preloaded.
        useCount = sharedPreferences!!.getInt("PREFS_MUSIC_USE_COUNT", 0)
        if (isCanLoadAds()) {
            loadCrossInter()
            loadAdsInter("YOUR_ADMOB_INTERSTITIAL_ID")
            // Ad Manager is preloaded only for option values "1" and "2".
            if (adsLoadString.equals("1", false) || adsLoadString.equals("2", false)) {
                loadAdsInterGaMob("YOUR_AD_MANAGER_INTERSTITIAL_ID")
            }
        }
    }

    override fun initView() {
        AnalyticsLogger.Holder.search().logEvent2(AnalyticsEvent("MusicScr_Show", Bundle()))
        AnalyticsLogger.Holder.search().logEvent2(AnalyticsEvent("MusicLibrary_Show", Bundle()))
        loadAdsBanner()
        changeStatusBarColor(this, R.color.color_161518, true)
        // Tab order matters: the online library is page 0 and local music is page 1, and
        // onPageSelected treats position 0 as the library.
        val adapter = TabPagerAdapter(supportFragmentManager)
        adapter.addFragment(
            fragmentMusicOnline,
            getString(R.string.library)
        )
        adapter.addFragment(
            fragmentMusicLocal,
            getString(R.string.local_music)
        )
        // With only two pages, a limit of 2 keeps both fragments attached while the user switches
        // tabs.
        binding.viewPagerMusic.offscreenPageLimit = 2
        binding.viewPagerMusic.adapter = adapter
        binding.viewPagerMusic.setCurrentItem(0, false)
        binding.viewPagerMusic.pagingEnabled = true
        // Tab titles come from the strings passed to addFragment.
        binding.tabMusic.setupWithViewPager(binding.viewPagerMusic)
        val tabLayout = binding.tabMusic
        wrapTabIndicatorToTitle(tabLayout)
        setUpIconSeekbar()
    }

    /**
     * Tries ads in this order: AdMob banner, then the cross banner if AdMob fails, then the local
     * cross view if that also fails or there is no network. Buyers get the whole ad area hidden.
     */
    private fun loadAdsBanner() {
        if (!isBoughIAP) {
            if (permissionUtils.isNetworkConnected(this)) {
                BannerAdLoader(this, object : BannerAdLoader.BannerAdCallback {
                    override fun onBannerAdmobAdsLoaded(view: AdView) {
                        resetTracking()
                        binding.viewAds.visibility = View.VISIBLE
                        binding.viewCross.visibility = View.GONE
                        // False marks that the AdMob banner is showing, so onInternetConnected
                        // will not reload it.
                        isBannerOrNativeFailLoad = false
                        binding.viewAds.removeAllViews()
                        binding.viewAds.addView(view)
                    }

                    override fun onBannerAdmobAdsLoadFail() {
                        adsCrossViewModel.loadAdsBannerCross(
                            this@LibraryMusic,
                            "videomaker_banner_BEJsbDLKc",
                            binding.viewCross.namePlaceCross
                        ) { view, app ->
                            if (view != null && app != null) {
                                // Reset so that onResume posts tracking again for the newly stored
                                // appCross if the screen was left before it could be posted here.
                                isPostTrackingShow = false
                                appCross = app
                                // Tracking is posted only while the screen is in front.
                                if (!isLeftScreen) {
                                    postTracking(
                                        "videomaker_banner_BEJsbDLKc",
                                        app,
                                        binding.viewCross.namePlaceCross
                                    )
                                }

                                binding.viewAds.visibility = View.VISIBLE
                                binding.viewCross.visibility = View.GONE
                                // Stays true even though a cross banner is shown, so a later
                                // reconnect still retries the AdMob banner.
                                isBannerOrNativeFailLoad = true
                                binding.viewAds.removeAllViews()
                                binding.viewAds.addView(view)
                            } else {
                                showCrossLocal()
                            }
                        }
                    }
                }).loadBanner("YOUR_ADMOB_BANNER_ID")
            } else {
                showCrossLocal()
            }
        } else {
            binding.layoutAds.visibility = View.GONE
        }
    }

    /**
     * Preloads the cross interstitial into layoutCrossInter without showing it. The polling loops
     * treat a non-null appCrossInter plus a child in the layout as ready, and showCrossInter
     * reveals it.
     */
    private fun loadCrossInter() {
        if (permissionUtils.isNetworkConnected(this) && !isBoughIAP) {
            adsCrossViewModel.loadAdsInterstitialCross(
                this,
                "videomaker_interstitial_rUcgyvPCX",
                "VideoTemPlate_UseMusic_Inter"
            ) { view, app ->
                if (view != null && app != null) {
                    appCrossInter = app
                    // Closing the cross interstitial is the only way forward while it is visible,
                    // because onBackPressed ignores back presses then.
                    view.setOnCloseAds {
                        binding.layoutCrossInter.visibility = View.GONE
                        openEditAndUse()
                    }
                    binding.layoutCrossInter.removeAllViews()
                    binding.layoutCrossInter.addView(view)
                }
            }
        }
    }

    /**
     * Fallback banner with no network ad: clears viewAds and shows the local cross view, and
     * leaves the fail flag set so a reconnect retries.
     */
    private fun showCrossLocal() {
        postTracking(null, null, binding.viewCross.namePlaceCross)
        binding.viewAds.visibility = View.GONE
        isBannerOrNativeFailLoad = true
        binding.viewCross.visibility = View.VISIBLE
        binding.viewAds.removeAllViews()
    }

    override fun initListener() {
        // Updates only the labels while the user drags. The values are committed in the
        // final-value listener below.
        binding.seekbar2.setOnRangeSeekbarChangeListener { minValue, maxValue ->
            binding.txtDurationStart.text = fileUtils.formatDuration(minValue.toLong())
            binding.txtDurationEnd.text = fileUtils.formatDuration(maxValue.toLong())
        }

        // Stores the released range and restarts playback from the new start, so the user hears
        // where the cut begins.
        binding.seekbar2.setOnRangeSeekbarFinalValueListener { minValue, maxValue ->
            AnalyticsLogger.Holder.search().logEvent2(AnalyticsEvent("MusicScr_CutBar_Slide", Bundle()))
            maxStartValue = maxValue.toLong()
            minStartValue = minValue.toLong()
            // Values are milliseconds, matching MediaPlayer.seekTo.
            mediaPlayer?.seekTo(minValue.toLong().toInt())
            if (mediaPlayer != null && !mediaPlayer!!.isPlaying) {
                mediaPlayer?.start()
                binding.icPlay.setImageResource(R.drawable.ic_pause)
                viewModel.isSelectMusicNew.setValue(null)
            }
        }

        // Swallows clicks so they do not reach the views below
        binding.layoutCut.setOnClickListener {
        }

        // Marks the back as a button tap before taking the normal back path, which does nothing
        // while the cross interstitial is visible.
        binding.icBack.setOnClickListener {
            isClickViewBack = true
            AnalyticsLogger.Holder.search().logEvent2(AnalyticsEvent("MusicScr_Back_Clicked", Bundle()))
            onBackPressed()
        }

        // Only posts SELECT_FROM_CUT to the observers of the view model.
        binding.cardView.setOnClickListener {
            viewModel.isSelectMusicNew.setValue("SELECT_FROM_CUT")
        }

        // Does nothing when no track has been chosen yet, because pathMusicToCut is null until
        // startMusic stores it.
        animClickScaleView(binding.icUse) {
            pathMusicToCut?.let { input ->
                if (input.isStringNotEmpty())
                    musicNameDisplay = File(input).name
                // The cut runs with "-c copy", which copies the audio stream without re-encoding
                // it. Only an .aac input gets an .aac output; any other extension, for example
                // .m4a, is written to sub_music.mp3.
                val output: String = when {
                    input.endsWith(".aac") -> {
                        this.filesDir.absolutePath + "/sub_music.aac"
                    }
                    input.endsWith(".mp3") -> {
                        this.filesDir.absolutePath + "/sub_music.mp3"
                    }
                    else -> {
                        this.filesDir.absolutePath + "/sub_music.mp3"
                    }
                }
                // Removes any earlier sub_music file so the cut or copy does not find a leftover
                // from a previous use.
                if (output.isStringNotEmpty())
                    File(output).delete()
                // The difference equals the duration only for the full range. Example: for a
                // 180000 ms track, 0..180000 copies the file, while 30000..90000 gives 60000 and
                // is cut.
                if (maxStartValue - minStartValue != durationMusicSelected) {
                    showDialogAdd()
                    handleCutMusic(input, output)
                    // Releases the player before the asynchronous cut finishes, so playback stops
                    // while the dialog is showing.
                    releaseMediaPlayer()
                } else {
                    val inputFile = File(input)
                    val outputFile = File(output)
                    fileUtils.copyFile(inputFile, outputFile)
                    // The untrimmed copy is still delivered through pathAudioCut, the same field
                    // the cut path sets.
                    pathAudioCut = output
                    finishUseMusic()
                }
            }
        }

        // Swallows clicks while the ad is loading
        binding.llLoadingAds.setOnClickListener {
        }

        // Only logs analytics per tab; page 0 is the library.
        binding.viewPagerMusic.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageSelected(position: Int) {
                if (position == 0) {
                    AnalyticsLogger.Holder.search().logEvent2(AnalyticsEvent("MusicScr_MusicLibrary_Clicked", Bundle()))
                    AnalyticsLogger.Holder.search().logEvent2(AnalyticsEvent("MusicLibrary_Show", Bundle()))
                    // Hides the keyboard when the user returns to the library tab.
                    hideKeyboard()
                } else {
                    AnalyticsLogger.Holder.search().logEvent2(AnalyticsEvent("MusicScr_LocalMusic_Clicked", Bundle()))
                    AnalyticsLogger.Holder.search().logEvent2(AnalyticsEvent("MusicScr_LocalMusic_Show", Bundle()))
                }
            }

            override fun onPageScrollStateChanged(state: Int) {
            }

            override fun onPageScrolled(
                position: Int,
                positionOffset: Float,
                positionOffsetPixels: Int
            ) {
            }
        })
    }

    /**
     * Swaps in the bundled thumb drawables on screens up to 900x1800 and on exactly 1440x2560. For
     * example, 720x1280 matches, while 1080x2340 keeps the layout's thumbs.
     */
    private fun setUpIconSeekbar() {
        val metrics = DisplayMetrics()
        windowManager.defaultDisplay.getMetrics(metrics)
        val height = metrics.heightPixels
        val width = metrics.widthPixels
        if (width <= 900 && height <= 1800 || width == 1440 && height == 2560) {
            binding.seekbar2.setLeftThumbDrawable(R.drawable.ic_thumb_left).apply()
            binding.seekbar2.setRightThumbDrawable(R.drawable.ic_thumb_right).apply()
            binding.seekbar2.setLeftThumbHighlightDrawable(R.drawable.ic_thumb_left).apply()
            binding.seekbar2.setRightThumbHighlightDrawable(R.drawable.ic_thumb_right).apply()
        }

    }

    /**
     * Times are cut down to whole seconds. Example: a range of 12500..45900 ms becomes "-ss 12 -to
     * 45".
     */
    private fun handleCutMusic(input: String, output: String) {
        runCommand(
            arrayOf(
                "-i", input, "-ss", (minStartValue / 1000f).toInt().toString(),
                "-to", (maxStartValue / 1000f).toInt().toString(),
                "-c", "copy", output
            ), output
        ) {
            // A non-null value means the command produced a file, which is then media-scanned. On
            // null the whole input is copied instead, so the user still gets the untrimmed track.
            if (it != null) {
                fileUtils.scanMediaFile(it, this) {}
            } else {
                try {
                    val inputFile = File(input)
                    val outputFile = File(output)
                    fileUtils.copyFile(inputFile, outputFile)
                } catch (e: Exception) {
                    // If even the copy throws, the error is reported and the screen finishes
                    // without calling setResult, so the caller gets no RESULT_OK.
                    toast(getString(R.string.cut_music_error))
                    ErrorReporter.getInstance().recordException(RuntimeException(e))
                    dialogAdding?.dismiss()
                    finish()
                    return@runCommand
                }
            }
            // Both the cut and the copy-fallback branches continue here to hand the output to the
            // ad flow.
            dialogAdding?.dismiss()
            pathAudioCut = output
            finishUseMusic()
        }
    }

    /**
     * Identifies the track loaded in mediaPlayer. startMusic compares it with comparePath to
     * choose between resuming and reloading.
     */
    var pathMusicToPlay: String? = null
    val keyboardUtils by lazy {
        KeyboardUtils()
    }
    private var musicNameDisplay = ""
    /**
     * comparePath identifies the track and path is what the player loads. The same track with a
     * live player resumes and reports isNew(false); otherwise the player is rebuilt, isNew(true)
     * is reported, and the data source is prepared without starting playback here.
     */
    fun startMusic(
        path: String,
        comparePath: String,
        pathMusicToCut: String?,
        isNew: (Boolean) -> Unit
    ) {
        if (comparePath == pathMusicToPlay && mediaPlayer != null) {
            isNew(false)
            mediaPlayer?.start()
            // Wraps playback back to the trim start once it has passed the trim end. Example: with
            // a range of 10000..30000 and the position at 30200, it seeks to 10000.
            if (maxStartValue.toInt() <= (mediaPlayer?.currentPosition ?: 0)) {
                mediaPlayer?.seekTo(minStartValue.toInt())
            }
        } else {
            this.pathMusicToPlay = comparePath
            this.pathMusicToCut = pathMusicToCut
            // Signals the new selection before the old player is released.
            viewModel.isSelectMusicNew.setValue("SELECT_FROM_LIST")
            releaseMediaPlayer()
            initPlayer()
            isNew(true)
            try {
                mediaPlayer?.setAudioAttributes(
                    AudioAttributes.Builder().setContentType(AudioAttributes.CONTENT_TYPE_MUSIC)
                        .setUsage(AudioAttributes.USAGE_MEDIA).build()
                )
                mediaPlayer?.setDataSource(path)
                // Preparation is asynchronous. A bad path or data source is printed here and the
                // path is forgotten, so a later tap prepares the track again.
                mediaPlayer?.prepareAsync()
            } catch (e: Exception) {
                e.printStackTrace()
                pathMusicToPlay = null
            }
        }
    }

    /**
     * The check stops loads after the activity is gone, since Glide rejects loads for a destroyed
     * activity.
     */
    @SuppressLint("SetTextI18n")
    fun initViewCut(data: ItemMusicOnline, maxStartValue: Long) {
        if (!isDestroyed && !isFinishing) {
            if (data.thumbnailFile != null) {
                Glide.with(this).load(data.thumbnailFile.convertToLinkAPI())
                    .into(binding.resId)
            } else {
                Glide.with(this).load(R.drawable.ic_music_local).into(binding.resId)
            }
            binding.txtName.text = data.title
            binding.txtDurationStart.text = "00:00"
            binding.txtDurationEnd.text = fileUtils.formatDurationAlt(maxStartValue)
            binding.seekbar2.setMinValue(0F)
            binding.seekbar2.setMaxValue(maxStartValue.toFloat())
            binding.seekbar2.setMinStartValue(0F).apply()
            binding.seekbar2.setMaxStartValue(maxStartValue.toFloat()).apply()
            // Read as a percentage of the bar, this keeps at least 10 s between the thumbs.
            // Example: a 60000 ms track gives a gap of about 16.7. Tracks shorter than 10 s get
            // 100, which pins the range to the whole track.
            if (maxStartValue >= 10000) {
                binding.seekbar2.setGap(10000f / maxStartValue.toFloat() * 100)
            } else {
                binding.seekbar2.setGap(100f)
            }
            this.maxStartValue = maxStartValue
            minStartValue = 0
            binding.txtDuration.text = "00:00" + "/" + fileUtils.formatDurationAlt(maxStartValue)
            // Setting this equal to the initial max means pressing Use without moving the thumbs
            // takes the copy path, not the cut.
            durationMusicSelected = maxStartValue
        }
    }

    /**
     * Same reset as initViewCut, for a local item. It runs without the destroyed-activity check
     * and uses formatDuration for the end label.
     */
    @SuppressLint("SetTextI18n")
    fun initViewCutLocal(data: ItemMusicLocal, maxStartValue: Long) {
        if (data.resId != null) {
            Glide.with(this).load(data.resId).into(binding.resId)
        } else {
            Glide.with(this).load(R.drawable.ic_music_local).into(binding.resId)
        }
        binding.txtName.text = data.name
        binding.txtDurationStart.text = "00:00"
        binding.txtDurationEnd.text = fileUtils.formatDuration(maxStartValue)
        binding.seekbar2.setMinValue(0F)
        binding.seekbar2.setMaxValue(maxStartValue.toFloat())
        binding.seekbar2.setMinStartValue(0F).apply()
        binding.seekbar2.setMaxStartValue(maxStartValue.toFloat()).apply()
        if (maxStartValue >= 10000) {
            binding.seekbar2.setGap(10000f / maxStartValue.toFloat() * 100)
        } else {
            binding.seekbar2.setGap(100f)
        }
        this.maxStartValue = maxStartValue
        minStartValue = 0
        binding.txtDuration.text = "00:00" + "/" + fileUtils.formatDurationAlt(maxStartValue)
        durationMusicSelected = maxStartValue
    }

    /**
     * Creates a new dialog on each call. The reference is kept so the cut callback and
     * openEditAndUse can dismiss it.
     */
    private fun showDialogAdd() {
        dialogAdding = DialogAdding(this, R.style.StyleDialog)
        dialogAdding?.show()
    }

    /**
     * Clamps the displayed position to the end. Example: 65000 against a 60000 max shows the max
     * on both sides.
     */
    fun setViewTimeCut(currentTime: Long, maxTime: Long) {
        if (currentTime > maxTime) {
            binding.txtDuration.text = "${fileUtils.formatDuration(maxTime)}/${fileUtils.formatDuration(maxTime)}"
        } else binding.txtDuration.text =
            "${fileUtils.formatDuration(currentTime)}/${fileUtils.formatDuration(maxTime)}"
    }

    /**
     * The setter keeps the play/pause icon in step with the stored state.
     */
    var playPauseViewCut = false
        set(playing) {
            field = playing
            binding.icPlay.setImageResource(if (playing) R.drawable.ic_pause else R.drawable.ic_play)
        }

    /**
     * openEditAndUse reads this with !!, so it must be set before any path reaches that method.
     */
    var pathMusicToCut: String? = null

    /**
     * Creates a player only when none exists, so calling it from onResume keeps a player that is
     * already loaded.
     */
    private fun initPlayer() {
        if (mediaPlayer == null) {
            mediaPlayer = MediaPlayer()
        }
    }


    /**
     * Output file handed back as EXTRA_SUB_MUSIC. It is set just before finishUseMusic on both the
     * cut and copy paths.
     */
    private var pathAudioCut: String = ""

    /**
     * Reloads the banner only if the last banner was not an AdMob one. It retries interstitials
     * only if the AdMob load failed and this use is ad-eligible.
     */
    override fun onInternetConnected() {
        getValueFromRemoteConfig()
        if (isBannerOrNativeFailLoad) {
            binding.viewCross.visibility = View.GONE
            loadAdsBanner()
            if (!isBoughIAP) {
                AnalyticsLogger.Holder.search().logEvent2(
                    AnalyticsEvent(
                        "RequestAds_IDreconnect_String",
                        Bundle().apply {
                            this.putString(
                                "IDreconnect",
                                "YOUR_ADMOB_BANNER_ID"
                            )
                        })
                )
            }

        }

        if (interstitialAdUtil != null && interstitialAdUtil!!.isLoadFailed() && isCanLoadAds()) {
            AnalyticsLogger.Holder.search().logEvent2(
                AnalyticsEvent(
                    "RequestAds_IDreconnect_String",
                    Bundle().apply {
                        this.putString("IDreconnect", "YOUR_ADMOB_INTERSTITIAL_ID")
                    })
            )
            loadCrossInter()
            loadAdsInter("YOUR_ADMOB_INTERSTITIAL_ID")
        }
    }

    override fun onPause() {
        // The polling loops check isLeftScreen, so no interstitial is shown while the screen is in
        // the background.
        isLeftScreen = true
        mediaPause()
        super.onPause()
    }

    override fun onResume() {
        AnalyticsLogger.Holder.search().logEvent2(AnalyticsEvent("MusicScr_View", Bundle()))
        isLeftScreen = false
        // After finish or a cut has released the player, this creates an empty one; startMusic
        // still reloads because pathMusicToPlay will not match.
        initPlayer()
        binding.layoutAds.visibility = if (BillingManager.isPurchased()) View.GONE
        else View.VISIBLE
        if (!isPostTrackingShow)
            postTracking(
                "videomaker_banner_BEJsbDLKc",
                appCross,
                binding.viewCross.namePlaceCross
            )
        super.onResume()
    }

    /**
     * Posts SELECT_MUSIC_PAUSE only when playback was actually running.
     */
    private fun mediaPause() {
        if (mediaPlayer != null && mediaPlayer!!.isPlaying) {
            mediaPlayer?.pause()
            viewModel.isSelectMusicNew.setValue("SELECT_MUSIC_PAUSE")
        }
    }

    override fun viewBinding(): ActivityMainBinding {
        return ActivityMainBinding.inflate(LayoutInflater.from(this))
    }

    private var timeStart = 0L


    /**
     * Falls back to the cross interstitial when it is ready and the screen is in front; otherwise
     * continues straight to the result.
     */
    override fun onAdsShowFail() {
        if (!BillingManager.isPurchased()) {
            if (appCrossInter != null && binding.layoutCrossInter.childCount > 0 && !isLeftScreen) {
                showCrossInter()
            } else {
                openEditAndUse()
            }
        } else {
            openEditAndUse()
        }
    }

    override fun onAdClosed() {
        openEditAndUse()
    }

    override fun onAdFullClicked() {

    }

    /**
     * Hides the cross interstitial so it does not appear under or after the full-screen ad.
     */
    override fun onAdsFullShow() {
        binding.layoutCrossInter.visibility = View.GONE
    }

    /**
     * Setting the field to null makes the next startMusic build a new player instead of resuming.
     */
    private fun releaseMediaPlayer() {
        mediaPlayer?.release()
        mediaPlayer = null
    }

    override fun onBackPressed() {
        // Back is ignored while the cross interstitial is visible; its close handler moves things
        // forward instead.
        if (binding.layoutCrossInter.visibility != View.VISIBLE) {
            super.onBackPressed()
            overridePendingTransition(0, R.anim.slide_out_down)
        }
    }

    /**
     * Every exit, including the error path in handleCutMusic, stops the ad polling and releases
     * the player here.
     */
    override fun finish() {
        jobLoadAds.cancelJob()
        releaseMediaPlayer()
        super.finish()
        overridePendingTransition(0, R.anim.slide_out_down)
    }

    /**
     * Stops polling and clears the cross interstitial before showing the ad. onAdClosed or
     * onAdsShowFail then continues the flow. Counting the use makes the count odd, so the next use
     * skips ads.
     */
    private fun checkShowAds(interAds: InterstitialAdUtil?) {
        binding.txtActionAds.visibility = View.GONE
        jobLoadAds.cancelled = true
        binding.layoutCrossInter.removeAllViews()
        binding.layoutCrossInter.visibility = View.GONE
        interAds?.show()
        useCount++
        sharedPreferences!!.edit().putInt("PREFS_MUSIC_USE_COUNT", useCount).apply()
        jobLoadAds.cancelJob()
    }

    /**
     * Counts the use only the first time the cross interstitial becomes visible, so repeated
     * polling ticks do not add to the count.
     */
    private fun showCrossInter() {
        jobLoadAds.cancelled = true
        jobLoadAds.cancelJob()
        if (binding.layoutCrossInter.visibility != View.VISIBLE) {
            binding.txtActionAds.visibility = View.GONE
            postTracking(
                "videomaker_interstitial_rUcgyvPCX",
                appCross,
                "VideoTemplate_Library_music_Inter"
            )
            binding.layoutCrossInter.visibility = View.VISIBLE
            useCount++
            sharedPreferences!!.edit().putInt("PREFS_MUSIC_USE_COUNT", useCount).apply()
        }
        binding.layoutAds.visibility = View.INVISIBLE
    }

    /**
     * The result name is musicNameDisplay. The title-cased nameMusic goes only to analytics.
     * Example: "my_song.MP3" becomes "My song.mp3".
     */
    private fun openEditAndUse() {
        jobLoadAds.cancelJob()
        jobLoadAds.cancelled = true
        dialogAdding?.dismiss()
        val intent = Intent()
        var nameMusic = File(pathMusicToCut!!).name
        try {
            // An empty file name makes substring throw. The error is recorded and the raw name is
            // logged instead.
            nameMusic = nameMusic.substring(0, 1).uppercase() + nameMusic.substring(1).lowercase()
                .replace("_", " ")
        } catch (e: Exception) {
            ErrorReporter.getInstance().recordException(e)
        }
        intent.putExtra("EXTRA_MUSIC_NAME", musicNameDisplay)
        intent.putExtra("EXTRA_SUB_MUSIC", pathAudioCut)
        when {
            pathThumbLine is String -> {
                intent.putExtra("EXTRA_THUMB_MUSIC_PATH", (pathThumbLine as String))
            }
            pathThumbLine is Int -> {
                intent.putExtra("EXTRA_THUMB_MUSIC_PATH", (pathThumbLine as Int))
            }
        }
        setResult(RESULT_OK, intent)
        if (useMusicLib) {
            AnalyticsLogger.Holder.search().logEvent2(AnalyticsEvent("MusicScr_LibUse_String", Bundle().apply {
                this.putString("LibUse", nameMusic)
            }))
        } else {
            AnalyticsLogger.Holder.search().logEvent2(AnalyticsEvent("MusicScr_LocalUse_String", Bundle().apply {
                this.putString("LocalUse", nameMusic)
            }))
        }
        finish()
    }

    var adsLoadString: String? = "1"
    /**
     * Example: on an even count, pressing Use 3 s after opening returns at once, and after 8 s it
     * waits for an ad. When ads are not allowed the count is still incremented, so an odd count
     * becomes even and the next use offers ads again.
     */
    private fun finishUseMusic() {
        if (isCanLoadAds()) {
            if (System.currentTimeMillis() - timeStart > 5 * 1000) {
                if (adsLoadString.equals("1", false))
                    startTimeLeftMusicAndShowAds()
                else if (adsLoadString.equals("2", false)) {
                    startTimeLeftMusicAndShowAdsGaMob()
                } else
                    startTimeLeftMusicAndShowAdsOnlyAdmob()
            } else {
                openEditAndUse()
            }
        } else {
            useCount++
            sharedPreferences!!.edit().putInt("PREFS_MUSIC_USE_COUNT", useCount).apply()
            openEditAndUse()
        }
    }

    /**
     * AdMob-first polling every 50 ms. While the tick value is below 50, it shows a loaded AdMob
     * ad, or after an AdMob failure an Ad Manager ad, or the cross interstitial. From 50 on, it
     * shows whichever interstitial is loaded or returns without an ad.
     */
    private fun startTimeLeftMusicAndShowAds() {
        binding.llLoadingAds.visibility = View.VISIBLE
        jobLoadAds.cancelled = false
        jobLoadAds.startJob {
            // Ticks after the activity stops being active, or after a show or cancel, do nothing,
            // so the result is not delivered twice.
            if (!isActive()) return@startJob
            if (jobLoadAds.cancelled) return@startJob
            jobLoadAds.interval = 50L
            // A purchase made during the wait skips all ads.
            if (BillingManager.isPurchased()) {
                jobLoadAds.cancelJob()
                jobLoadAds.cancelled = true
                openEditAndUse()
            } else if (it < 50) {
                if (interstitialAdUtil != null && interstitialAdUtil!!.isLoaded() && !isLeftScreen) {
                    checkShowAds(interstitialAdUtil)
                } else if (interstitialAdUtil != null && interstitialAdUtil!!.isLoadFailed()) {
                    if (interGaMob != null && interGaMob?.isLoaded() == true && !isLeftScreen) {
                        checkShowAds(interGaMob)
                    } else if (interGaMob != null && interGaMob?.isLoadFailed() == false) {
                        if (appCrossInter != null && binding.layoutCrossInter.childCount > 0 && !isLeftScreen) {
                            showCrossInter()
                        } else if (it > 50) {
                            openEditAndUse()
                        }
                    }
                }

            } else {
                if (interstitialAdUtil != null && interstitialAdUtil!!.isLoaded() && !isLeftScreen) {
                    checkShowAds(interstitialAdUtil)
                } else if (interGaMob != null && interGaMob?.isLoaded() == true && !isLeftScreen) {
                    checkShowAds(interGaMob)
                } else openEditAndUse()
            }
        }
    }

    // Ads are only offered on every other use and never to buyers
    private fun isCanLoadAds(): Boolean {
        // Example: stored counts of 0, 2 and 4 allow ads, while 1 and 3 do not.
        return useCount % 2 == 0 && !isBoughIAP
    }

    /**
     * Same polling as the AdMob-first loop with the order swapped. Ad Manager is tried first,
     * AdMob after an Ad Manager failure, then the cross interstitial.
     */
    private fun startTimeLeftMusicAndShowAdsGaMob() {
        binding.llLoadingAds.visibility = View.VISIBLE
        jobLoadAds.cancelled = false
        jobLoadAds.startJob {
            if (!isActive()) return@startJob
            if (jobLoadAds.cancelled) return@startJob
            jobLoadAds.interval = 50L
            if (BillingManager.isPurchased()) {
                jobLoadAds.cancelJob()
                jobLoadAds.cancelled = true
                openEditAndUse()
            } else if (it < 50) {
                if (interGaMob != null && interGaMob?.isLoaded() == true && !isLeftScreen) {
                    checkShowAds(interGaMob)
                } else if (interGaMob != null && interGaMob?.isLoadFailed() == true) {
                    if (interstitialAdUtil != null && interstitialAdUtil!!.isLoaded() && !isLeftScreen) {
                        checkShowAds(interstitialAdUtil)
                    } else if (interstitialAdUtil != null && !interstitialAdUtil!!.isLoadFailed()) {
                        if (appCrossInter != null && binding.layoutCrossInter.childCount > 0 && !isLeftScreen) {
                            showCrossInter()
                        } else if (it > 50) {
                            openEditAndUse()
                        }
                    }
                }
            } else {
                if (interGaMob != null && interGaMob?.isLoaded() == true && !isLeftScreen) {
                    checkShowAds(interGaMob)
                } else if (interstitialAdUtil != null && interstitialAdUtil!!.isLoaded() && !isLeftScreen) {
                    checkShowAds(interstitialAdUtil)
                } else openEditAndUse()
            }
        }
    }

    /**
     * AdMob-only polling. After an AdMob failure only the cross interstitial is tried. From tick
     * value 50 on, it shows a loaded AdMob ad or returns without one.
     */
    private fun startTimeLeftMusicAndShowAdsOnlyAdmob() {
        binding.llLoadingAds.visibility = View.VISIBLE
        jobLoadAds.cancelled = false
        jobLoadAds.startJob {
            if (!isActive()) return@startJob
            if (jobLoadAds.cancelled) return@startJob
            jobLoadAds.interval = 50L
            if (BillingManager.isPurchased()) {
                jobLoadAds.cancelJob()
                jobLoadAds.cancelled = true
                openEditAndUse()
            } else if (it < 50) {
                if (interstitialAdUtil != null && interstitialAdUtil!!.isLoaded() && !isLeftScreen) {
                    checkShowAds(interstitialAdUtil)
                } else if (interstitialAdUtil != null && interstitialAdUtil!!.isLoadFailed()) {
                    if (appCrossInter != null && binding.layoutCrossInter.childCount > 0 && !isLeftScreen) {
                        showCrossInter()
                    } else if (it > 50) {
                        openEditAndUse()
                    }
                }
            } else {
                if (interstitialAdUtil != null && interstitialAdUtil!!.isLoaded() && !isLeftScreen) {
                    checkShowAds(interstitialAdUtil)
                } else openEditAndUse()
            }
        }
    }
}
