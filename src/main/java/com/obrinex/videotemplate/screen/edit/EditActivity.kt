/*
 * Runs the slideshow editing screen. It loads the chosen photos and a catalogue of built-in and
 * downloaded templates, switches between option tabs hosted as fragments, and plays a preview in
 * which a main-thread ticker advances a frame counter 30 times a second while a MediaPlayer plays
 * the chosen music. Template, music, effect and frame choices are kept in shared fields (paths,
 * pro flags, seconds per image) that the fragments and helpers read, and that export hands to
 * ShareActivity as intent extras. Content changes call stopPlayback (reset) and then prepareAudio
 * (restart from tick 0); the play button and seek bar use pausePlayback and startPlayback to keep
 * the current tick. Export either opens an upgrade dialog, or picks an interstitial strategy from
 * a stored option and reaches openShareScreen once the ad closes or fails, or at once for buyers.
 */
package com.obrinex.videotemplate.screen.edit

import ads.nativeloader.BannerAdLoader
import ads.nativeloader.InterstitialAdUtil
import analytics.AnalyticsLogger
import android.content.Intent
import android.graphics.Bitmap
import android.media.AudioAttributes
import android.media.AudioManager
import android.media.MediaPlayer
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.View
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import base.BaseActivity
import base.BaseFragment
import base.sharedPreferences
import app.listeners.BackClickRouter
import app.listeners.ClickRouter
import app.listeners.ContinueClickListener
import com.obrinex.videoeditor.videomaker.videotemplate.R
import com.obrinex.videotemplate.api_cross.model.apps.AppModel
import com.obrinex.videotemplate.api_cross.view_cross.ViewCrossInterstitialApi
import com.obrinex.videotemplate.screen.edit.extension.LinerManager
import com.obrinex.videotemplate.screen.edit.fragment.background.FragmentBackground
import com.obrinex.videotemplate.screen.edit.fragment.effect.FragmentEffect
import com.obrinex.videotemplate.screen.edit.fragment.frame.FragmentFrame
import com.obrinex.videotemplate.screen.edit.fragment.template.FragmentTemplate
import com.obrinex.videotemplate.screen.edit.fragment.template.model.ItemTemplateEdit
import com.obrinex.videotemplate.screen.edit.fragment.transition.FragmentTransition
import com.obrinex.videotemplate.screen.lib_music.LibraryMusic
import com.obrinex.videotemplate.screen.share.ShareActivity
import com.google.android.gms.ads.AdView
import com.warkiz.widget.IndicatorSeekBar
import reporting.ErrorReporter
import app.binding.EditActivityBinding
import duration.DurationFragment
import app.edit.callback.CrossInterAdHandler
import app.edit.callback.GaMobFirstAdHandler
import app.edit.callback.InterstitialFirstAdHandler
import app.ui.action.ActionClickListener
import app.edit.util.PlayAudioListener
import app.edit.util.exceedsExportLimits
import app.edit.util.hasMusic
import app.edit.util.hasUnsavedChanges
import app.edit.util.showEffectPreview
import app.edit.util.showFramePreview
import app.category.OptionEditModel
import app.database.AnalyticsEvent
import exportdialog.ProgressDialog
import edit.music.MusicFragment
import app.adapter.OptionAdapter
import com.warkiz.widget.OnSeekChangeListener
import com.warkiz.widget.SeekParams
import app.effect.frames.SlideshowRenderer
import app.effect.frames.TransitionSet
import timeformat.TimeFormatter
import app.transition.ItemTransition
import app.billing.BillingManager
import viewmodel.ViewModelAccess
import java.io.File
import java.util.Collections
import kotlin.math.roundToInt

/**
 * Edit screen activity that also receives interstitial callbacks: a failed show falls back to the
 * cross interstitial or the share screen, and a closed ad always leads to openShareScreen.
 */
class EditActivity : BaseActivity<EditActivityBinding>(), InterstitialAdUtil.AdsEventListener {
    /**
     * Localized name of the sub-tab whose fragment is shown now. initView sets it to the
     * transition tab, and the option click handler compares against it and updates it, so it must
     * be set before any tab click.
     */
    lateinit var nameFragSubRecent: String
    lateinit var linearLayoutManagerSub: LinearLayoutManager
    /**
     * Adapter over optionItems for the tab strip. Its item count drives the scroll logic in the
     * click handler.
     */
    var subOptionAdapter: OptionAdapter? = null

    /**
     * Pro flag of the last applied template. With isMusicEdited and isEffectEdited it decides the
     * pro export badge and the upgrade dialog's flags.
     */
    var isProTemplate = false
    var selectedTemplate: ItemTemplateEdit? = null

    /**
     * True when the last applied template had its own thumbnail rather than the customize one.
     * syncTemplateSelection reads it to carry that thumbnail and title over as the music info of a
     * custom template.
     */
    var isTemplateApplied = false
    var isEffectEdited = false
    var isMusicEdited = false
    /**
     * isPlaying keeps the ticker rescheduling itself: once it is false, the next tick stops and
     * restarts the preview from zero. isRunning only guards startPlayback against double starts,
     * and pausePlayback clears it while leaving isPlaying alone.
     */
    var isPlaying = false
    var isRunning = false

    /**
     * Playback position in ticks of 1/30 second, not in milliseconds. For example, tick 90 is the
     * 3-second mark.
     */
    var playbackPosition = 0
    /**
     * Set only in openShareScreen, from secondsPerImage times imageCount.
     */
    var videoLengthSec = 0
    /**
     * Number of selected photos, set from selectedImagePaths in initData. Every tick total is
     * secondsPerImage * 30 * imageCount, so 0 photos gives a zero-length timeline.
     */
    var imageCount = 0
    var timeFormatter: TimeFormatter? = null

    /**
     * The first access creates the renderer and also publishes it in SlideshowRenderer.current, so
     * any code that reads that static field sees this activity's instance only after something
     * here has touched renderer.
     */
    val renderer by lazy { SlideshowRenderer().also { SlideshowRenderer.current = it } }
    val ratioValue = 6.3f
    val transitionListUtil by lazy { TransitionSet() }
    val mainHandler by lazy { Handler(Looper.getMainLooper()) }
    var secondsPerImage = 2  // seconds shown per image
    /**
     * Upper bound used only by export: seconds per image above this make the upgrade dialog mark
     * the video as long.
     */
    val maxSecondsPerImage = 8
    /**
     * Set when the share screen opens. onResume then re-attaches the renderer to the preview view
     * once and clears it.
     */
    var needsPlayerRefresh = false

    /**
     * Photo paths received in the intent. They are passed to the renderer with the transition list
     * whenever images or templates change.
     */
    var selectedImagePaths = ArrayList<String>()

    /**
     * Transitions fed to the renderer with the images. It is replaced by the applied template's
     * list or by a freshly randomized one.
     */
    var transitionList: List<ItemTransition> = ArrayList()
    /**
     * Name of the category tab chosen in the template fragment, defaulting to the featured string.
     * It is used to select the matching tab in the frame and effect fragments and is logged at
     * export.
     */
    var selectedTabName = ""
    var framePath: String = ""


    var effectPath: String = ""
    var musicPath = ""
    /**
     * May hold a path string, a Bitmap or a drawable id, depending on what the music picker
     * returned.
     */
    var musicThumbnail: Any? = ""
    /**
     * Thumbnail of the last applied real template, either its drawable id or its thumbnail file
     * path.
     */
    var thumbnailSource: Any? = ""
    var musicName: String? = "unKnown"
    var effectTag = "Feature"
    var frameTag = "Feature"
    var videoWidth = 720
    var videoHeight = 1280
    var templateName = ""
    var musicTitle = ""
    /**
     * Only logged as part of the export item name; nothing here changes it.
     */
    var transitionName = "SHUFFLE_TRANSITION"

    /**
     * Tab entries in display order. The position clicked in the adapter indexes straight into this
     * list, so the adapter must be built on this same list.
     */
    val optionItems = ArrayList<OptionEditModel>()

