/*
 * Shows a full-screen pager of template previews that plays only the selected page, and sends a
 * tap on a template through an interstitial ad flow before opening TempLibraryActivity. Template
 * lists arrive through view model observers; native ad pages are spliced in, and the pager jumps
 * to the template whose id came in EXTRA_ID_TEMP. Page callbacks keep currentIndex in step with
 * the pager and flip each item's isPlay flag, then notify the adapter so it redraws that page.
 * Pages that are not yet loaded are fetched through TempOnlineViewModel. Audio runs in one
 * AudioPlayer, which is released when a drag starts, on pause and before the library opens.
 */
package com.obrinex.videotemplate.screen.preview_temp

import app.editor.preview.PreviewTemplateAdapter
import ads.nativeloader.InterstitialAdUtil
import analytics.AnalyticsLogger
import android.content.Intent
import android.media.MediaPlayer
import android.os.Bundle
import android.view.LayoutInflater
import androidx.core.view.isVisible
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SimpleItemAnimator
import androidx.viewpager2.widget.ViewPager2
import base.BaseActivity
import base.sharedPreferences
import app.binding.PreviewTemplateBinding
import com.obrinex.videoeditor.videomaker.videotemplate.R
import com.obrinex.videotemplate.screen.library_template.TempLibraryActivity
import com.obrinex.videotemplate.screen.storage_template.StorageTemplateActivity
import app.database.AnalyticsEvent
import preview.ads.AdLoadResultHandler
import preview.ads.CrossInterstitialLoadHandler
import preview.ads.ExtraIntentFiller
import preview.ads.InterstitialGaMobFirstHandler
import preview.ads.InterstitialUtilFirstHandler
import preview.ads.InterstitialUtilThenGaMobHandler
import template.json.ItemTemplateJsonOnline
import org.koin.android.ext.android.inject
import reporting.ErrorReporter
import app.billing.AudioPlayer
import app.billing.AudioPreparedListener
import app.billing.BillingManager
import utils.MediaCompletionListener
import app.belvavik.TempOnlineViewModel
import app.belvavik.TempViewModel

class PreviewTemplateActivity : BaseActivity<PreviewTemplateBinding>(), InterstitialAdUtil.AdsEventListener {

	var templateIndex = 0
	/**
	 * Holds the page that was current when the last drag began, so the idle state can tell whether
	 * the drag snapped back to the same page.
	 */
	private var previousPosition = 0
	/**
	 * Set when a template is tapped and cleared once the library opens; while it is true, onResume
	 * does not restart playback.
	 */
	private var isOpeningLibrary = false

	companion object {
		const val INITIAL_INDEX = 0
	}

	var adapter: PreviewTemplateAdapter? = null
	private var previewPlayer: AudioPlayer? = null
	private var tempId = 0
	val items = ArrayList<ItemTemplateJsonOnline>()
	private val mainViewModel: TempViewModel by inject()
	private val loaderViewModel by lazy {
		ViewModelProvider(this)[TempOnlineViewModel::class.java]
	}

	/**
	 * Stays at -1 until the first onPageSelected, which is why every use checks it against
	 * items.indices.
	 */
	var currentIndex = -1
	/**
	 * Starts true so the first onResume, which follows creation, does not replay a page; every
	 * later resume replays the current page.
	 */
	private var skipNextResume = true
	/**
	 * A value of "1" or "2" picks one of two ad handlers on tap; any other value picks
	 * InterstitialUtilFirstHandler.
	 */
	private var adsUseTempOptions: String? = "1"


	override fun initData() {

		adsUseTempOptions = sharedPreferences!!.getString("ads_use_temp_options", "1")
		tempId = intent.getIntExtra("EXTRA_ID_TEMP", 0)
		previousPosition = templateIndex
	}

	// Hides the cross-promotion interstitial and hands over to the given ad util
	fun closeCrossInter(adUtil: InterstitialAdUtil?) {
		// Acts only while the screen is still shown, and clears PREFS_USE_TEMP_SHOW_INTER so the
		// next entry does not preload ads.
		if (!isLeftScreen) {
			jobLoadAds.cancelled = true
			binding.layoutCrossInter.removeAllViews()
			binding.layoutCrossInter.isVisible = false
			adUtil?.show()
			jobLoadAds.cancelJob()
			sharedPreferences!!.edit().putBoolean("PREFS_USE_TEMP_SHOW_INTER", false).apply()
		}
	}

