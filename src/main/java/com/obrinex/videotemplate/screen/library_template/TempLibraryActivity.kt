/*
 * Lets the user fill a template's numbered photo slots from the device gallery, then hands the
 * chosen paths to the template editor. initData builds the slot list from the intent extras and
 * subscribes to the view model's folder list. initView wires three adapters over the shared lists
 * imageItems, subImageItems and templateItems, and folders are loaded both from the permission
 * result in observable and from a delayed check. Taps on images, slots and folders go to selection
 * helpers that keep these lists, slot numbers and the counter text in step, and confirming runs
 * launchEditTemplate, which pads the picks up to the slot count.
 */
package com.obrinex.videotemplate.screen.library_template

import android.Manifest
import android.annotation.SuppressLint
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.view.LayoutInflater
import android.view.View
import androidx.core.view.isVisible
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SimpleItemAnimator
import app.photo.AlbumAdapter
import app.photo.PhotoLibraryAdapter
import ads.nativeloader.BannerAdLoader
import analytics.AnalyticsLogger
import base.BaseActivity
import app.billing.BillingManager
import com.obrinex.videotemplate.screen.edit_template.EditTemplateActivity
import com.obrinex.videoeditor.videomaker.videotemplate.R
import com.google.android.gms.ads.AdView
import app.binding.ActivityLibraryBinding
import app.dialog4.RepeatDialog
import app.dialog4.SaveDialog
import imageselect.drag.ImageDragCallback
import app.gallery.LibraryViewModel
import app.library.screen.TempLibraryMoveAction
import app.library.screen.NoOpAction
import app.library.screen.confirmSelection
import app.library.screen.countSelected
import app.library.screen.removeImagePath
import app.library.screen.resetSelection
import app.library.screen.showFolderContents
import app.library.screen.toggleFolderPanel
import app.library.screen.toggleImageSelection
import app.gallery.item.ItemFolderGallery
import app.gallery.item.ItemImage
import app.dialog2.DeleteVideoDialog
import imagepick.SelectedImageAdapter
import app.database.AnalyticsEvent

/**
 * Screen for selecting media for a template edit.
 */
class TempLibraryActivity : BaseActivity<ActivityLibraryBinding>() {

    /**
     * Built anew each time back is pressed in add-image mode; confirm opens the editor, cancel
     * closes the screen.
     */
    var cropDialog: SaveDialog? = null

    /**
     * Paths already chosen, read from the intent; an absent extra becomes an empty list, so the
     * later non-null assertions hold.
     */
    var selectedPhotoPaths: ArrayList<String>? = null

    var imageAdapter: PhotoLibraryAdapter? = null
    var subImageAdapter: SelectedImageAdapter? = null
    var templateAdapter: AlbumAdapter? = null

    /**
     * Not assigned anywhere in this class.
     */
    var counterView: DeleteVideoDialog? = null

    var repeatDialog: RepeatDialog? = null

    /**
     * Number of slots the template needs; it sizes subImageItems and is the denominator of the
     * counter text.
     */
    var photoCount = 0
    /**
     * Checked by the delayed permission check in initView; nothing in this class sets it to false.
     */
    var firstLoad = true
    /**
     * Cleared when a slot's photo is unselected from the strip, so that removal always leaves it
     * false.
     */
    var selectionLocked = false

    val viewModel: LibraryViewModel by lazy {
        ViewModelProvider(this).get(LibraryViewModel::class.java)
    }

    /**
     * Gallery images shown by imageAdapter; their isSelected flags decide whether a slot tap is
     * handled here or in the folders.
     */
    val imageItems = arrayListOf<ItemImage>()
    /**
     * One entry per slot, numbered from 1; an empty path marks a free slot. The drag helper
     * reorders this same list.
     */
    val subImageItems = arrayListOf<ItemImage>()
    /**
     * Folders from the view model, each carrying its own listPhoto with selection flags and slot
     * numbers.
     */
    val templateItems = arrayListOf<ItemFolderGallery>()
    /**
     * When true, leaving the screen asks through SaveDialog whether to open the editor before
     * closing.
     */
    var addImageMode = false
    var templateName = ""