    /**
     * Each tab fragment is created once on first use and reused. switchSubFragment adds it to the
     * container the first time and later only shows or hides it.
     */
    val templateFragment by lazy { FragmentTemplate() }
    val effectFragment by lazy { FragmentEffect() }
    val frameFragment by lazy { FragmentFrame() }
    val musicFragment by lazy { MusicFragment() }
    val transitionFragment by lazy { FragmentTransition() }
    val durationFragment by lazy { DurationFragment() }
    val backgroundFragment by lazy { FragmentBackground() }

    val viewModel: ViewModelAccess by lazy {
        ViewModelProvider(this)[ViewModelAccess::class.java]
    }
    /**
     * Copy of templateList made in initData; initData scans it for the first template marked
     * selected.
     */
    var filteredTemplates = arrayListOf<ItemTemplateEdit>()
    /**
     * Full template list: the None entry at index 0, then the shuffled built-in and downloaded
     * templates. A custom template may be inserted at index 1.
     */
    var templateList = arrayListOf<ItemTemplateEdit>()
    /**
     * Replaced by a new instance on every start, because release leaves a player unusable. Code
     * that holds the old reference must not use it after a restart.
     */
    var mediaPlayer = MediaPlayer()
    var resolutionHeight = 720
    var fps = 30
    /**
     * Ad strategy read from preferences in initView: "1" and "2" pick the two named interstitial
     * handlers, and any other value picks the cross-interstitial handler.
     */
    var adsEditOption: String? = "1"

    /**
     * Pushes one preview frame, in ticks, to the player view. It does nothing when the binding has
     * no player.
     */
    fun updateSeekProgress(i: Int) {
        val seekBar = binding.previewVideo.videoPlayer ?: return
        val drawingLock = seekBar.drawingLock!!
        // Redraw only when no frame is pending
        if (!drawingLock.get()) {
            // The lock is set before the frame is stored. While it stays set, later calls skip the
            // update, so ticks that come faster than the view draws are dropped rather than
            // queued; postInvalidate asks for a redraw that may run off the current thread.
            drawingLock.set(true)
            seekBar.currentFrame = i
            seekBar.postInvalidate()
        }
    }

    /**
     * Resumes preview and audio from the current playbackPosition, as after a pause or a seek.
     */
    fun startPlayback() {
        // isRunning is true while playback runs, and pausePlayback and stopPlayback clear it. A
        // second call while running therefore does nothing.
        if (!isRunning) {
            AnalyticsLogger.Holder.search().logEvent2(AnalyticsEvent("EditScr_Play", Bundle()))
            isRunning = true
            // Audio is rebuilt only while the position is inside the timeline. Past the end only
            // the ticker restarts, and its first run sees the end and restarts the preview from
            // zero through prepareAudio.
            if (playbackPosition <= (secondsPerImage * 30 * imageCount)) {
                // The previous player is released before a new one is built, since a released
                // MediaPlayer cannot be started again.
                mediaPlayer.release()
                if (hasMusic()) {
                    try {
                        mediaPlayer = MediaPlayer()
                        mediaPlayer.isLooping = true
                        mediaPlayer.setDataSource(musicPath)
                        mediaPlayer.prepare()
                        // Converts ticks to milliseconds: tick 90 gives 90 * 1000 / 30 = 3000 ms,
                        // so audio resumes at the same point as the frames.
                        mediaPlayer.seekTo(playbackPosition * 1000 / 30)
                        mediaPlayer.start()
                    } catch (e: Exception) {
                        // A failing data source or prepare is only reported. The ticker below
                        // still starts, so the preview plays without sound.
                        ErrorReporter.getInstance().recordException(e)
                    }
                }
            }
            startProgressTicker()
        }
    }

    /**
     * Restarts the preview from tick 0 with fresh audio. It is used after stopPlayback, when the
     * ticker reaches the end, and after template, music or blur changes.
     */
    fun prepareAudio() {
        isRunning = true
        isPlaying = true
        playbackPosition = 0

        // The ticker starts before the audio is ready, so frames begin at once. prepareAsync
        // returns without waiting, and PlayAudioListener is given the prepared player.
        startProgressTicker()

        mediaPlayer.release()
        if (hasMusic()) {
            try {
                // hasMusic alone is not taken as proof of a usable path; an empty musicPath skips
                // the player entirely and leaves the preview silent.
                if (musicPath.isNotEmpty()) {
                    mediaPlayer = MediaPlayer()
                    mediaPlayer.isLooping = true
                    val audioAttributes = AudioAttributes.Builder()
                        .setContentType(AudioAttributes.CONTENT_TYPE_MUSIC)
                        .setUsage(AudioAttributes.USAGE_MEDIA)
                        .setLegacyStreamType(AudioManager.STREAM_MUSIC)
                        .build()
                    mediaPlayer.setAudioAttributes(audioAttributes)
                    mediaPlayer.setDataSource(musicPath)
                    mediaPlayer.prepareAsync()
                    mediaPlayer.setOnPreparedListener(PlayAudioListener(this))
                }
            } catch (e: Exception) {
                ErrorReporter.getInstance().recordException(e)
            }
        }
    }

    /**
     * Drives playback with one self-rescheduling runnable on the main looper. Each run draws the
     * current tick, updates the seek bar and the time text, then advances one tick.
     */
    fun startProgressTicker() {
        // The total is captured once per call. A later change to secondsPerImage or imageCount
        // takes effect only when the ticker is started again.
        val maxTicks = secondsPerImage * 30 * imageCount
        binding.imgPlay.setImageResource(R.drawable.ic_pause)
        // Removing every pending callback first keeps at most one ticker alive. This also drops
        // any other message posted to mainHandler.
        mainHandler.removeCallbacksAndMessages(null)

        val runnable = object : Runnable {
            override fun run() {
                // It reposts every 1000 / 30 = 33 ms while time remains and isPlaying holds. At
                // the end, or once isPlaying is false, the preview is reset and restarted from
                // zero, which makes the preview loop.
                if (playbackPosition < maxTicks && isPlaying) {
                    mainHandler.postDelayed(this, 1000L / 30)
                } else {
                    stopPlayback()
                    this@EditActivity.prepareAudio()
                }

                // Skips the percentage when there are no images or seconds, which would divide by
                // zero.
                if (maxTicks != 0) {
                    // With 2 seconds per image and 5 photos, maxTicks is 300, so tick 150 gives
                    // 150 * 100 / 300 = 50 percent.
                    val progress = (playbackPosition * 100).toFloat() / maxTicks
                    binding.progressVidTime.setProgress(progress)
                }

                // Whole seconds elapsed: tick 150 shows as 5 seconds.
                binding.txtTime.text = timeFormatter?.formatTime(playbackPosition / 30)

                updateSeekProgress(playbackPosition)
                // The increment comes after drawing, so the first run shows the tick playback was
                // started at.
                playbackPosition++
            }
        }
        mainHandler.post(runnable)
    }



    /**
     * Applies a template picked in the template tab and restarts the preview with its assets.
     */
    fun applyTemplate(template: ItemTemplateEdit) {
        val selectedCategory =
            templateFragment.tags.find { it.selected }
        // The category tab selected in the template fragment becomes the tab name used below to
        // select the matching frame and effect category.
        selectedTabName = selectedCategory?.name ?: getString(R.string.featured)

        applyTemplateSettings(template)

        // Only when the template brings a frame or an effect is the matching fragment switched to
        // the category with the same name, compared case-insensitively; no match leaves its tab
        // unchanged.
        if (!template.framePath.isNullOrEmpty()) {
            frameFragment.tagItems.find { category ->
                category.name.equals(
                    frameFragment.editActivity.selectedTabName,
                    true
                )
            }?.let { category ->
                frameFragment.onTagSelected(frameFragment.tagItems.indexOf(category))
            }
        }

        if (!template.effectPath.isNullOrEmpty()) {
            effectFragment.categories.find { category ->
                category.name.equals(
                    effectFragment.editActivity.selectedTabName,
                    true
                )
            }?.let { category ->
                effectFragment.onTagSelected(effectFragment.categories.indexOf(category))
            }
        }

        // The renderer keeps its own per-image durations, so both the default and every existing
        // item are updated before the images are reset.
        renderer.timePerImage = secondsPerImage.toFloat()
        renderer.imageItems.forEach { it.duration = secondsPerImage.toFloat() }
        showFramePreview()
        showEffectPreview()
        renderer.setImages(selectedImagePaths, transitionList)
        renderer.isDataChanged = true

        // Stopping first resets the position and releases the old player, so prepareAudio starts
        // the new template from tick 0.
        stopPlayback()

        prepareAudio()
        updateProExportIcon()
    }


