/*
 * Runs a photo picker screen. Once the storage permission request succeeds, the view model loads
 * folders, and the liveData observer set up in initData copies them into folderList and the first
 * folder's photos into imageList for the grid. Grid taps, strip remove taps and folder taps change
 * the selection through helper functions that are given this activity. selectedImages holds the
 * picks shown in the horizontal strip, and their order can be changed by drag. The send button
 * passes the selected paths to EditActivity when 3 to 60 are chosen. initListener assigns
 * callbacks through ?., so those assignments only take effect after initView has created the
 * adapters.
 */
package com.obrinex.videotemplate.screen.library

import app.photo.AlbumAdapter
import app.photo.PhotoLibraryAdapter
import app.photo.SelectedPhotoAdapter
import ads.nativeloader.BannerAdLoader
import analytics.AnalyticsLogger
import android.annotation.SuppressLint
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import androidx.core.view.isGone
import androidx.core.view.isVisible
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.SimpleItemAnimator
import base.BaseActivity
import app.billing.BillingManager
import app.edit.callbacks.ScopedCallback
import app.listeners.BackClickRouter
import app.listeners.ContinueClickListener
import com.obrinex.videotemplate.screen.edit.EditActivity
import com.obrinex.videoeditor.videomaker.videotemplate.R
import com.google.android.gms.ads.AdView
import app.binding.ActivityLibraryBinding
import app.dialog2.DeleteVideoDialog
import app.database.AnalyticsEvent
import imagesort.ImageDragCallback
import app.library.LibraryClickListener
import listener.LibraryDefaultClickListener
import app.library.LibraryRunnable
import app.gallery.item.ItemFolderGallery
import app.gallery.item.ItemImage
import app.library2.ImageListIntentCallback
import app.library2.ItemMoveCallback
import app.library2.removeItem
import app.library2.toggleFolder
import app.library2.toggleSelection
import app.library2.updateSendButton
import app.gallery.LibraryViewModel

class LibraryActivity : BaseActivity<ActivityLibraryBinding>() {
    /**
     * Obtained through ViewModelProvider on first use, so this activity reuses the same
     * LibraryViewModel across configuration changes.
     */
    private val viewModel: LibraryViewModel by lazy { ViewModelProvider(this)[LibraryViewModel::class.java] }

    /**
     * Null until initView builds the adapters; calls made through ?. before that are skipped.
     */
    internal var photoLibraryAdapter: PhotoLibraryAdapter? = null
    internal var selectedPhotoAdapter: SelectedPhotoAdapter? = null
    internal var folderGalleryAdapter: AlbumAdapter? = null
    var deleteDialog: DeleteVideoDialog? = null

    /**
     * These lists are never reassigned, only changed in place. imageList is the grid content taken
     * from the first folder, folderList holds every loaded folder, and selectedImages keeps the
     * picks in strip order.
     */
    val imageList: MutableList<ItemImage> by lazy { mutableListOf() }
    val selectedImages: MutableList<ItemImage> by lazy { mutableListOf() }
    val folderList: MutableList<ItemFolderGallery> by lazy { mutableListOf() }

    var isSelectionChanging = false
    var isNewSession = true

    override fun viewBinding() = ActivityLibraryBinding.inflate(LayoutInflater.from(this))

    override fun beforeOnCreate() {}

    /**
     * The ad area is re-evaluated on every resume, so a purchase made elsewhere hides it on
     * return; cross tracking is posted here only while isPostTrackingShow is false.
     */
    override fun onResume() {
        if (!isPostTrackingShow) {
            postTracking(
                "YOUR_CROSS_BANNER_ID",
                appCross,
                binding.viewCross.namePlaceCross
            )
        }
        AnalyticsLogger.Holder.search().logEvent2(AnalyticsEvent("LibraryScr_View", Bundle()))
        binding.layoutAds.isVisible = !BillingManager.isPurchased()
        super.onResume()
    }

    override fun finish() {
        // Observers are removed before finishing, so later liveData emissions no longer run this
        // screen's callback.
        viewModel.liveData.removeObservers(this)
        super.finish()
    }

    override fun initView() {
        AnalyticsLogger.Holder.search().logEvent2(AnalyticsEvent("LibraryScr_Show", Bundle()))
        loadAdsBanner()
        // The loading indicator keeps rotating until the liveData observer hides layoutLoading.
        animRotateCycle(binding.loading, 1000)

        changeStatusBarColor(this, R.color.color_161518,true)
        photoLibraryAdapter = PhotoLibraryAdapter(this, imageList)
        selectedPhotoAdapter = SelectedPhotoAdapter(this, selectedImages)
        folderGalleryAdapter = AlbumAdapter(this, folderList)

        binding.rclImage.adapter = photoLibraryAdapter
        binding.rclSubImage.adapter = selectedPhotoAdapter
        binding.rclFolder.adapter = folderGalleryAdapter

        val linearLayoutManager = ThumbnailLayoutManager(this)
        binding.rclSubImage.layoutManager = linearLayoutManager

        (binding.rclImage.itemAnimator as? SimpleItemAnimator)?.supportsChangeAnimations = false
        (binding.rclSubImage.itemAnimator as? SimpleItemAnimator)?.supportsChangeAnimations = false

        // Posted rather than run at once, so it runs after the rest of initView on the main thread
        // queue.
        binding.layoutTitle.post(LibraryRunnable(this, 0))

        // The drag callback is given selectedImages and attached to the strip, and swaps go to
        // ItemMoveCallback; the list's order is what the send button turns into the path list.
        val callback = ImageDragCallback(selectedImages)
        callback.onSwapListener = ItemMoveCallback(this)
        val touchHelper = ItemTouchHelper(callback)
        touchHelper.attachToRecyclerView(binding.rclSubImage)
    }