	override fun initListener() {

		animClickScaleView(binding.icBack) {
			AnalyticsLogger.Holder.search().logEvent2(AnalyticsEvent(
				"TempNewFeed_Back_Clicked", Bundle()))
			onBackPressed()
		}

		binding.viewpager.registerOnPageChangeCallback(
			object : ViewPager2.OnPageChangeCallback() {
				override fun onPageScrollStateChanged(state: Int) {
					when (state) {
						ViewPager2.SCROLL_STATE_SETTLING -> {}
						ViewPager2.SCROLL_STATE_IDLE -> {
							// Reached when a drag ends back on the page it started from, because
							// onPageSelected did not move currentIndex; playback resumes with
							// isNotChangeTab set.
							if (previousPosition == currentIndex) {
								selectCurrentItem(isScrolling = true)
							}
						}

						ViewPager2.SCROLL_STATE_DRAGGING -> {
							// Starting a drag stops the audio and pauses the current page, but
							// only if its animation is loaded.
							previousPosition = currentIndex

							releasePlayer()
							if (currentIndex in items.indices && items[currentIndex].lottieComposition != null) {
								items[currentIndex].isPlay = false
								adapter?.notifyItemChanged(currentIndex)
							}

						}
					}
				}

				override fun onPageSelected(position: Int) {
					val oldPos = currentIndex

					// Pauses the page being left; this is skipped on the first selection, when
					// currentIndex is still -1.
					if (oldPos != -1) {
						items[oldPos].isPlay = false
						adapter?.notifyItemChanged(oldPos)
					}

					currentIndex = position
					val currentItem = items[position]

					// An ad page has a viewAds and no composition, so it counts as ready without
					// loading.
					val isReady = !currentItem.isLoading && currentItem.lottieComposition != null
					if (isReady || currentItem.viewAds != null) {
						selectCurrentItem(isScrolling = false)
					} else {
						val remaining = items.size - 1 - position
						// Loads at most six pages from the selected one on. With 10 items at
						// position 7, remaining is 2, so pages 7 to 9 load; at position 2,
						// remaining is 7, so pages 2 to 7 load.
						val preloadCount = if (remaining >= 6) 6 else remaining + 1
						val toLoad = items.subList(position, position + preloadCount).toList()

						// Preload the selected template and the ones after it
						for (idx in toLoad.indices) {
							val item = toLoad[idx]
							loaderViewModel.loadTemplate(
								item,
								this@PreviewTemplateActivity,
								fileUtils,
								AdLoadResultHandler(
									position = position + idx,
									item = item,
									onLoaded = { loadedItem, targetIndex ->
										items[targetIndex] = loadedItem
										if (currentIndex == targetIndex) {
											// The loaded item replaces its slot, but it starts
											// playing only if the user is still on that page when
											// loading finishes.
											items[targetIndex].isPlay = true
											adapter?.notifyItemChanged(targetIndex)
										}
									}
								)
							)
						}
					}
				}
			}
		)

		// A tap records templateIndex and stops the audio; the library then opens directly or
		// after an ad job, depending on purchase state, network and the option value.
		adapter?.itemClickListener = { index ->
			isOpeningLibrary = true
			releasePlayer()

			AnalyticsLogger.Holder.search().logEvent2(
				AnalyticsEvent(
					"TempNewFeed_TempUse_Clicked",
					Bundle(
						).apply {
						putString("TempUse", items[index].name)
					}))


			templateIndex = index

			if (!isBoughIAP) {
				// In every option branch, a purchase or having neither network nor a loaded
				// interstitial opens the library at once. Otherwise the loading overlay appears
				// and the chosen handler runs.
				if (adsUseTempOptions.equals("1", ignoreCase = false)) {
					if (BillingManager.isPurchased()) {
						openLibraryScreen()
					} else if (permissionUtils.isNetworkConnected(this) || interstitialAdUtil?.isLoaded() == true) {
						binding.rlLoadingAds.isVisible = true
						jobLoadAds.cancelled = false
						jobLoadAds.startJob(
							InterstitialUtilThenGaMobHandler(
							this@PreviewTemplateActivity)
						)
					} else {
						openLibraryScreen()
					}
				} else if (adsUseTempOptions.equals("2", ignoreCase = false)) {
					if (BillingManager.isPurchased()) {
						openLibraryScreen()
					} else if (permissionUtils.isNetworkConnected(this) || interstitialAdUtil?.isLoaded() == true) {
						binding.rlLoadingAds.isVisible = true
						jobLoadAds.cancelled = false
						jobLoadAds.startJob(
							InterstitialGaMobFirstHandler(this@PreviewTemplateActivity)
						)
					} else {
						openLibraryScreen()
					}
				} else {
					if (BillingManager.isPurchased()) {
						openLibraryScreen()
					} else if (permissionUtils.isNetworkConnected(this) || interstitialAdUtil?.isLoaded() == true) {
						binding.rlLoadingAds.isVisible = true
						jobLoadAds.cancelled = false
						jobLoadAds.startJob(InterstitialUtilFirstHandler(
							this@PreviewTemplateActivity))
					} else {
						openLibraryScreen()
					}
				}
			} else {
				// This path opens the library without an ad and sets the flag that makes the next
				// visit preload ads.
				sharedPreferences!!.edit().putBoolean(
					"PREFS_USE_TEMP_SHOW_INTER", true).apply()

				startActivity(
					Intent(
						this,
						TempLibraryActivity::class.java
					).apply(
							ExtraIntentFiller(
								this@PreviewTemplateActivity)
						), null
				)
				isOpeningLibrary = false

			}
		}
	}