    override fun onAdFullClicked() {
    }

    /**
     * Wires the tab strip, back, export, play, seek bar, quality and loading overlay controls.
     */
    override fun initListener() {
        subOptionAdapter?.onItemClick = l@{ posIndex: Int ->
            if (isDoubleClick() || posIndex < 0) return@l
            // Tapping the tab already shown does nothing.
            if (nameFragSubRecent != optionItems.get(posIndex).name) {
                // A name with no fragment mapped in findFragmentByName ignores the click without
                // changing the selection.
                val selectedFragment = findFragmentByName(optionItems.get(posIndex).name) ?: return@l
                when (selectedFragment) {
                    is MusicFragment -> {
                        AnalyticsLogger.Holder.search()
                            .logEvent2(AnalyticsEvent("EditScr_MusicTabs_Clicked", Bundle()))
                    }
                    is FragmentTemplate -> {
                        AnalyticsLogger.Holder.search()
                            .logEvent2(AnalyticsEvent("EditScr_ThemeTabs_Clicked", Bundle()))

                    }

                    is FragmentEffect -> {
                        AnalyticsLogger.Holder.search()
                            .logEvent2(AnalyticsEvent("EditTab_Effect_Clicked", Bundle()))
                    }

                    is FragmentFrame -> {
                        AnalyticsLogger.Holder.search()
                            .logEvent2(AnalyticsEvent("EditTab_Frame_Clicked", Bundle()))
                    }

                    is FragmentTransition -> {
                        AnalyticsLogger.Holder.search()
                            .logEvent2(AnalyticsEvent("EditTab_Transition_Clicked", Bundle()))
                    }
                    is DurationFragment -> {
                        AnalyticsLogger.Holder.search()
                            .logEvent2(AnalyticsEvent("EditTab_Duration_Clicked", Bundle()))
                    }
                    is FragmentBackground -> {
                        AnalyticsLogger.Holder.search()
                            .logEvent2(AnalyticsEvent("EditTab_BackGround_Clicked", Bundle()))
                    }
                }

                // Clears the previous selection and refreshes only the rows that changed before
                // marking the tapped one.
                for (optionItem in optionItems) {
                    if (optionItem.isSelected) {
                        optionItem.isSelected = false
                        subOptionAdapter?.notifyItemChanged(optionItems.indexOf(optionItem))
                    }
                }
                optionItems.get(posIndex).isSelected = true
                subOptionAdapter?.notifyItemChanged(posIndex)
                // Scrolls so a neighbour of the tapped tab stays visible. With the 7 tabs from
                // initData the half point is 3: tap 6 scrolls to 6, tap 4 scrolls to 5, tap 1
                // scrolls to 0 and tap 2 scrolls to 1. The posIndex == 2 case in this branch is
                // reached only when there are at most 5 tabs.
                if (posIndex >= (subOptionAdapter?.itemCount ?: 0) / 2) {
                    if (posIndex + 1 >= (subOptionAdapter?.itemCount ?: 0)) {
                        linearLayoutManagerSub.scrollToPosition(posIndex)
                    } else if (posIndex == 2) {
                        linearLayoutManagerSub.scrollToPosition(1)
                    } else {
                        linearLayoutManagerSub.scrollToPosition(posIndex + 1)
                    }
                } else if (posIndex - 1 < 0) {
                    linearLayoutManagerSub.scrollToPosition(posIndex)
                } else {
                    linearLayoutManagerSub.scrollToPosition(posIndex - 1)
                }
                // The old fragment is hidden before the new one is shown, then the new name is
                // recorded, so the next click compares against it.
                findFragmentByName(nameFragSubRecent)?.let { prevFragment ->
                    this@EditActivity.switchSubFragment(prevFragment, false)
                }
                this@EditActivity.switchSubFragment(selectedFragment, true)
                nameFragSubRecent = optionItems.get(posIndex).name
            }
        }
        binding.icBack.setOnClickListener(BackClickRouter(this, 5))
        animClickScaleView(binding.txtExport) {
            if (!isDoubleClick()) {
                // The loading overlay is shown on every export tap, including when the upgrade
                // dialog opens instead of an ad.
                binding.llLoadingAds.visibility = View.VISIBLE
                // Pro content or export settings beyond the free limits, without a purchase, lead
                // to the upgrade dialog instead of rendering.
                if (exceedsExportLimits() && !BillingManager.isPurchased()) {
                    AnalyticsLogger.Holder.search()
                        .logEvent2(AnalyticsEvent("EditScr_ExportIAP_Show", Bundle()))
                    val dialog = ProgressDialog(this)
                    // High quality means height above 720 or more than 30 fps; for example 1080 at
                    // 30 fps counts, while 720 at 30 fps does not.
                    val bigTime = resolutionHeight > 720 || fps > 30
                    val bigDura = secondsPerImage > maxSecondsPerImage
                    dialog.isHighQuality = bigTime
                    dialog.isLongDuration = bigDura
                    var showDiscountTemplate = false
                    // The template discount is offered only if both the screen flag and the
                    // selected template itself are pro.
                    if (isProTemplate) {
                        selectedTemplate?.let {
                            if (it.isPro) {
                                showDiscountTemplate = true
                            }
                        }
                    }
                    val showDiscountMusic = isMusicEdited
                    dialog.isProTemplate = showDiscountTemplate
                    dialog.isProMusic = showDiscountMusic
                    dialog.isProEffect = isEffectEdited
                    dialog.show(supportFragmentManager, dialog.tag)
                    dialog.onConfirmClick = UpgradeClickAction(this)
                    dialog.onContinueClick = ContinueClickAction
                    dialog.onSpaceClick = SpaceClickAction
                } else {
                    AnalyticsLogger.Holder.search().logEvent2(
                        AnalyticsEvent(
                            "Duration_DuraRen_String", Bundle().apply {
                                putString("DuraRen", secondsPerImage.toString())
                            })
                    )
                    AnalyticsLogger.Holder.search()
                        .logEvent2(AnalyticsEvent("EditScr_ExportRen_Clicked", Bundle()))
                    // Builds a single analytics string such as "(name)_(effect file)_(frame
                    // file)_(music)_(transition)_"; an empty path gives whatever
                    // getFileNameFromPath returns for it.
                    val itemName = StringBuffer()
                    itemName.append("($templateName)_")
                        .append("(${fileUtils.getFileNameFromPath(effectPath)})_")
                        .append("(${fileUtils.getFileNameFromPath(framePath)})_")
                        .append("(${musicTitle})_")
                        .append("(${transitionName})_")
                    if (LibraryMusic.useMusicLib) {
                        AnalyticsLogger.Holder.search().logEvent2(
                            AnalyticsEvent(
                                "MusicScr_LibRen_String", Bundle().apply {
                                    putString("LibRen", musicTitle)
                                })
                        )
                    } else {
                        AnalyticsLogger.Holder.search().logEvent2(
                            AnalyticsEvent(
                                "MusicScr_LocalRen_String", Bundle().apply {
                                    putString("LocalRen", musicTitle)
                                })
                        )
                    }
                    // Only the first background entry is looked at
                    val backgroundIterator = backgroundFragment.backgroundItems.iterator()
                    if (backgroundIterator.hasNext()) {
                        val item = backgroundIterator.next()
                        if (item.isSelected) {
                            AnalyticsLogger.Holder.search().logEvent2(
                                AnalyticsEvent(
                                    "BackGround_BGRen_Radius", Bundle().apply {
                                        putString("BGRen", item.name)
                                    })
                            )
                        }
                    }

                    AnalyticsLogger.Holder.search().logEvent2(
                        AnalyticsEvent(
                            "RenderScr_ItemName_String", Bundle().apply {
                                putString("ItemName", itemName.toString())
                            })
                    )

                    AnalyticsLogger.Holder.search()
                        .logEvent2(AnalyticsEvent("RenderDlg_Show", Bundle()))
                    AnalyticsLogger.Holder.search().logEvent2(
                        AnalyticsEvent(
                            "ResoBar_ResoRen_String", Bundle().apply {
                                putString("ResoRen", resolutionHeight.toString())
                            })
                    )

                    AnalyticsLogger.Holder.search().logEvent2(
                        AnalyticsEvent(
                            "FpsBar_FpsRen_Number", Bundle().apply {
                                putString("FpsRen", fps.toString())
                            })
                    )

                    AnalyticsLogger.Holder.search().logEvent2(
                        AnalyticsEvent(
                            "RenderDlg_Image_Number", Bundle().apply {
                                putString("Image", selectedImagePaths.size.toString())
                            })
                    )

                    AnalyticsLogger.Holder.search().logEvent2(
                        AnalyticsEvent(
                            "EditScr_EffectTagRen_String", Bundle().apply {
                                putString("EffectTagRen", effectTag)
                            })
                    )

                    AnalyticsLogger.Holder.search().logEvent2(
                        AnalyticsEvent(
                            "EditScr_FrameTagRen_String", Bundle().apply {
                                putString("FrameTagRen", frameTag)
                            })
                    )
                    AnalyticsLogger.Holder.search().logEvent2(
                        AnalyticsEvent(
                            "EditScr_TemplateTagRen_String", Bundle().apply {
                                putString("TemplateTagRen", selectedTabName)
                            })
                    )

                    // Preview and audio are stopped before the ad flow or the share screen begins.
                    stopPlayback()
                    // The three strategies differ only in the handler given to jobLoadAds. In
                    // each, buyers skip ads and go straight to openShareScreen, and the job's
                    // cancelled flag is cleared before starting so an earlier cancel does not
                    // block it.
                    if (adsEditOption.equals("1", false)) {
                        if (!BillingManager.isPurchased()) {
                            binding.llLoadingAds.visibility = View.VISIBLE
                            this.jobLoadAds.cancelled = false
                            this.jobLoadAds.startJob(InterstitialFirstAdHandler(this))
                        } else {
                            openShareScreen()
                        }
                    } else if (adsEditOption.equals("2", false)) {
                        if (!BillingManager.isPurchased()) {
                            binding.llLoadingAds.visibility = View.VISIBLE
                            this.jobLoadAds.cancelled = false
                            this.jobLoadAds.startJob(GaMobFirstAdHandler(this))
                        } else {
                            openShareScreen()
                        }
                    } else {
                        if (!BillingManager.isPurchased()) {
                            binding.llLoadingAds.visibility = View.VISIBLE
                            this.jobLoadAds.cancelled = false
                            this.jobLoadAds.startJob(CrossInterAdHandler(this))
                        } else {
                            openShareScreen()
                        }
                    }
                }
            }
        }
        binding.imgPlay.setOnClickListener(ContinueClickListener(this, 5))
        binding.progressVidTime.setOnSeekChangeListener(object : OnSeekChangeListener {
            // Dragging pauses without resetting, so the position and isPlaying survive until the
            // drag ends.
            override fun onStartTrackingTouch(seekBar: IndicatorSeekBar) {
                pausePlayback()
            }

            override fun onStopTrackingTouch(seekBar: IndicatorSeekBar) {
                // Position in ticks over all images at the current seconds per image
                val totalFrames = secondsPerImage * 30 * imageCount
                val progress = seekBar.progress
                // Maps percent back to ticks: with 300 total ticks, progress 40 gives 40 * 300 /
                // 100 = 120, shown as 4 seconds.
                playbackPosition = ((progress.toFloat() * totalFrames) / 100).roundToInt()
                binding.txtTime.text = timeFormatter!!.formatTime(playbackPosition / 30)
                updateSeekProgress(playbackPosition)
                // Resumes audio at the new tick, since pausePlayback cleared isRunning.
                startPlayback()
            }
            override fun onSeeking(seekParams: SeekParams) {
            }
        })
        binding.txtQuality.setOnClickListener(ClickRouter(this, 7))
        binding.llLoadingAds.setOnClickListener(ActionClickListener(3))
    }