    override fun initData() {
        binding.viewCross.namePlaceCross = "Native Lib Image"

        // The grid and strip lists are emptied before observing, so the observer fills them from
        // scratch.
        imageList.clear()
        selectedImages.clear()
        // Handles three cases: no folders, a first folder without photos, and a first folder with
        // photos. For example, three folders whose first holds 120 photos give folderList three
        // entries and imageList 120.
        viewModel.liveData.observe(this, ScopedCallback({ list ->
            list as List<ItemFolderGallery>?
            if (list.isNullOrEmpty()) {
                binding.layoutEmptyImages.isVisible = true
            } else {
                // Only the first folder is checked, so later folders are not shown when it is
                // empty.
                if (list[0].listPhoto.isNullOrEmpty()) {
                    binding.layoutEmptyImages.isVisible = true
                } else {
                    folderList.addAll(list)

                    binding.layoutEmptyImages.isVisible = false
                    // The folder switcher becomes clickable only once there is data behind it.
                    binding.layoutFolder.isClickable = true

                    imageList.addAll(list[ZERO_INDEX].listPhoto)
                    photoLibraryAdapter?.notifyDataSetChanged()
                    folderGalleryAdapter?.notifyDataSetChanged()
                }
            }
            // Reached in every case, so loading stops even when nothing was found.
            binding.layoutLoading.isGone = true
        }, 3))
    }

