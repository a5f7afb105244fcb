/*
 * Shows the user's saved videos in a list fed one item at a time by MyVideoViewModel, with
 * tap-to-preview, long-press multi-select, rename, delete and share, plus a banner area. initView
 * builds the adapter over videoList, initListener wires the adapter and toolbar callbacks, and
 * observable asks for storage permission before loading videos. Selection state lives on each
 * ItemMyVideo and in allSelected, and the toolbar icons icBack, icClose, icDelete and icIap switch
 * roles between normal and select mode. The banner tries an AdMob ad, then a remote
 * cross-promotion banner, then a local one, and isBannerOrNativeFailLoad marks when a retry on
 * reconnect is due.
 */
package com.obrinex.videotemplate.screen.my_video

import android.Manifest
import android.annotation.SuppressLint
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.view.LayoutInflater
import android.view.View
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.SimpleItemAnimator
import ads.nativeloader.BannerAdLoader
import analytics.AnalyticsLogger
import base.BaseActivity
import com.obrinex.videoeditor.videomaker.videotemplate.R
import com.obrinex.videotemplate.screen.my_video.model.ItemMyVideo
import com.obrinex.videotemplate.screen.preview_video.PreviewVideoActivity
import com.google.android.gms.ads.AdView
import app.binding.ActivityMyVideoBinding
import app.dialog2.DeleteVideoDialog
import app.dialog2.RenameDialog
import app.ui.UiRunnable
import com.obrinex.videotemplate.screen.lib_music.extenstion.ItemActionRunnable
import app.database.AnalyticsEvent
import myvideo.deleteVideo
import myvideo.handleCloseSelect
import myvideo.showRenameDialog
import app.billing.BillingManager
import app.billing.LoadingDialogController
import app.videolist.MyVideoAdapter
import myvideo.viewmodel.MyVideoViewModel

class MyVideoActivity : BaseActivity<ActivityMyVideoBinding>() {
    /**
     * Created in initView; initListener attaches every callback through ?., so the callbacks are
     * attached only if the adapter already exists at that point.
     */
    var videoAdapter: MyVideoAdapter? = null
    var extraLoader: DeleteVideoDialog? = null
    var renameDialog: RenameDialog? = null
    /**
     * Backing list for the adapter; rows are indexed by adapter position, so the listeners below
     * read videoList[position] directly.
     */
    val videoList = arrayListOf<ItemMyVideo>()
    val viewModel: MyVideoViewModel by lazy { ViewModelProvider(this).get(MyVideoViewModel::class.java) }
    val fileUtilsLazy by lazy { LoadingDialogController() }
    /**
     * Holds only the empty-state timeout posted in initData; removeCallbacksAndMessages(null) on
     * it cancels that timeout.
     */
    private val handler: Handler by lazy { Handler() }

    override fun beforeOnCreate() {

    }

    override fun initData() {
        val binding = binding as ActivityMyVideoBinding
        binding.viewCross.namePlaceCross="Banner My Video"
        loadAdsBanner()

        // Fall back to the empty state if no video arrives in time
        handler.postDelayed({
            runOnUiThread {
                binding.layoutLoading.visibility = View.GONE
                binding.layoutEmpty.visibility = View.VISIBLE
            }
        }, 8000)
        // Starts from an empty list because each emission below appends one row.
        videoList.clear()

        // Each non-null emission is one video appended at the end and announced with
        // notifyItemInserted, so three emissions give rows 0, 1 and 2. Any emission, null
        // included, first cancels the 8-second fallback, and a null value shows the empty layout.
        viewModel.videos.observe(this) {
            handler.removeCallbacksAndMessages(null)
            if (it != null) {
                binding.layoutLoading.visibility = View.GONE
                binding.layoutEmpty.visibility = View.GONE
                videoList.add(it)
                videoAdapter?.notifyItemInserted(videoList.size - 1)
            } else {
                binding.layoutLoading.visibility = View.GONE
                binding.layoutEmpty.visibility = View.VISIBLE
            }
        }
    }