    /**
     * Final step of every export path: it cleans up the ad state and opens ShareActivity with the
     * render settings.
     */
    fun openShareScreen() {
        if (!isBoughIAP) {
            binding.layoutAds.visibility = View.VISIBLE
        }
        // The banner placement is tracked only if it has not been reported yet and the user is
        // still on this screen.
        if (!isPostTrackingShow && !isLeftScreen) {
            postTracking(
                "videomaker_banner_placeholder",
                appCross, binding.viewCross.namePlaceCross
            )
        }
        // Cancelling the ad job and setting its flag stops any pending ad handler from running
        // after the share screen opens.
        jobLoadAds.cancelJob()
        jobLoadAds.cancelled = true
        // ShareActivity may use the player view, so the renderer is re-attached when this screen
        // resumes.
        needsPlayerRefresh = true
        binding.progressVidTime.setProgress(0F)
        binding.txtTime.text = "00:00"
        val intent = Intent(this, ShareActivity::class.java)
        intent.apply {
            // Music, effect and frame extras are added only when present; the receiver sees a
            // missing key rather than an empty path.
            if (hasMusic()) {
                putExtra("EXTRA_MUSIC_PATH", musicPath)
            }
            if (effectPath != "") {
                putExtra("EXTRA_EFFECT_PATH", effectPath)
            }
            if (framePath != "") {
                putExtra("EXTRA_FRAME_PATH", framePath)
            }
            putExtra("EXTRA_FPS_RENDER", fps)
            putExtra("EXTRA_VIDEO_WIDTH", videoWidth)
            putExtra("EXTRA_VIDEO_HEIGHT", videoHeight)
            // Length in ms, as ShareActivity compares it with the music's duration; duration is
            // the seconds per image.
            videoLengthSec = secondsPerImage * imageCount
            putExtra("EXTRA_VIDEO_LENGTH", videoLengthSec * 1000)
            putExtra("EXTRA_VIDEO_DURATION", secondsPerImage)
            binding.llLoadingAds.visibility = View.GONE
        }
        startActivity(intent, null)

        // Logged only when a template has been selected.
        selectedTemplate?.let {
            AnalyticsLogger.Holder.search().logEvent2(
                AnalyticsEvent(
                    "EditScr_TempEditRender_String", Bundle().apply {
                        putString("TempEditRender", selectedTemplate?.name)
                    })
            )
        }
        AnalyticsLogger.Holder.search().logEvent2(
            AnalyticsEvent(
                "ResoBar_ResoRenOK_String", Bundle().apply {
                    putString("ResoRenOK", resolutionHeight.toString())
                })
        )

        AnalyticsLogger.Holder.search().logEvent2(
            AnalyticsEvent(
                "FpsBar_FpsRenOK_Number", Bundle().apply {
                    putString("FpsRenOK", fps.toString())
                })
        )

        AnalyticsLogger.Holder.search().logEvent2(
            AnalyticsEvent(
                "RenderDlg_ImageOk_Number", Bundle().apply {
                    putString("ImageOk", imageCount.toString())
                })
        )

        AnalyticsLogger.Holder.search().logEvent2(
            AnalyticsEvent(
                "RenderDlg_Sok_Number", Bundle().apply {
                    putString("Sok", (secondsPerImage * imageCount).toString())
                })
        )
    }

    /**
     * If the interstitial cannot be shown, a loaded cross interstitial is used while the user is
     * still on screen; otherwise, or for buyers, export goes straight on.
     */
    override fun onAdsShowFail() {
        if (!BillingManager.isPurchased()) {
            if (appCross != null && binding.layoutCrossInter.childCount > 0 && !isLeftScreen) {
                showCrossInter()
            } else openShareScreen()
        } else {
            openShareScreen()
        }
    }

    /**
     * A full-screen ad replaces any cross-interstitial overlay on show.
     */
    override fun onAdsFullShow() {
        binding.layoutCrossInter.visibility = View.GONE
    }