    override fun observable() {
        // Folders load only after permission is granted, and the result arrives through the
        // liveData observed in initData; a refusal only shows a toast.
        requestPermission({ isRequested ->
            if (isRequested) {
                viewModel.loadFolders(this@LibraryActivity)
            } else {
                this@LibraryActivity.toast(getString(R.string.request_permission_create_video))
            }
        }, "android.permission.WRITE_EXTERNAL_STORAGE")
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun initListener() {
        // Grid taps log an event and pass the adapter position to toggleSelection.
        photoLibraryAdapter?.onItemClick = { position ->
            AnalyticsLogger.Holder.search().logEvent2(AnalyticsEvent("LibraryScr_Image_Select", Bundle()))
            toggleSelection(this, position)
        }
        // Removes a pick by path. A selected grid image is handed to toggleSelection and handled
        // there; otherwise the folders are searched, and the image is cleared and the numbering
        // closed up here.
        selectedPhotoAdapter?.onRemoveClick = removeClick@{ path ->
            AnalyticsLogger.Holder.search().logEvent2(AnalyticsEvent("ImageSelected_X_Clicked", Bundle()))
            for (image in imageList) {
                if (!image.isSelected) continue
                if (image.path == path) {
                    toggleSelection(this, imageList.indexOf(image))
                    // Image is visible in the grid, the toggle handles the rest
                    return@removeClick
                }
            }

            for (folder in folderList) {
                // Folders whose isSelected is true are skipped, as in ClearSelectionAction.
                if (folder.isSelected) continue
                for (image in folder.listPhoto) {
                    if (!image.isSelected) continue
                    if (image.path == path) {
                        val folderPosition = folderList.indexOf(folder)
                        val imagePosition = folder.listPhoto.indexOf(image)

                        isSelectionChanging = false
                        // The old number is kept before zeroing, so the loop below knows which
                        // numbers to shift.
                        val removedNumber = image.number
                        folderList[folderPosition].listPhoto[imagePosition].isSelected = false
                        folderList[folderPosition].listPhoto[imagePosition].number = 0

                        // The count is read back from the label, so txtNumber must always hold an
                        // integer. ClearSelectionAction resets it to "0".
                        val number = binding.txtNumber.text.toString().toInt() - 1
                        updateSendButton(this, number)
                        binding.txtNumber.text = number.toString()

                        removeItem(this, image.path)

                        // image number
                        for (item in folderList) {
                            if (item.isSelected) continue
                            for (itemImage in item.listPhoto) {
                                if (!itemImage.isSelected) continue
                                if (itemImage.number > removedNumber) {
                                    itemImage.number--
                                }
                            }
                        }
                    }
                }
            }
        }
        // Folder taps go to toggleFolder with a SelectLibraryItem built from the tapped position.
        folderGalleryAdapter?.onItemClick = { position ->
            toggleFolder(this, SelectLibraryItem(this, position))
        }
        binding.layoutSubImageChoose.setOnClickListener(LibraryDefaultClickListener(0))
        binding.icTrash.setOnClickListener(LibraryClickListener(this@LibraryActivity, 0))

        animClickScaleView(binding.layoutSend) {
            // isDoubleClick filters repeated taps. The count check allows 3 to 60 picks, so 2 or
            // 61 only show a toast.
            if (!isDoubleClick()) {
                AnalyticsLogger.Holder.search().logEvent2(AnalyticsEvent("LibraryScr_Next_Clicked", Bundle()))

                if (selectedImages.size < 3) {
                    toast(getString(R.string.select_at_least_3_photos))
                } else {
                    if (selectedImages.size > 60) {
                        toast(getString(R.string.limited_60_images))
                    } else {
                        // mapNotNullTo keeps selectedImages order but drops images without a path,
                        // so the list can be shorter than the selection.
                        val path = selectedImages.mapNotNullTo(ArrayList()) { it.path }
                        val intent = Intent(this, EditActivity::class.java)
                        // The callback is applied to the intent before EditActivity is started.
                        ImageListIntentCallback(path).invoke(intent)

                        startActivity(intent)
                    }
                }
            }
        }
        binding.layoutFolder.setOnClickListener(BackClickRouter(this@LibraryActivity, 10))
        binding.overBackground.setOnClickListener(ContinueClickListener(this@LibraryActivity, 9))
        binding.icBack.setOnClickListener(LibraryClickListener(this@LibraryActivity, 1))
    }

    override fun onInternetConnected() {
        getValueFromRemoteConfig()
        // A reload is tried only when the last attempt ended without an AdMob banner, with the
        // cross view hidden first. The reconnect event is logged only while isBoughIAP is false.
        if (isBannerOrNativeFailLoad) {
            binding.viewCross.isVisible = false
            loadAdsBanner()
            if (!isBoughIAP) {
                val bundle = Bundle()
                bundle.putString("IDreconnect", "YOUR_ADMOB_BANNER_ID")
                AnalyticsLogger.Holder.search().logEvent2(AnalyticsEvent("RequestAds_IDreconnect_String", bundle))
            }
        }
    }

    /**
     * Chooses what fills the ad area. Purchasers get nothing. When online, an AdMob banner is
     * requested; if it fails, a cross banner is fetched; if that returns nothing, or there is no
     * network, the local cross view is shown.
     */
    fun loadAdsBanner() {
        if (isBoughIAP) {
            binding.layoutAds.isGone = true
            return
        }
        if (permissionUtils.isNetworkConnected(this)) {
            val adLoader =
                BannerAdLoader(this, object : BannerAdLoader.BannerAdCallback {
                    override fun onBannerAdmobAdsLoaded(adView: AdView) {
                        resetTracking()
                        binding.viewAds.isVisible = true
                        binding.viewCross.isVisible = false
                        // Clearing the flag stops onInternetConnected from reloading once an AdMob
                        // banner is shown.
                        isBannerOrNativeFailLoad = false
                        binding.viewAds.removeAllViews()
                        binding.viewAds.addView(adView)
                    }

                    override fun onBannerAdmobAdsLoadFail() {
                        adsCrossViewModel.loadAdsBannerCross(
                            this@LibraryActivity,
                            "YOUR_CROSS_BANNER_ID",
                            binding.viewCross.namePlaceCross,
                            { apiCrossView, appCrossData ->
                                if (apiCrossView == null || appCrossData == null) {
                                    // Either value missing means the fetched cross banner cannot
                                    // be shown, so the local view is used.
                                    showCrossLocal()
                                } else {
                                    // The flag is reset and appCross updated before tracking.
                                    // Tracking is posted here only while isLeftScreen is false;
                                    // otherwise onResume posts it with these values.
                                    isPostTrackingShow = false
                                    appCross = appCrossData
                                    if (!isLeftScreen) {
                                        postTracking(
                                            "YOUR_CROSS_BANNER_ID",
                                            appCrossData,
                                            binding.viewCross.namePlaceCross,
                                        )
                                    }
                                    binding.viewAds.isVisible = true
                                    binding.viewCross.isVisible = false
                                    // The flag stays true even with a cross banner shown, so a
                                    // later reconnect still retries AdMob.
                                    isBannerOrNativeFailLoad = true
                                    binding.viewAds.removeAllViews()
                                    binding.viewAds.addView(apiCrossView)
                                }
                            }
                        )
                    }

                })
            adLoader.loadBanner("YOUR_ADMOB_BANNER_ID")
        } else {
            showCrossLocal()
        }
    }

    /**
     * Fallback view: the ad container is emptied and hidden, the cross view is shown, and the flag
     * is set so a reconnect retries the banner.
     */
    fun showCrossLocal() {
        postTracking(null, null, binding.viewCross.namePlaceCross, )
        binding.viewAds.isVisible = false
        isBannerOrNativeFailLoad = true
        binding.viewCross.isVisible = true
        binding.viewAds.removeAllViews()
    }

    private companion object {
        const val ZERO_INDEX = 0
    }
}