    @SuppressLint("UseCompatLoadingForDrawables")
    override fun initListener() {
        onDelete = {
            // One row or, with no pendingUri, the selected rows are removed. BaseActivity already
            // toasts a failure.
            if (it) {
                runOnUiThread(UiRunnable(4, pendingUri, this))
            }
        }

        // Runs after the write-access request for a rename. The loading dialog is dismissed
        // whether or not access was granted, and the rename goes ahead only when renamePosition
        // and renameName were both set beforehand.
        onRename = {
            fileUtilsLazy.setLoading(this, false)
            if (it) {
                val position = renamePosition
                if (position != null && renameName != null) {
                    val name = renameName!!
                    // Write access is granted now, so the display name is set and the row takes
                    // the new name and path.
                    runOnUiThread(ItemActionRunnable(this, position, name, null))
                }
            }
        }

        val binding = binding as ActivityMyVideoBinding
        // The create button asks for write permission, and PermissionResultHandler handles the
        // result.
        animClickScaleView(binding.createVideo) {
            val bundle = Bundle()
            AnalyticsLogger.Holder.search().logEvent2(AnalyticsEvent("MyVideoScr_CreateButton_Clicked", bundle))
            requestPermission(PermissionResultHandler(this), Manifest.permission.WRITE_EXTERNAL_STORAGE)
        }

        // In select mode a tap toggles the row, and icDelete stays fully opaque while at least one
        // row is selected and dims to 0.3 when none is. For example, deselecting one of two
        // selected rows leaves one selected, so alpha stays 1. Outside select mode a tap opens
        // PreviewVideoActivity with the row's item under VIDEO_PREVIEW.
        videoAdapter?.itemClickListener = { it ->
            if (videoAdapter?.selectMode == true) {
                AnalyticsLogger.Holder.search().logEvent2(AnalyticsEvent("MyVideoScr_TickList_Clicked", Bundle()))
                videoList[it].selected = !videoList[it].selected
                videoAdapter?.notifyItemChanged(it)
                if (videoList[it].selected){
                    binding.icDelete.alpha=1f
                }else{
                    if (videoList.any { video->
                            video.selected
                        }){
                        binding.icDelete.alpha=1f
                    }
                    else{
                        binding.icDelete.alpha=0.3f
                    }
                }
                updateSelectionIcon(videoList[it].selected)
            } else {

                AnalyticsLogger.Holder.search().logEvent2(AnalyticsEvent("MyVideoScr_PlayVideo_Clicked", Bundle()))
                val intent = Intent(this, PreviewVideoActivity::class.java)
                intent.putExtra("VIDEO_PREVIEW", videoList[it])
                startActivity(intent, null)
            }
        }

        // A long press enters select mode only from normal mode. The back icon and title give way
        // to close and delete, the pressed row starts selected, and notifyDataSetChanged redraws
        // every row in selection style.
        videoAdapter?.itemLongClickListener = { it ->
            AnalyticsLogger.Holder.search().logEvent2(AnalyticsEvent("MyVideoScr_LongPress", Bundle()))
            if (videoAdapter?.selectMode == false) {
                AnalyticsLogger.Holder.search().logEvent2(AnalyticsEvent("MyVideoScr_Checklist_Show", Bundle()))
                binding.icBack.visibility = View.GONE
                binding.icClose.visibility = View.VISIBLE
                binding.icDelete.visibility = View.VISIBLE
                binding.txtTitle.visibility = View.GONE
                binding.icDelete.alpha=1f
                videoAdapter?.selectMode = true
                videoList[it].selected = true
                videoAdapter?.notifyDataSetChanged()
                updateSelectionIcon(true)
            }
        }

        // Out-of-range positions are ignored. renamePosition is stored so onRename can find the
        // row after the permission round trip.
        videoAdapter?.listenerRename = { position ->
            if (position in videoList.indices) {
                    AnalyticsLogger.Holder.search().logEvent2(AnalyticsEvent("OptionMenu_Rename_Clicked", Bundle()))
                    renamePosition = position
                    showRenameDialog(videoList[position], RenameCallback(this, position))
                }

        }

        videoAdapter?.listenerDelete = { position ->
                AnalyticsLogger.Holder.search().logEvent2(AnalyticsEvent("OptionMenu_Delete_Clicked", Bundle()))
                deleteVideo(videoList[position].uri, this)
        }
        // Both share listeners hand the row's path to fileUtils.shareVideo and do nothing for rows
        // without a path; only shareClickListener logs an event.
        videoAdapter?.listenerShare = {
            val path =videoList[it].path
           path?.let {
               fileUtils.shareVideo(this,path)
           }

        }
        videoAdapter?.shareClickListener={
            val path =videoList[it].path
            path?.let {
                AnalyticsLogger.Holder.search().logEvent2(AnalyticsEvent("OptionMenu_Share_Clicked", Bundle()))
                fileUtils.shareVideo(this,path)
            }
        }
        // In select mode icIap is the select-all toggle; outside it, clicks do nothing here and
        // onResume shows or hides the icon by purchase state.
        binding.icIap.setOnClickListener {
            if (videoAdapter?.selectMode == true) {
                allSelected = !allSelected
                selectAll(allSelected)
                updateSelectionIcon(allSelected)
            }
        }


        binding.icBack.setOnClickListener {
            onBackPressedDispatcher.onBackPressed()
          }
        binding.icClose.setOnClickListener {
            if (videoAdapter?.selectMode == true) {
                handleCloseSelect(this)
            }
          }
        binding.icDelete.setOnClickListener {
            // A null uri asks once for every selected video.
            if (videoList.any { it.selected }) {
                deleteVideo(null, this)
            }
          }
    }