    /**
     * Closing the ad always continues the export.
     */
    override fun onAdClosed() {
        binding.llLoadingAds.visibility = View.VISIBLE
        openShareScreen()
    }

    /**
     * Full reset: the renderer stops, audio is released, the ticker is cancelled, and the position
     * and both flags return to zero and false. The next start therefore begins from tick 0.
     */
    fun stopPlayback() {
        renderer.stop()
        mediaPlayer.release()
        mainHandler.removeCallbacksAndMessages(null)
        isRunning = false
        playbackPosition = 0
        isPlaying = false
        binding.imgPlay.setImageResource(R.drawable.ic_play)
    }
    /**
     * Unlike stopPlayback, this keeps playbackPosition and isPlaying, and the renderer keeps
     * running, so startPlayback resumes at the same tick.
     */
    fun pausePlayback() {
        AnalyticsLogger.Holder.search()
            .logEvent2(AnalyticsEvent("EditScr_Pause", Bundle()))
        isRunning = false
        mediaPlayer.release()
        mainHandler.removeCallbacksAndMessages(null)
        binding.imgPlay.setImageResource(R.drawable.ic_play)
    }

    /**
     * Copies a template's paths, names and transitions into the editor state without restarting
     * playback.
     */
    fun applyTemplateSettings(itemTemplate: ItemTemplateEdit) {
        isProTemplate = itemTemplate.isPro
        selectedTemplate = itemTemplate

        // Missing paths become empty strings, which the share extras and the frame and effect
        // selection treat as none.
        framePath = itemTemplate.framePath ?: ""
        effectPath = itemTemplate.effectPath ?: ""
        musicPath = itemTemplate.musicPath ?: ""
        var musicFileName = ""
        // For example, a track path ending in temp_007_my_baby.aac sets musicTitle to the name
        // getFileNameFromPath returns for it.
        if (!itemTemplate.musicPath.isNullOrEmpty()) {
            musicFileName = fileUtils.getFileNameFromPath(itemTemplate.musicPath!!) ?: ""
        }
        musicTitle = musicFileName
        templateName = itemTemplate.name ?: "Unknown"
        // A thumbnail other than ic_customize marks a real template whose own thumbnail is shown
        // as music info. The customize entry keeps the user's current music thumbnail, or the
        // local-music icon when none is set.
        if (itemTemplate.resIdThumbnail?.toInt() != R.drawable.ic_customize) {
            isTemplateApplied = true
            thumbnailSource = itemTemplate.resIdThumbnail ?: itemTemplate.thumbnail_file
            musicFragment.showMusicInfo(
                itemTemplate.resIdThumbnail ?: itemTemplate.thumbnail_file, false
            )
        } else {
            musicFragment.showMusicInfo(
                musicThumbnail ?: R.drawable.ic_music_local,
                true
            )
        }
        // A template without transitions gets a new random list, assigned rather than filled in
        // place. This matters because initData gives every built-in template the same
        // emptyTransitions instance, so each one keeps its own list after the first use.
        if (itemTemplate.arrTransition.size == 0) {
            TransitionSet()
            val defaultTransitions = ArrayList<ItemTransition>()
            if (defaultTransitions.size == 0) {
                TransitionSet.fillRandomTransitions(defaultTransitions)
            }
            itemTemplate.arrTransition = defaultTransitions
            // In the transition tab only the entry with type -1 stays selected, with every row
            // refreshed.
            if (transitionFragment.items.size > 0) {
                for (i in 0..< transitionFragment.items.size) {
                    transitionFragment.items[i].isSelected =
                        transitionFragment.items[i].type == -1
                    transitionFragment.adapter?.notifyItemChanged(i)
                }
            }
        }
        transitionList = itemTemplate.arrTransition
        updateProExportIcon()
    }

    /**
     * The pro badge shows when any pro template, pro music or edited effect is in use and nothing
     * has been bought.
     */
    fun updateProExportIcon() {
        val isProContent = isProTemplate || isMusicEdited || isEffectEdited
        if (!BillingManager.isPurchased() && isProContent) {
            showProExport()
        } else {
            hideProExport()
        }
    }

    /**
     * When hasUnsavedChanges reports edits, turns the current paths into the template fragment's
     * custom entry and selects it.
     */
    fun syncTemplateSelection() {
        templateFragment.let { template ->
            if (hasUnsavedChanges()) {
                template.prepareCustomTemplate()
                val transitionIndex = 0

                // A previously applied real template passes its thumbnail and title on as the
                // music info of the custom entry.
                if (template.editActivity.isTemplateApplied) {
                    template.editActivity.musicThumbnail = template.editActivity.thumbnailSource
                    template.editActivity.musicName = template.editActivity.musicTitle
                }
                template.editActivity.isTemplateApplied = false
                template.itemTempCustomize.effectPath = template.editActivity.effectPath
                template.itemTempCustomize.framePath = template.editActivity.framePath
                template.itemTempCustomize.musicPath = template.editActivity.musicPath
                template.itemTempCustomize.isPro = false
                template.itemTempCustomize.isSelected = true
                // The custom entry goes at index 1, right after the None entry, and is added only
                // once to both the fragment's list and templateList; afterwards only that row is
                // refreshed.
                if (!template.templates.contains(template.itemTempCustomize)) {
                    template.templates.add(1, template.itemTempCustomize)
                    template.templateAdapter?.notifyItemInserted(1)
                    template.templateAdapter?.notifyItemRangeChanged(
                        1,
                        template.templates.size - 1
                    )
                    if (!template.editActivity.templateList.contains(template.itemTempCustomize)) {
                        template.editActivity.templateList.add(transitionIndex + 1, template.itemTempCustomize)
                    }
                } else {
                    template.templateAdapter?.notifyItemChanged(transitionIndex + 1)
                }
                // The custom entry is never pro, so the badge is recomputed from the music and
                // effect flags alone.
                template.editActivity.selectedTemplate = template.itemTempCustomize
                template.editActivity.isProTemplate = false
                template.editActivity.updateProExportIcon()
                template.editActivity.musicFragment.setMusic(
                    template.editActivity.musicThumbnail,
                    template.editActivity.musicName
                )
            }
        }
    }

    /**
     * Renderer resources are freed before the activity finishes.
     */
    override fun finish() {
        renderer.release()
        super.finish()
    }

    /**
     * Shows the cross banner in place of the regular banner.
     */
    fun showBannerCross() {
        postTracking(
            null, null,
            binding.viewCross.namePlaceCross
        )
        binding.viewAds.visibility = View.GONE
        // The failure flag makes onInternetConnected retry the regular banner later.
        isBannerOrNativeFailLoad = true
        binding.viewCross.visibility = View.VISIBLE
        binding.viewAds.removeAllViews()
    }

    /**
     * Preloads the cross interstitial into layoutCrossInter, only online and without a purchase.
     * onAdsShowFail checks whether that layout has a child to decide if it can show it.
     */
    fun loadCrossInter() {
        if (permissionUtils.isNetworkConnected(this) && !isBoughIAP) {
            adsCrossViewModel.loadAdsInterstitialCross(
                this,
                "videomaker_interstitial_placeholder", "VideoTemPlate_EditScr_Interstitial_Render"
            ) { view: ViewCrossInterstitialApi?, appModel: AppModel? ->
                if (view != null && appModel != null) {
                    appCrossInter = appModel
                    view.setOnCloseAds(HideCrossInterAction(this))
                    // Any earlier cross view is removed, so the layout holds at most one.
                    binding.layoutCrossInter.removeAllViews()
                    binding.layoutCrossInter.addView(view)
                }
            }
        }
    }

    /**
     * isLeftScreen blocks cross-ad tracking and the cross interstitial while the screen is in the
     * background.
     */
    override fun onPause() {
        super.onPause()
        isLeftScreen = true
    }

    override fun onResume() {
        super.onResume()
        AnalyticsLogger.Holder.search().logEvent2(AnalyticsEvent("EditScr_View", Bundle()))
        isLeftScreen = false
        // Re-attaches the renderer once after the share screen.
        if (needsPlayerRefresh) {
            binding.previewVideo.setVideo(renderer)
            needsPlayerRefresh = false
        }
        // The banner placement is tracked on resume until it has been reported once.
        if (!isPostTrackingShow) {
            postTracking(
                "videomaker_banner_placeholder",
                appCross, binding.viewCross.namePlaceCross
            )
        }
    }