	override fun initView() {
		AnalyticsLogger.Holder.search().logEvent2(
			AnalyticsEvent("TempNewFeed_Show", Bundle()))

		changeStatusBarColor(this, R.color.color_161518, true)

		adapter = PreviewTemplateAdapter(
			this, fileUtils, loaderViewModel, items
		)

		val recyclerView = binding.viewpager.getChildAt(0) as RecyclerView

		with(binding.viewpager) {
			this.adapter = this@PreviewTemplateActivity.adapter
		}

		val itemAnimator = recyclerView.itemAnimator
		// Turning off change animations stops each notifyItemChanged, sent on every isPlay toggle,
		// from cross-fading the page.
		if (itemAnimator is SimpleItemAnimator) {
			itemAnimator.supportsChangeAnimations = false
		}

		// Ads are preloaded on entry only when the flag is set and isBoughIAP is false. The cross
		// interstitial also needs a network connection.
		if (sharedPreferences!!.getBoolean("PREFS_USE_TEMP_SHOW_INTER", false) && !isBoughIAP) {

			if (permissionUtils.isNetworkConnected(this) && !isBoughIAP) {
				adsCrossViewModel.loadAdsInterstitialCross(
					this@PreviewTemplateActivity,
					"videomaker_interstitial_2vtToqO3s",
					"VideoTemplate_Use_Template_Inter",
					CrossInterstitialLoadHandler(
						this@PreviewTemplateActivity)
				)
			}
			loadAdsInter("ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX")

			// loadAdsInterGaMob runs only for option values other than "1" and "2".
			if (!adsUseTempOptions.equals("1", ignoreCase = false) && !adsUseTempOptions.equals(
					"2", ignoreCase = false
				)
			) {
				loadAdsInterGaMob("ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX")
			}
		}
	}

	/**
	 * The release runs on a background thread, while the field is cleared at once, so a following
	 * playPreview always builds a new player.
	 */
	fun releasePlayer() {
		val player = previewPlayer

		if (player != null) {
			if (player != null) {
				val thread = Thread {
					player.release()
				}
				thread.start()
			}
		}
		previewPlayer = null
	}

	/**
	 * This is the single hand-off to the library used by the ad callbacks. It also hides the
	 * loading overlay and cancels any pending ad job.
	 */
	fun openLibraryScreen() {
		startActivity(
			android.content.Intent(
				this, TempLibraryActivity::class.java
			).apply(
				ExtraIntentFiller(this@PreviewTemplateActivity)
			), null
		)
		isOpeningLibrary = false
		binding.rlLoadingAds.isVisible = false

		releasePlayer()

		jobLoadAds.cancelJob()
		jobLoadAds.cancelled = true
	}

	/**
	 * isScrolling marks a resume after a drag that snapped back, as opposed to a fresh page
	 * selection.
	 */
	private fun selectCurrentItem(isScrolling: Boolean) {
		if (currentIndex in items.indices) {
			if (isScrolling) {
				items[currentIndex].isNotChangeTab = true
			}
			items[currentIndex].isPlay = true
			items[currentIndex].isLoading = false
			adapter?.notifyItemChanged(currentIndex)
		}
	}

	override fun observable() {
		mainViewModel.localTemplates.observe(this) {
			generateItemsAndSubscribe(it)
		}
	}

	/**
	 * Registers the online-list observer first, then inserts native ad pages into the current
	 * items and moves the pager to the requested template without animation.
	 */
	private fun generateItemsAndSubscribe(
		origin: List<ItemTemplateJsonOnline>,
	) {
		mainViewModel.onlineTemplates.observe(this, TempListUpdater(this, origin))

		val nativeView = StorageTemplateActivity.nativeAdsTemp

		if (nativeView != null) {
			val listNativeIndex = ArrayList<Int>()
			for (position in items.indices) {
				// Slots are taken from the list before insertion and inserted in ascending order.
				// With 12 items, slots 3 and 9 are chosen, so ads end up at indices 3 and 9 of the
				// grown list.
				if ((position == 3) || (position > 4 && (position + 1) % 5 == 0)) {
					listNativeIndex.add(position)
				}
			}
			for (index in listNativeIndex.indices) {
				val itemAds = ItemTemplateJsonOnline(0)
				itemAds.viewAds = nativeView
				itemAds.isLoading = false
				items.add(listNativeIndex[index], itemAds)
			}
		}

		// The first item whose id matches EXTRA_ID_TEMP becomes the start page; if none matches,
		// templateIndex keeps its earlier value.
		for (index in items.indices) {
			if (tempId == items[index].id) {
				templateIndex = index
				break
			}
		}

		items[templateIndex].isPlay = true

		binding.viewpager.setCurrentItem(templateIndex, false)

	}