    /**
     * True when every row is selected; updateSelectionIcon keeps it in step and the icIap toggle
     * flips it.
     */
    private var allSelected = false

    /**
     * Sets every row to the same state and redraws the whole list, since any number of rows may
     * change.
     */
    fun selectAll(select: Boolean) {
        for (item in videoList) {
            item.selected = select
        }
        videoAdapter?.notifyDataSetChanged()
    }

    /**
     * allSelected becomes true only when this is called with true and every row is selected. For
     * example, with 3 rows, selecting the third shows ic_select_collection, while 2 of 3 selected
     * or any deselection shows ic_un_select_collection. icIap is made visible in every branch
     * because select mode repurposes it.
     */
    private fun updateSelectionIcon(selected: Boolean) {
        if (selected) {
            if (videoList.all { it.selected }) {
                allSelected = true
                (binding as ActivityMyVideoBinding).icIap.visibility = View.VISIBLE
                (binding as ActivityMyVideoBinding).icIap.setImageResource(R.drawable.ic_select_collection)
            } else {
                allSelected = false
                (binding as ActivityMyVideoBinding).icIap.visibility = View.VISIBLE
                (binding as ActivityMyVideoBinding).icIap.setImageResource(R.drawable.ic_un_select_collection)
            }
        } else {
            allSelected = false
            (binding as ActivityMyVideoBinding).icIap.visibility = View.VISIBLE
            (binding as ActivityMyVideoBinding).icIap.setImageResource(R.drawable.ic_un_select_collection)
        }
    }

    /**
     * pendingUri, renamePosition and renameName carry a pending delete or rename across the
     * permission request to the onDelete and onRename callbacks.
     */
    var pendingUri: Uri? = null
    var renamePosition: Int? = null
    var renameName: String? = null
    /**
     * Detaches the observer and drops the pending timeout so neither touches views once the screen
     * is finishing.
     */
    override fun finish() {
        viewModel.videos.removeObservers(this)
        handler.removeCallbacksAndMessages(null)
        super.finish()
    }

    override fun initView() {
        AnalyticsLogger.Holder.search().logEvent2(AnalyticsEvent("MyVideoScr_Show", Bundle()))
        changeStatusBarColor(this, R.color.color_161518, true)
        // The adapter gets videoList, which initData and the listeners change before calling the
        // adapter's notify methods.
        videoAdapter = MyVideoAdapter(this, videoList)
        (binding as ActivityMyVideoBinding).rcl.adapter = videoAdapter

        val itemAnimator = (binding as ActivityMyVideoBinding).rcl.itemAnimator
        // With change animations off, notifyItemChanged on a selection toggle rebinds the row in
        // place without the default cross-fade.
        if (itemAnimator is SimpleItemAnimator) {
            itemAnimator.supportsChangeAnimations = false
        }
    }