    /**
     * Audio and ticker stop whenever the screen leaves view, and the position is kept.
     */
    override fun onStop() {
        super.onStop()
        pausePlayback()
    }

    /**
     * Back first closes a visible cross interstitial; only a second press leaves the screen.
     */
    override fun onBackPressed() {
        if (binding.layoutCrossInter.visibility == View.VISIBLE) {
            binding.layoutCrossInter.visibility = View.GONE
        } else {
            super.onBackPressed()
        }
    }

    /**
     * Shows the cross interstitial over the screen and hides the banner area.
     */
    fun showCrossInter() {
        jobLoadAds.cancelled = true
        jobLoadAds.cancelJob()
        // Tracking is reported only when the overlay goes from hidden to visible, so repeated
        // calls count once.
        if (binding.layoutCrossInter.visibility != View.VISIBLE) {
            postTracking(
                "videomaker_interstitial_placeholder", appCross,
                "VideoTemPlate_EditScr_Interstitial_Render"
            )
            binding.layoutCrossInter.visibility = View.VISIBLE
        }
        binding.layoutAds.visibility = View.INVISIBLE
    }

    /**
     * On reconnection, remote config is re-read and failed ads are requested again.
     */
    override fun onInternetConnected() {
        getValueFromRemoteConfig()
        if (interstitialAdUtil?.isLoadFailed() == true) {
            loadCrossInter()
            loadAdsInter("ca-app-pub-0000000000000000/0000000001")
            // The extra interstitial is preloaded only for strategies other than "1" and "2", the
            // same rule initView uses.
            if (!adsEditOption.equals("1", false)
                && !adsEditOption.equals("2", false)
            ) {
                loadAdsInterGaMob("/0000000,0000000000/0000000000000")
            }
            if (!isBoughIAP) {
                AnalyticsLogger.Holder.search().logEvent2(
                    AnalyticsEvent(
                        "RequestAds_IDreconnect_String", Bundle().apply {
                            putString("IDreconnect", "ca-app-pub-0000000000000000/0000000001")
                        })
                )
            }
        }
        // The banner is retried only after an earlier banner or native load failed.
        if (isBannerOrNativeFailLoad) {
            loadAdsBanner()
            if (!isBoughIAP) {
                AnalyticsLogger.Holder.search().logEvent2(
                    AnalyticsEvent(
                        "RequestAds_IDreconnect_String", Bundle().apply {
                            putString("IDreconnect", "ca-app-pub-0000000000000000/0000000002")
                        })
                )
            }
        }
    }

    /**
     * Runs off the main thread after the background tab stopped playback: the photos are blurred
     * with the new radius as they are loaded again, then the preview restarts.
     */
    fun applyBlurBackground(radius: Int) {
        renderer.filterSettings.value.radius = radius
        runOnUiThread {
            renderer.recycleBitmaps()
            binding.progressLayout.visibility = View.GONE
            prepareAudio()
        }
    }

    fun showProExport() {
        binding.icProExport.visibility = View.VISIBLE
    }

    fun hideProExport() {
        binding.icProExport.visibility = View.GONE
    }

    override fun viewBinding(): EditActivityBinding {
        return EditActivityBinding.inflate(layoutInflater)
    }

    override fun beforeOnCreate() {
    }

    /**
     * Maps a localized tab name to its fragment. Unknown names give null.
     */
    fun findFragmentByName(name: String): BaseFragment<*>? =
        when (name) {
            getString(R.string.theme) -> {
                templateFragment
            }

            getString(R.string.music) -> {
                musicFragment
            }

            // The edit entry stands for the last shown sub-tab, or the effect tab when none has
            // been recorded.
            getString(R.string.edit) -> {
                if (nameFragSubRecent.isEmpty()) {
                    effectFragment
                } else {
                    findFragmentByName(nameFragSubRecent)
                }
            }

            getString(R.string.transition) -> {
                transitionFragment
            }

            getString(R.string.effect) -> {
                effectFragment
            }

            getString(R.string.frame) -> {
                frameFragment
            }
            getString(R.string.duration) -> {
                durationFragment
            }
            getString(R.string.background) -> {
                backgroundFragment
            }

            else -> null
        }


    /**
     * Shows or hides a tab fragment in the shared container and logs the tab shown.
     */
    fun switchSubFragment(sampleFragment: BaseFragment<*>, backwardsOrReverse: Boolean) {
        if (sampleFragment is MusicFragment) {
            AnalyticsLogger.Holder.search().logEvent2(AnalyticsEvent("EditScr_MusicTab_Show", Bundle()))
        } else if (sampleFragment is FragmentEffect) {
            AnalyticsLogger.Holder.search().logEvent2(AnalyticsEvent("EditTab_Effect_Show", Bundle()))
        } else if (sampleFragment is FragmentFrame) {
            AnalyticsLogger.Holder.search().logEvent2(AnalyticsEvent("EditTab_Frame_Show", Bundle()))
        } else if (sampleFragment is FragmentTransition) {
            AnalyticsLogger.Holder.search().logEvent2(AnalyticsEvent("EditTab_Transition_Show", Bundle()))
        } else if (sampleFragment is DurationFragment) {
            AnalyticsLogger.Holder.search().logEvent2(AnalyticsEvent("EditTab_Duration_Show", Bundle()))
        } else if (sampleFragment is FragmentBackground) {
            AnalyticsLogger.Holder.search().logEvent2(AnalyticsEvent("EditTab_BackGround_Show", Bundle()))
        }
        supportFragmentManager.beginTransaction().apply {
            // Slide animations play when showing and hiding; no animations are set for back-stack
            // pops.
            setCustomAnimations(R.anim.slide_in_up, R.anim.slide_out_up, 0, 0)
            // A fragment not yet added is added regardless of the flag, so it becomes visible;
            // initView relies on this to show the transition tab first.
            if (sampleFragment.isAdded) {
                if (backwardsOrReverse) {
                    show(sampleFragment)
                } else {
                    hide(sampleFragment)
                }
            } else {
                add(R.id.fragment, sampleFragment)
            }
        }.commit()
    }

    /**
     * Reads the ad strategy, starts ad loading, sets up the tab strip and attaches the renderer
     * with random transitions.
     */
    override fun initView() {
        // A missing preference defaults to strategy "1"; sharedPreferences must be available here.
        adsEditOption = sharedPreferences!!.getString("ads_edit_options", "1")
        AnalyticsLogger.Holder.search().logEvent2(AnalyticsEvent("EditScr_Show", Bundle()))

        AnalyticsLogger.Holder.search().logEvent2(
            AnalyticsEvent(
                "EditScr_StatusInternet_String", Bundle().apply {
                    putString("StatusInternet", if (permissionUtils.isNetworkConnected(this@EditActivity)) {
                        "Yes"
                    } else {
                        "No"
                    })
                })
        )

        loadAdsBanner()
        loadCrossInter()
        loadAdsInter("ca-app-pub-0000000000000000/0000000001")
        if (!adsEditOption.equals("1", false) &&
            !adsEditOption.equals("2", false)) {
            loadAdsInterGaMob("/0000000,0000000000/0000000000000")
        }
        changeStatusBarColor(this, R.color.color_161518, true)
        // The transition tab is the first one shown, which matches the entry marked selected in
        // initData.
        switchSubFragment(transitionFragment, false)
        nameFragSubRecent = getString(R.string.transition)
        // The layout manager and adapter are set before any click can scroll the strip.
        linearLayoutManagerSub = LinerManager(this)
        subOptionAdapter = OptionAdapter(this, optionItems)
        binding.rclSubOptionEdit.adapter = subOptionAdapter
        binding.rclSubOptionEdit.layoutManager = linearLayoutManagerSub
        timeFormatter = TimeFormatter()
        // The total time is secondsPerImage * imageCount seconds, since the * 30 and / 30 cancel;
        // for example 2 * 5 = 10 seconds.
        binding.txtTimeTotal.text = timeFormatter?.formatTime((secondsPerImage * 30 * imageCount) / 30)
        TransitionSet()
        val transitionList = ArrayList<ItemTransition>()
        // The list is always empty here, so every start gets a random transition set.
        if (transitionList.size == 0) {
            TransitionSet.fillRandomTransitions(transitionList)
        }
        this.transitionList = transitionList
        // The renderer is set up before images are given to it and marked changed.
        renderer.setup(
            application,
            transitionListUtil
        )
        renderer.setImages(selectedImagePaths, this.transitionList)
        renderer.isDataChanged = true
        showFramePreview()
        showEffectPreview()
        // Deferred with post until the preview view is attached and measured, so setVideo does not
        // run on an unlaid view.
        binding.previewVideo.post {
            binding.previewVideo.setVideo(renderer)
        }
    }