    override fun viewBinding(): ActivityLibraryBinding {
        return ActivityLibraryBinding.inflate(LayoutInflater.from(this))
    }

    override fun finish() {
        // Detaching the observer first means no folder list reaches showFolderContents once the
        // screen is closing.
        viewModel.liveData.removeObservers(this)
        super.finish()
    }

    override fun initData() {
        binding.viewCross.namePlaceCross = "Banner Lib Image Edit Temp"
        imageItems.clear()
        subImageItems.clear()
        photoCount = intent.getIntExtra("EXTRA_NUMBER_PHOTO_TEMP", 0)
        addImageMode = intent.getBooleanExtra("EXTRA_ADD_IMAGE", false)

        selectedPhotoPaths = intent.getStringArrayListExtra("EXTRA_SELECTED_PHOTO") ?: ArrayList()
        // The non-null assertion throws if the intent has no template name, so every caller must
        // supply it.
        templateName = intent.getStringExtra("EXTRA_NAME_TEMP")!!
        // Each preselected path fills one slot, numbered from 1 in list order; empty slots follow
        // up to photoCount, so every pick has a slot.
        if (selectedPhotoPaths!!.size > 0) {
            var i = 0
            for (path in selectedPhotoPaths!!) {
                i++
                subImageItems.add(ItemImage(path, "", i))
            }
            for (j in i + 1..photoCount) {
                subImageItems.add(ItemImage("", "", j))
            }
            binding.txtNumber.text = "${selectedPhotoPaths!!.size}/$photoCount"
        } else {
            for (i in 1..photoCount) {
                subImageItems.add(ItemImage("", "", i))
            }
        }
        // Both the permission result and the delayed check load the gallery, so only the first
        // list is taken.
        viewModel.liveData.observe(this) {
            if (templateItems.isEmpty()) {
                showFolderContents(it.toMutableList())
            }
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun initListener() {
        binding.layoutSubImageChoose.setOnClickListener {
        }
        binding.icTrash.setOnClickListener {
            resetSelection()
        }
        imageAdapter?.onItemClick = {
            AnalyticsLogger.Holder.search().logEvent2(AnalyticsEvent("LibraryScr2_Image_Select", Bundle()))
            toggleImageSelection(it)
        }
        // Tapping a slot removes its photo: the path is looked up first among selected loose
        // images, then among selected photos in folders whose own flag is not set.
        subImageAdapter?.itemClickListener = onImageClick@{ position, _ ->
            AnalyticsLogger.Holder.search().logEvent2(AnalyticsEvent("ImageSelected2_X_Clicked", Bundle()))
            val imagePath = subImageItems[position].path
            imageItems.forEach { item ->
                if (item.isSelected) {
                    if (item.path == imagePath) {
                        toggleImageSelection(imageItems.indexOf(item))
                        // A match among the loose images ends the handling
                        return@onImageClick
                    }
                }
            }
            templateItems.forEach { itemFolder ->
                if (!itemFolder.isSelected) {
                    itemFolder.listPhoto.forEach { item ->
                        if (item.isSelected) {
                            if (item.path == imagePath) {
                                val folderIndex = templateItems.indexOf(itemFolder)
                                val photoIndex = itemFolder.listPhoto.indexOf(item)
                                // Reads the number before it is zeroed below, since the
                                // renumbering needs it.
                                selectionLocked = false
                                val removedNumber = templateItems[folderIndex].listPhoto[photoIndex].number
                                templateItems[folderIndex].listPhoto[photoIndex].apply {
                                    isSelected = false
                                    number = 0
                                }
                                binding.txtNumber.text =
                                    "${countSelected().dec()}/$photoCount"

                                val targetItem = templateItems[folderIndex].listPhoto[photoIndex]
                                if (targetItem.path.isNotEmpty()) {
                                    removeImagePath(targetItem.path)
                                }
                                // Closes the gap left by the removed number. Example: photos
                                // numbered 1, 2, 3 with 2 removed become 1, 0 (cleared) and 2.
                                templateItems.forEach { folderItem ->
                                    if (!folderItem.isSelected) {
                                        folderItem.listPhoto.forEach { photo ->
                                            if (photo.isSelected) {
                                                if (photo.number > removedNumber) {
                                                    photo.number -= 1
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        templateAdapter?.onItemClick = {
            toggleFolderPanel(SelectTempLibraryItem(this, it))
        }
        animClickScaleView(binding.layoutSend) {
            // The double-click guard keeps one press from confirming the selection twice.
            if (!isDoubleClick()) {
                AnalyticsLogger.Holder.search().logEvent2(AnalyticsEvent("LibraryScr2_Next_Clicked", Bundle()))
                confirmSelection()
            }
        }
        // The folder header and the dimmed overlay both toggle the panel with an action that does
        // nothing more.
        binding.layoutFolder.setOnClickListener {
            toggleFolderPanel(NoOpAction)
        }
        binding.overBackground.setOnClickListener {
            toggleFolderPanel(NoOpAction)
        }
        binding.icBack.setOnClickListener {
            if (addImageMode) {
                // Same flow as onBackPressed, so the on-screen back icon and the system back act
                // alike.
                cropDialog = SaveDialog(this)
                cropDialog?.onConfirm = {
                    cropDialog?.dismiss()
                    launchEditTemplate()
                }
                cropDialog?.onCancel = {
                    finish()
                }
                cropDialog?.show()
            } else {
                finish()
            }
        }
    }

    override fun initView() {
        AnalyticsLogger.Holder.search().logEvent2(AnalyticsEvent("LibraryScr2_Show", Bundle()))
        loadAdsBanner()
        animRotateCycle(binding.loading, 1000L)
        changeStatusBarColor(this, R.color.color_161518, true)
        // Each adapter is given the same list instance the handlers mutate, so changes show after
        // the helpers notify them.
        imageAdapter = PhotoLibraryAdapter(this, imageItems)
        subImageAdapter = SelectedImageAdapter(this, subImageItems)
        templateAdapter = AlbumAdapter(this, templateItems)
        binding.rclImage.adapter = imageAdapter
        binding.rclSubImage.adapter = subImageAdapter
        binding.rclFolder.adapter = templateAdapter
        // Each selected image cell takes a fifth of the strip width
        val customLayoutManager = object : LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false) {
            // Forces every cell's width on each check and always accepts the params, so the cell's
            // own width is ignored.
            override fun checkLayoutParams(lp: RecyclerView.LayoutParams?): Boolean {
                lp?.width = (width / 5f).toInt()
                return true
            }
        }
        binding.rclSubImage.layoutManager = customLayoutManager

        (binding.rclImage.itemAnimator as? SimpleItemAnimator)?.supportsChangeAnimations = false
        (binding.rclSubImage.itemAnimator as? SimpleItemAnimator)?.supportsChangeAnimations = false
        // Posted so the folder panel and its overlay are hidden after the first layout pass.
        binding.layoutTitle.post {
            binding.rclFolder.isVisible = false
            binding.overBackground.isVisible = false
        }
        binding.txtNumber.text = "${countSelected()}/${photoCount}"
        // The template's slots and Next show from the start (the shared layout hides them).
        binding.layoutSubImageChoose.visibility = View.VISIBLE
        binding.layoutSend.visibility = View.VISIBLE

        // The drag callback reorders subImageItems in place and reports moves to
        // TempLibraryMoveAction.
        val callback = ImageDragCallback(subImageItems).apply {
            onMoveListener = TempLibraryMoveAction(this@TempLibraryActivity)
        }
        // Attaching the touch helper is what lets slots be dragged within the strip.
        val itemTouchHelper = ItemTouchHelper(callback)
        itemTouchHelper.attachToRecyclerView(binding.rclSubImage)
        // Runs 250 ms after setup; with permission already granted it loads folders a second time,
        // which the liveData guard ignores.
        Handler().postDelayed({
            if (firstLoad) {

                // Nothing happens here when permissionUtils is null.
                permissionUtils?.let {
                    if (it.hasPermissions(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                        viewModel.loadFolders(this)
                    } else {
                        toast(getString(R.string.request_permission_create_video))
                    }
                }
            }
        }, 250)
    }

    /**
     * Collects the filled slot paths in slot order and pads them toward photoCount before opening
     * the editor.
     */
    fun launchEditTemplate() {
        binding.rlLoadingAds.visibility = View.VISIBLE
        val listInput = arrayListOf<String>()
        subImageItems.forEach {
            if (it.path.isNotEmpty()) {
                listInput.add(it.path)
            }
        }
        // Padding runs only with at least one pick and fewer picks than slots; an empty list or a
        // full one is sent unchanged.
        if (listInput.isNotEmpty() && listInput.size < photoCount) {
            // When picks cover the shortfall, the paths of the first missing-count slots are
            // appended. Example: 5 slots, picks in slots 1 to 3: missing 2, so slots 1 and 2 are
            // repeated, giving 5.
            if (listInput.size >= photoCount - listInput.size) {
                subImageItems.subList(
                    0,
                    photoCount - listInput.size
                ).toMutableList().forEach {
                    // Only slots that hold a path add to the list, so empty slots among the first
                    // ones add nothing.
                    if (it.path.isNotEmpty()) {
                        listInput.add(it.path)
                    }
                }
            } else {
                // Otherwise the whole pick list is repeated as many times as fits. Example: 7
                // slots, 2 picks: missing 5, 5 / 2 = 2 copies give 6, then one more from the first
                // slot makes 7.
                val cedaInput = listInput.toMutableList()
                // The range end is fixed when the loop starts, so the growing list does not change
                // the count.
                for (i in 0 until (photoCount - listInput.size) / cedaInput.size) {
                    listInput.addAll(cedaInput)
                }
                if (photoCount - listInput.size > 0) {
                    subImageItems.subList(
                        0,
                        photoCount - listInput.size
                    ).toMutableList().forEach {
                        if (it.path.isNotEmpty()) {
                            listInput.add(it.path)
                        }
                    }
                }
            }
        }
        val isAddImageMode = addImageMode
        val intent1 = Intent(this, EditTemplateActivity::class.java)
        // CLEAR_TOP reuses an existing editor instance in the back stack by clearing the screens
        // above it.
        intent1.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
        intent1.putStringArrayListExtra("EXTRA_LIST_IMAGE", listInput)
        intent1.putExtra("EXTRA_NAME_TEMP", templateName)
        startActivity(intent1, null)
        // Captured before starting the editor; in add-image mode this screen closes with a slide
        // transition.
        if (isAddImageMode) {
            overridePendingTransition(R.anim.act_pull_in_left, R.anim.act_push_out_right)
            finish()
        }
        // The loading overlay shown at the start of this method is hidden 2 seconds later on the
        // view's handler.
        binding.rlLoadingAds.postDelayed({
            binding.rlLoadingAds.visibility = View.GONE
        }, 2000)
    }

    fun loadAdsBanner() {
        // Buyers get no ad row; others without a network go straight to the local cross view.
        if (!BillingManager.isPurchased()) {
            if (permissionUtils.isNetworkConnected(this)) {
                val bannerAdLoader = BannerAdLoader(this, object : BannerAdLoader.BannerAdCallback {
                    override fun onBannerAdmobAdsLoaded(adView: AdView) {
                        // A loaded banner replaces any earlier child and clears the failure flag,
                        // so reconnecting won't reload it.
                        resetTracking()
                        binding.viewAds.visibility = View.VISIBLE
                        binding.viewCross.visibility = View.GONE
                        binding.viewAds.removeAllViews()
                        isBannerOrNativeFailLoad = false
                        binding.viewAds.addView(adView)
                    }

                    override fun onBannerAdmobAdsLoadFail() {
                        // On failure a cross-promotion banner is requested for this placement;
                        // both results must be present to show it.
                        adsCrossViewModel.loadAdsBannerCross(
                            this@TempLibraryActivity,
                            "videomaker_banner_26RQwnXBV",
                            binding.viewCross.namePlaceCross
                        ) { bannerOrNativeAdView, appForCrossPromotion ->
                            if (bannerOrNativeAdView != null && appForCrossPromotion != null) {
                                // Clearing this flag lets onResume post tracking again for the app
                                // now shown.
                                isPostTrackingShow = false
                                appCross = appForCrossPromotion
                                // Tracking is posted now only while the screen is in front;
                                // otherwise onResume posts it.
                                if (!isLeftScreen) {
                                    postTracking(
                                        "videomaker_banner_26RQwnXBV",
                                        appForCrossPromotion,
                                        binding.viewCross.namePlaceCross
                                    )
                                }
                                binding.viewAds.visibility = View.VISIBLE
                                binding.viewCross.visibility = View.GONE
                                // The flag stays true for a cross banner, so onInternetConnected
                                // still retries the real banner.
                                isBannerOrNativeFailLoad = true
                                binding.viewAds.removeAllViews()
                                binding.viewAds.addView(bannerOrNativeAdView)
                            } else {
                                showCrossLocal()
                            }
                        }
                    }
                })
                bannerAdLoader.loadBanner("ca-app-pub-xxxxxxxxxxxxxxxx/xxxxxxxxxx")
            } else {
                showCrossLocal()
            }
        } else {
            binding.layoutAds.visibility = View.GONE
        }
    }

    /**
     * Falls back to the bundled cross view, posts tracking without an app, and marks the banner as
     * failed for a later retry.
     */
    fun showCrossLocal() {
        postTracking(null, null, binding.viewCross.namePlaceCross)
        binding.viewAds.visibility = View.GONE
        binding.viewCross.visibility = View.VISIBLE
        isBannerOrNativeFailLoad = true
        binding.viewAds.removeAllViews()
    }

    override fun beforeOnCreate() {

    }

    override fun observable() {
        // A granted permission loads the folders; a refusal only shows a toast and the lists stay
        // empty.
        requestPermission({
            if (it) {
                viewModel.loadFolders(this)
            } else {
                toast(getString(R.string.request_permission_create_video))
            }
        }, Manifest.permission.WRITE_EXTERNAL_STORAGE)
    }

    override fun onBackPressed() {
        // Same dialog flow as the back icon in initListener.
        if (addImageMode) {
            cropDialog = SaveDialog(this)
            cropDialog?.onConfirm = {
                cropDialog?.dismiss()
                launchEditTemplate()
            }
            cropDialog?.onCancel = {
                finish()
            }
            cropDialog?.show()
        } else {
            super.onBackPressed()
        }
    }

    @SuppressLint("MissingSuperCall")
    override fun onInternetConnected() {
        // Remote values are fetched again on reconnect, and the banner is retried only after a
        // failed or fallback load.
        getValueFromRemoteConfig()
        if (isBannerOrNativeFailLoad) {
            loadAdsBanner()
        }
    }

    override fun onResume() {
        super.onResume()
        // Posts tracking for the current cross app whenever it was reset by a cross banner load.
        if (!isPostTrackingShow) {
            postTracking("videomaker_banner_26RQwnXBV", appCross, binding.viewCross.namePlaceCross)
        }
        AnalyticsLogger.Holder.search().logEvent2(AnalyticsEvent("LibraryScr2_View", Bundle()))
    }

    /** The delete dialog's confirm: every photo is unselected. */
    class ResetSelectionAction(private val activity: TempLibraryActivity) : () -> Unit {
        override fun invoke() = activity.resetSelection()
    }
}