     /**
      * Purchasers get no ad area at all. Otherwise an AdMob banner is tried first. If it fails, a
      * remote cross-promotion banner is tried, and if that returns nothing, or there is no
      * network, the local cross view is shown. isBannerOrNativeFailLoad is true after any fallback
      * so onInternetConnected retries.
      */
     fun loadAdsBanner() {
        val binding1 = binding as ActivityMyVideoBinding
        if (BillingManager.isPurchased()) {
            binding1.layoutAds.visibility = View.GONE
            return
        }
        if (permissionUtils.isNetworkConnected(this)) {
            BannerAdLoader(this, object : BannerAdLoader.BannerAdCallback {
                override fun onBannerAdmobAdsLoaded(adView: AdView) {
                    resetTracking()
                    binding1.viewAds.visibility = View.VISIBLE
                    binding1.viewCross.visibility = View.GONE
                    isBannerOrNativeFailLoad = false
                    binding1.viewAds.removeAllViews()
                    binding1.viewAds.addView(adView)
                }
                override fun onBannerAdmobAdsLoadFail() {
                    adsCrossViewModel.loadAdsBannerCross(this@MyVideoActivity, "videomaker_banner_CqOuGqmd5", binding1.viewCross.namePlaceCross) { api, model ->
                        if (api != null && model != null) {
                            isPostTrackingShow = false
                            appCross = model
                            // Tracking is posted only while the screen is in front; otherwise
                            // isPostTrackingShow stays false and onResume posts it later.
                            if (!isLeftScreen){
                                postTracking("videomaker_banner_CqOuGqmd5",model,binding1.viewCross.namePlaceCross)
                            }
                            binding1.viewAds.visibility = View.VISIBLE
                            binding1.viewCross.visibility = View.GONE
                            isBannerOrNativeFailLoad = true
                            binding1.viewAds.removeAllViews()
                            binding1.viewAds.addView(api)
                        } else {
                            showCrossLocal()
                        }
                    }
                }
            }).loadBanner("ca-app-pub-0000000000000000/0000000000")

        } else {
            showCrossLocal()
        }
    }
    /**
     * Videos load only after write permission is granted. On refusal a toast appears, and the
     * initData timeout later shows the empty state.
     */
    override fun observable() {
        requestPermission({
            if (it) {
                viewModel.loadVideos(this, fileUtils.videoTemplateFolder)
            } else {
                toast(getString(R.string.request_permission_my_video))
            }
        }, Manifest.permission.WRITE_EXTERNAL_STORAGE)
    }

    override fun viewBinding(): ActivityMyVideoBinding {
        return ActivityMyVideoBinding.inflate(LayoutInflater.from(this))
    }

    @SuppressLint("UseCompatLoadingForDrawables")
    override fun onResume() {
        AnalyticsLogger.Holder.search().logEvent2(AnalyticsEvent("MyVideoScr_View", Bundle()))
        (binding as ActivityMyVideoBinding).layoutAds.visibility = if (!isBoughIAP) View.VISIBLE else View.GONE
        // isPostTrackingShow false means tracking is still owed for a cross banner, such as one
        // that loaded while the screen was away.
        if (!isPostTrackingShow){
            postTracking("videomaker_banner_CqOuGqmd5",appCross,(binding as ActivityMyVideoBinding).viewCross.namePlaceCross)
        }
        // In select mode icIap is the select-all toggle, so the purchase check that would hide it
        // is skipped. The callback's view change is moved to the UI thread.
        if (videoAdapter?.selectMode == false) {
            BillingManager.instance.checkLifetimePurchase{
                runOnUiThread{
                    (binding as ActivityMyVideoBinding).icIap.visibility =
                        if (it) View.GONE else View.VISIBLE
                }
            }
        }
        super.onResume()
    }

    /**
     * Local cross fallback: empties viewAds and sets the flag so a later reconnect retries the
     * network banner.
     */
    fun showCrossLocal() {
        postTracking(null,null,(binding as ActivityMyVideoBinding).viewCross.namePlaceCross)
        (binding as ActivityMyVideoBinding).viewAds.visibility = View.GONE
        (binding as ActivityMyVideoBinding).viewCross.visibility = View.VISIBLE
        isBannerOrNativeFailLoad = true
        (binding as ActivityMyVideoBinding).viewAds.removeAllViews()
    }

    /**
     * Only a screen whose banner fell back retries on reconnect. The cross view is hidden first so
     * loadAdsBanner starts from a clean area, and the reconnect request is logged when nothing has
     * been purchased.
     */
    override fun onInternetConnected() {
        getValueFromRemoteConfig()
        if (isBannerOrNativeFailLoad){
            (binding as ActivityMyVideoBinding).viewCross.visibility = View.GONE
            loadAdsBanner()
            if (!isBoughIAP){
                val logger = AnalyticsLogger.Holder.search()
                val bundle = Bundle()
                bundle.putString("IDreconnect", "ca-app-pub-0000000000000000/0000000000")
                logger.logEvent2(AnalyticsEvent("RequestAds_IDreconnect_String", bundle))
            }
        }
    }
}