    /**
     * Loads the regular banner, with the cross banner as a fallback. Buyers get the whole ad area
     * hidden.
     */
    fun loadAdsBanner() {
        if (!isBoughIAP) {
            if (permissionUtils.isNetworkConnected(this)) {
                BannerAdLoader(this,
                    object : BannerAdLoader.BannerAdCallback {
                        // A loaded banner replaces the cross banner and clears the failure flag.
                        override fun onBannerAdmobAdsLoaded(
                            adview: AdView,
                        ) {
                            resetTracking()
                            binding.viewAds.visibility = View.VISIBLE
                            binding.viewCross.visibility = View.GONE
                            isBannerOrNativeFailLoad = false
                            binding.viewAds.removeAllViews()
                            binding.viewAds.addView(adview)
                        }

                        // On failure a cross banner is requested for the same placement.
                        override fun onBannerAdmobAdsLoadFail() {
                            adsCrossViewModel.loadAdsBannerCross(
                                this@EditActivity,
                                "videomaker_banner_placeholder",
                                binding.viewCross.namePlaceCross,
                                BannerAdCallback(this@EditActivity)
                            )
                        }
                    }).loadBanner("ca-app-pub-0000000000000000/0000000002")
            } else {
                showBannerCross()
            }
        } else {
            binding.layoutAds.visibility = View.GONE
        }
    }

    override fun observable() {
    }

    /**
     * Builds the photo list, the tab entries and the template catalogue, then applies the first
     * selected template.
     */
    override fun initData() {
        binding.viewCross.namePlaceCross = "Banner Screen Edit"
        selectedTabName = getString(R.string.featured)

        // The intent must carry EXTRA_LIST_IMAGE; a missing extra makes the cast to a non-null
        // list throw.
        selectedImagePaths = intent?.getStringArrayListExtra("EXTRA_LIST_IMAGE") as ArrayList<String>
        imageCount = selectedImagePaths.size
        // Cleared first so a repeated call does not duplicate tabs. The order here is the display
        // order the click handler indexes into.
        optionItems.clear()
        optionItems.add(OptionEditModel(getString(R.string.transition), R.drawable.ic_transition, true))
        optionItems.add(OptionEditModel(getString(R.string.music), R.drawable.ic_option_music, false))
        optionItems.add(OptionEditModel(getString(R.string.effect), R.drawable.ic_effect, false))
        optionItems.add(OptionEditModel(getString(R.string.frame), R.drawable.ic_frame, false))
        optionItems.add(OptionEditModel(getString(R.string.duration), R.drawable.ic_duration, false))
        optionItems.add(OptionEditModel(getString(R.string.background), R.drawable.ic_background, false))
        optionItems.add(OptionEditModel(getString(R.string.theme), R.drawable.ic_option_template_selected, false))


        val tempList = arrayListOf<ItemTemplateEdit>()
        // This one empty list is shared by all built-in templates; applyTemplateSettings replaces
        // it per template rather than filling it.
        val emptyTransitions = arrayListOf<ItemTransition>()
        val trans = TransitionSet().list


        tempList.apply {
            add(
                ItemTemplateEdit(
                    R.drawable.thumb_03,
                    "Birthday 03",
                    false,
                    fileUtils.getTrackFolder(this@EditActivity) + "/temp_003_happy_birthday.aac",
                    fileUtils.getEffectFolder(this@EditActivity) + "/effect_03.json",
                    fileUtils.getFrameFolder(this@EditActivity) + "/frame_03.json",
                    emptyTransitions
                )
            )
            add(
                ItemTemplateEdit(
                    R.drawable.thumb_04,
                    "Birthday 04",
                    false,
                    fileUtils.getTrackFolder(this@EditActivity) + "/temp_004_it_is_your_birthday.aac",
                    fileUtils.getEffectFolder(this@EditActivity) + "/effect_04.json",
                    fileUtils.getFrameFolder(this@EditActivity) + "/frame_04.json",
                    emptyTransitions
                )
            )
            add(
                ItemTemplateEdit(
                    R.drawable.thumb_05,
                    "Love 05",
                    false,
                    fileUtils.getTrackFolder(this@EditActivity) + "/temp_005_your_love.aac",
                    fileUtils.getEffectFolder(this@EditActivity) + "/effect_05.json",
                    fileUtils.getFrameFolder(this@EditActivity) + "/frame_05.json",
                    emptyTransitions
                )
            )
            add(
                ItemTemplateEdit(
                    R.drawable.thumb_07,
                    "Love 07",
                    false,
                    fileUtils.getTrackFolder(this@EditActivity) + "/temp_007_my_baby.aac",
                    fileUtils.getEffectFolder(this@EditActivity) + "/effect_07.json",
                    fileUtils.getFrameFolder(this@EditActivity) + "/frame_07.json",
                    emptyTransitions
                )
            )
            add(
                ItemTemplateEdit(
                    R.drawable.thumb_08,
                    "Birthday 08",
                    false,
                    fileUtils.getTrackFolder(this@EditActivity) + "/temp_008_my_birthday.aac",
                    fileUtils.getEffectFolder(this@EditActivity) + "/effect_08.json",
                    fileUtils.getFrameFolder(this@EditActivity) + "/frame_08.json",
                    emptyTransitions
                )
            )
            add(
                ItemTemplateEdit(
                    R.drawable.thumb_10,
                    "Halloween 10",
                    false,
                    fileUtils.getTrackFolder(this@EditActivity) + "/temp_010_dark_night.aac",
                    fileUtils.getEffectFolder(this@EditActivity) + "/effect_10.json",
                    fileUtils.getFrameFolder(this@EditActivity) + "/frame_10.json",
                    emptyTransitions
                )
            )
            add(
                ItemTemplateEdit(
                    R.drawable.thumb_13,
                    "Love 13",
                    false,
                    fileUtils.getTrackFolder(this@EditActivity) + "/temp_013_love_rnb.aac",
                    fileUtils.getEffectFolder(this@EditActivity) + "/effect_13.json",
                    fileUtils.getFrameFolder(this@EditActivity) + "/frame_13.json",
                    emptyTransitions
                )
            )
        }

        // Downloaded templates are folders under filesDir/template_downloaded; empty folders and
        // plain files are skipped.
        val sdcard = "${filesDir}/template_downloaded/"
        val directory = File(sdcard)
        if (directory.exists() && directory.isDirectory) {
            if ((directory.listFiles()?.size ?: 0) > 0) {
                directory.listFiles()!!.forEach {
                    val tempName = it.name
                    if (it.isDirectory && (it.listFiles()?.size ?: 0) > 0) {
                        val itemTemplate = ItemTemplateEdit()
                        // A folder name containing "_pro" marks a pro template. For example,
                        // summer_party_pro becomes the name "summer party".
                        if (tempName.contains("_pro")) {
                            itemTemplate.isPro = true
                            itemTemplate.name =
                                tempName.replace(
                                    "_pro",
                                    ""
                                ).replace('_', ' ')
                        } else {
                            itemTemplate.name = tempName.replace('_', ' ')
                        }
                        var checkData = false
                        // Each non-empty subfolder named effect, frame, track or thumbnail gives
                        // one path: the first entry listFiles returns, whose order the File API
                        // does not define.
                        it.listFiles()!!.forEach { assets ->
                            if (assets.isDirectory && (assets.listFiles()?.size
                                    ?: 0) > 0 && assets.name == "effect"
                            ) {
                                itemTemplate.effectPath = assets.listFiles()!![0].path
                                checkData = true
                            } else if (assets.isDirectory && (assets.listFiles()?.size
                                    ?: 0) > 0 && assets.name == "frame"
                            ) {
                                itemTemplate.framePath = assets.listFiles()!![0].path
                                checkData = true
                            } else if (assets.isDirectory && (assets.listFiles()?.size
                                    ?: 0) > 0 && assets.name == "track"
                            ) {
                                itemTemplate.musicPath = assets.listFiles()!![0].path
                                checkData = true
                            } else if (assets.isDirectory && (assets.listFiles()?.size
                                    ?: 0) > 0 && assets.name == "thumbnail"
                            ) {
                                itemTemplate.thumbnail_file = assets.listFiles()!![0].path
                                checkData = true
                            }
                        }
                        // A folder is kept only if at least one of the four asset folders was
                        // found.
                        if (checkData) {
                            tempList.add(itemTemplate)
                        }
                    }
                }
            }
        }
        // Built-in and downloaded templates are shuffled together, and then the None entry is
        // pinned at index 0, which the custom template logic assumes.
        Collections.shuffle(tempList)
        tempList.add(
            0,
            ItemTemplateEdit(
                R.drawable.ic_none_item, getString(R.string.none),
                false, "", "", "", trans
            )
        )
        this@EditActivity.templateList = tempList
        filteredTemplates = ArrayList(tempList)
        // Only the first selected template is applied, and the loop then breaks.
        for (i in 0..<filteredTemplates.size) {
            val itemTemplate = filteredTemplates[i]
            if (filteredTemplates[i].isSelected) {
                applyTemplateSettings(itemTemplate)

                frameFragment.apply {
                    if (frameItems.size > 0 && view != null) {
                        // Frame selection is synced only when the frame fragment has items and a
                        // view. An empty path selects the None row at 0; otherwise rows whose path
                        // matches are selected and others are cleared.
                        if (editActivity.framePath == "") {
                            for (i in 1..<frameItems.size) {
                                (frameItems[i]).let {
                                    it.isSelected = false
                                }
                                frameAdapter?.notifyItemChanged(i)
                            }
                            (frameItems[0]).let {
                                it.isSelected = true
                            }
                            frameAdapter?.notifyItemChanged(0)
                        } else {
                            // Only rows whose state changes are refreshed.
                            for (i in 0..<frameItems.size) {
                                (frameItems[i]).let {
                                    if (it.path.equals(editActivity.framePath, false)) {
                                        it.isSelected = true
                                        frameAdapter?.notifyItemChanged(i)
                                    } else if (it.isSelected) {
                                        it.isSelected = false
                                        frameAdapter?.notifyItemChanged(i)
                                    }
                                }
                            }
                        }
                    }
                }

                // Same selection sync for the effect fragment, by effectPath.
                effectFragment.apply {
                    if (items.size > 0 && view != null) {
                        if (editActivity.effectPath == "") {
                            for (i in 1..<items.size) {
                                (items[i]).let {
                                    it.isSelected = false
                                }
                                effectAdapter?.notifyItemChanged(i)
                            }
                            (items[0]).let {
                                it.isSelected = true
                            }
                            effectAdapter?.notifyItemChanged(0)
                        } else {
                            for (i in 0..<items.size) {
                                (items[i]).let {
                                    if (it.path.equals(editActivity.effectPath, false)) {
                                        it.isSelected = true
                                        effectAdapter?.notifyItemChanged(i)
                                    } else if (it.isSelected) {
                                        it.isSelected = false
                                        effectAdapter?.notifyItemChanged(i)
                                    }
                                }
                            }
                        }
                    }
                }

                break
            }
        }
        // musicPath ends as this bundled track whatever the loop above set.
        musicPath =  "${fileUtils.getTrackFolder(this@EditActivity)}/temp_007_my_baby.aac"
    }