	override fun beforeOnCreate() {

	}

	override fun viewBinding(): PreviewTemplateBinding {
		return PreviewTemplateBinding.inflate(LayoutInflater.from(this))
	}

	/**
	 * Stops the preview audio and hides the cross layout while the full-screen ad is showing.
	 */
	override fun onAdsFullShow() {
		releasePlayer()

		binding.layoutCrossInter.isVisible = false
	}

	override fun onAdClosed() {
		openLibraryScreen()
	}

	override fun onAdFullClicked() {

	}

	/**
	 * After a failed show, the cross interstitial is shown only if it was loaded into the layout
	 * and the screen is still present; otherwise the library opens.
	 */
	override fun onAdsShowFail() {
		if (BillingManager.isPurchased()) {
			openLibraryScreen()
		} else if (appCrossInter != null && binding.layoutCrossInter.childCount > 0 && !isLeftScreen) {
			showCrossInter()

		} else {
			openLibraryScreen()
		}
	}

	override fun onBackPressed() {
		// Back presses are ignored while the cross interstitial covers the screen.
		if (binding.layoutCrossInter.isVisible) {

		} else {
			super.onBackPressed()
		}
	}

	override fun onInternetConnected() {
		getValueFromRemoteConfig()
	}

	override fun onDestroy() {
		super.onDestroy()

		items.clear()
		adapter?.notifyDataSetChanged()
	}

	override fun onPause() {
		super.onPause()

		releasePlayer()
	}

	override fun onResume() {
		AnalyticsLogger.Holder.search().logEvent2(
			AnalyticsEvent("TempNewFeed_View", Bundle()))

		super.onResume()

		// A resume that follows a template tap is left alone, because the library is about to
		// open.
		if (!isOpeningLibrary) {
			if (currentIndex in items.indices && !skipNextResume) {
				items[currentIndex].isPlay = true
				adapter?.notifyItemChanged(currentIndex)
			} else {
				skipNextResume = false
			}
		}
	}

	override fun onStop() {
		super.onStop()

		// The visible page stops playing; currentIndex is -1 before any page is shown.
		if (currentIndex in items.indices) {
			items[currentIndex].isPlay = false
			adapter?.notifyItemChanged(currentIndex)
		}
	}

	override fun finish() {
		releasePlayer()

		// Removes this activity's observers from allTemplates before the activity finishes.
		mainViewModel.allTemplates.removeObservers(this)
		super.finish()
	}

	/**
	 * Any earlier player is released first, so at most one preview sound plays.
	 */
	fun playPreview(path: String) {

		releasePlayer()

		if (!isLeftScreen) {
			val audioPlayer = AudioPlayer()
			previewPlayer = audioPlayer
			audioPlayer.player = MediaPlayer().apply {
				isLooping = true
			}
			// prepare runs synchronously on the calling thread. A bad path or prepare failure is
			// reported to ErrorReporter, and previewPlayer still holds the unprepared player.
			audioPlayer.player!!.setOnCompletionListener(MediaCompletionListener())
			try {
				audioPlayer.player!!.setDataSource(path)
				audioPlayer.player!!.prepare()
				audioPlayer.player!!.setOnPreparedListener(
					AudioPreparedListener(
						audioPlayer
					)
				)
			} catch (e: Exception) {
				ErrorReporter.getInstance().recordException(e)
			}
		}
	}

	/**
	 * Cancels the pending ad job, reloads the interstitial if the flag still allows it, and
	 * reveals the cross layout.
	 */
	fun showCrossInter() {
		jobLoadAds.cancelled = true
		jobLoadAds.cancelJob()

		if (sharedPreferences!!.getBoolean("PREFS_USE_TEMP_SHOW_INTER", false) && !isBoughIAP) {
			loadAdsInter("ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX")
		}

		// Tracking and flag clearing happen only on the first reveal, so repeated calls while the
		// layout is visible do not post tracking again.
		if (!binding.layoutCrossInter.isVisible) {
			postTracking(
				"videomaker_interstitial_2vtToqO3s", appCrossInter, "VideoTemplate_Use_Template_Inter"
			)
			binding.layoutCrossInter.isVisible = true

			sharedPreferences!!.edit().putBoolean("PREFS_USE_TEMP_SHOW_INTER", false)
				.apply()
		}
	}

}