    /**
     * Handles the music picker's result: on OK it stores the new music and restarts the preview,
     * and on cancel it resumes where it paused.
     */
    private fun onActivityResultForEdit(isProperlyResult: Boolean, musicDataIntent: Intent?) {
        if (isProperlyResult) {

            // Thumbnail of the chosen music: a path, a bitmap or a drawable id
            val thumbMusic = when {
                musicDataIntent?.getStringExtra("EXTRA_THUMB_MUSIC_PATH") != null -> {
                    musicDataIntent.getStringExtra("EXTRA_THUMB_MUSIC_PATH")
                }

                // The same key is tried as a string, then as a Bitmap, then as a drawable id.
                musicDataIntent?.getParcelableExtra<Bitmap>("EXTRA_THUMB_MUSIC_PATH") != null -> {
                    musicDataIntent.getParcelableExtra("EXTRA_THUMB_MUSIC_PATH")
                }

                // Fall back to the drawable id, ic_music_local by default
                musicDataIntent != null -> {
                    musicDataIntent.getIntExtra(
                        "EXTRA_THUMB_MUSIC_PATH", R.drawable.ic_music_local
                    )
                }

                else -> null
            }


            // An OK result must include EXTRA_SUB_MUSIC, otherwise the not-null assertion throws.
            musicPath = musicDataIntent?.getStringExtra("EXTRA_SUB_MUSIC")!!
            musicThumbnail = thumbMusic
            // Clearing this before the template sync keeps it from copying the old template's
            // thumbnail and title over the music just chosen.
            isTemplateApplied = false
            // Sync the template selection with the chosen music
            syncTemplateSelection()
            // The name is stored after the sync, so any setMusic call inside the sync uses the
            // previous name, and the next line then shows the new one.
            musicName = musicDataIntent.getStringExtra("EXTRA_MUSIC_NAME")
            musicFragment.setMusic(thumbMusic, musicName)
            val interAds = interstitialAdUtil
            // A failed interstitial is requested again, but only while online.
            if (interAds?.isLoadFailed() == true && permissionUtils.isNetworkConnected(this)) {
                loadCrossInter()
                loadAdsInter("ca-app-pub-0000000000000000/0000000001")
            }
            // Stop before prepareAudio so the new music starts from tick 0 with the frames.
            stopPlayback()

            prepareAudio()
        } else {
            startPlayback()
        }
    }

    /**
     * Handles the render ad or purchase result: success hides both pro badges, and anything else
     * resumes playback.
     */
    private fun onActivityResultForRenderAd(isProperlyResult: Boolean) {
        if (isProperlyResult) {
            // On success hide the pro badges
            hideProExport()
            // Reaches into the duration fragment's binding, so that fragment must have its view at
            // this point.
            durationFragment.binding.llPro.visibility = View.INVISIBLE
            return
        }

        // Otherwise resume playback
        startPlayback()
    }

    /**
     * Request 1102 is the music picker and 1103 the render flow; any other code is ignored.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        when (requestCode) {
            1102 -> onActivityResultForEdit(resultCode == RESULT_OK, data)
            1103 -> onActivityResultForRenderAd(resultCode == RESULT_OK)
        }
    }

    /**
     * Removes this activity's observers from both view model streams.
     */
    override fun onDestroy() {
        super.onDestroy()
        viewModel.stateLiveData.removeObservers(this)
        viewModel.eventLiveData.removeObservers(this)
    }

    companion object {
        /**
         * Closes the cross interstitial and shows the regular interstitial instead, but only while
         * the user is still on the screen.
         */
        @JvmStatic
        fun dismissCrossInter(activity: EditActivity, interstitialAdUtil: InterstitialAdUtil?) {
            if (!activity.isLeftScreen) {
                activity.jobLoadAds.cancelled = true
                activity.binding.layoutCrossInter.removeAllViews()
                activity.binding.layoutCrossInter.visibility = View.GONE
                // The ad job is cancelled after the interstitial show is requested, and its
                // cancelled flag was set first so it cannot act in between.
                interstitialAdUtil?.show()
                activity.jobLoadAds.cancelJob()
            }
        }
    }
}
