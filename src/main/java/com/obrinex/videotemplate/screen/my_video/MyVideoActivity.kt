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
import androidx.viewbinding.ViewBinding
import ads.nativeloader.BannerAdLoader
import analytics.AnalyticsLogger
import base.BaseActivity
import com.obrinex.videoeditor.videomaker.videotemplate.R
import com.obrinex.videotemplate.screen.my_video.model.ItemMyVideo
import com.obrinex.videotemplate.screen.preview_video.PreviewVideoActivity
import com.google.android.gms.ads.AdView
import databinding.ActivityMyVideoAcitivityBinding
import app.dialog2.DeleteVideoDialog
import app.dialog2.RenameDialog
import app.database.AnalyticsEvent
import myvideo.RenameVideoCallback
import myvideo.deleteVideo
import myvideo.showRenameDialog
import app.billing.BillingManager
import app.billing.LoadingDialogController
import app.videolist.MyVideoAdapter
import myvideo.viewmodel.MyVideoViewModel

class MyVideoActivity : BaseActivity() {
    private var videoAdapter: MyVideoAdapter? = null
    private var extraLoader: DeleteVideoDialog? = null
    var renameDialog: RenameDialog? = null
    private val videoList = arrayListOf<ItemMyVideo>()
    val viewModel: MyVideoViewModel by lazy { ViewModelProvider(this).get(MyVideoViewModel::class.java) }
    val fileUtilsLazy by lazy { LoadingDialogController() }
    private val handler: Handler by lazy { Handler() }

    override fun beforeOnCreate() {

    }

    override fun initData() {
        val binding = binding as ActivityMyVideoAcitivityBinding
        binding.viewCross.namePlaceCross="Banner My Video"
        loadAdsBanner()

        // Fall back to the empty state if no video arrives in time
        handler.postDelayed({
            runOnUiThread {
                binding.layoutLoading.visibility = View.GONE
                binding.layoutEmpty.visibility = View.VISIBLE
            }
        }, 8000)
        // The list is cleared before observing, because the observer only ever appends to it.
        videoList.clear()

        viewModel.videos.observe(this) {
            // Each emission cancels the pending 8000 ms fallback posted above, so the empty state
            // from that timer only appears if nothing at all arrives within 8 seconds.
            handler.removeCallbacksAndMessages(null)
            if (it != null) {
                binding.layoutLoading.visibility = View.GONE
                binding.layoutEmpty.visibility = View.GONE
                // Each emission is one video, not a whole list, so rows are appended one at a
                // time. For example, with 3 rows already shown, the new one is inserted at index
                // 3.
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
        setOnDelete {
            if (it) {
                val uri = pendingUri
                if (uri != null) {
                    runOnUiThread {
                        // Only the first row whose uri matches pendingUri is removed. When
                        // pendingUri is null, the first row with a null uri is removed instead.
                        val deletedIndex = videoList.indexOfFirst { video -> video.uri == uri }
                        if (deletedIndex != -1) {
                            videoList.removeAt(deletedIndex)
                            videoAdapter?.notifyItemRemoved(deletedIndex)
                        }
                    }
                } else {
                    runOnUiThread {
                        val deletedIndex = videoList.indexOfFirst { video -> video.uri == null }
                        if (deletedIndex != -1) {
                            videoList.removeAt(deletedIndex)
                            videoAdapter?.notifyItemRemoved(deletedIndex)
                        }
                    }
                }
            } else {
                toast(getString(R.string.delete_fail))
            }
        }

        setOnRename {
            fileUtilsLazy.setLoading(this, false)
            if (it) {
                val position = renamePosition
                // renameName is a mutable property and cannot be smart-cast, so it is read again
                // with !! after the null check.
                if (position != null && renameName != null) {
                    val name = renameName!!
                    runOnUiThread {
                        // The row title is set to the string handed to onSuccess, which the
                        // callback names newPath.
                        videoList[position].title = name
                        videoAdapter?.notifyItemChanged(position)
                    }
                }
            } else {
                toast(getString(R.string.rename_fail))
            }
        }

        val binding = binding as ActivityMyVideoAcitivityBinding
        binding.createVideo.animClickScaleView {
            val bundle = Bundle()
            AnalyticsLogger.Holder.search().logEvent2(AnalyticsEvent("MyVideoScr_CreateButton_Clicked", bundle))
            requestPermission({
                if (!it) {
                    toast(getString(R.string.request_permission_my_video))
                }
            }, Manifest.permission.WRITE_EXTERNAL_STORAGE)
        }

        // These listener assignments are skipped while videoAdapter is null, so the adapter must
        // already be created in initView when this runs.
        videoAdapter?.itemClickListener = { it ->
            if (videoAdapter?.selectMode == true) {
                AnalyticsLogger.Holder.search().logEvent2(AnalyticsEvent("MyVideoScr_TickList_Clicked", Bundle()))
                videoList[it].selected = !videoList[it].selected
                videoAdapter?.notifyItemChanged(it)
                if (videoList[it].selected){
                    binding.icDelete.alpha=1f
                }else{
                    // After an untick, the delete icon stays fully opaque while any other row is
                    // still selected. It drops to 0.3 alpha only when none are.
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
                intent.putExtra("path", videoList[it].path)
                startActivity(intent, null)
            }
        }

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
                // Entering select mode changes how every row is drawn, so the whole list is
                // rebound, not just the pressed row.
                videoAdapter?.notifyDataSetChanged()
                updateSelectionIcon(true)
            }
        }

        videoAdapter?.setListenerRename { position ->
            if (position in videoList.indices) {
                    AnalyticsLogger.Holder.search().logEvent2(AnalyticsEvent("OptionMenu_Rename_Clicked", Bundle()))
                    renamePosition = position
                    showRenameDialog(videoList[position], object : RenameVideoCallback {
                       override fun onSuccess(newPath: String) {
                            // The position is stored again on success, so the rename result is
                            // applied to the row that opened this dialog.
                            renamePosition = position
                            renameName = newPath
                        }
                    })
                }

        }

        videoAdapter?.setListenerDelete { position ->
                AnalyticsLogger.Holder.search().logEvent2(AnalyticsEvent("OptionMenu_Delete_Clicked", Bundle()))
                deleteVideo(videoList[position].uri, this)
        }
        videoAdapter?.setListenerShare {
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
        binding.icIap.setOnClickListener {
            if (videoAdapter?.selectMode == true) {
                // In select mode, icIap acts as a select-all toggle. Outside select mode, a tap on
                // it does nothing here.
                allSelected = !allSelected
                updateSelectionIcon(allSelected)
                selectAll(allSelected)
            }
        }


        binding.icBack.setOnClickListener {
            onBackPressedDispatcher.onBackPressed()
          }
        binding.icClose.setOnClickListener {
            if (videoAdapter?.selectMode == true) {
                binding.icBack.visibility = View.VISIBLE
                binding.icClose.visibility = View.GONE
                binding.icDelete.visibility = View.GONE
                binding.txtTitle.visibility = View.VISIBLE
                // Selections are cleared before select mode is switched off, so no row stays
                // ticked on the next entry.
                selectAll(false)
                videoAdapter?.selectMode = false
                videoAdapter?.notifyDataSetChanged()
            }
          }
        binding.icDelete.setOnClickListener {
            // filter builds a separate list, so rows removed from videoList by the delete callback
            // do not disturb this loop.
            val selectedVideos = videoList.filter { it.selected }
            selectedVideos.forEach { video ->
                deleteVideo(video.uri, this)
            }
          }
    }

    private var allSelected = false

    fun selectAll(select: Boolean) {
        for (item in videoList) {
            item.selected = select
        }
        videoAdapter?.notifyDataSetChanged()
    }

    /**
     * allSelected is true only when every row is ticked. icIap is always made visible here, and
     * its image reflects that state.
     */
    private fun updateSelectionIcon(selected: Boolean) {
        if (selected) {
            if (videoList.all { it.selected }) {
                allSelected = true
                (binding as ActivityMyVideoAcitivityBinding).icIap.visibility = View.VISIBLE
                (binding as ActivityMyVideoAcitivityBinding).icIap.setImageResource(R.drawable.ic_select_collection)
            } else {
                allSelected = false
                (binding as ActivityMyVideoAcitivityBinding).icIap.visibility = View.VISIBLE
                (binding as ActivityMyVideoAcitivityBinding).icIap.setImageResource(R.drawable.ic_un_select_collection)
            }
        } else {
            allSelected = false
            (binding as ActivityMyVideoAcitivityBinding).icIap.visibility = View.VISIBLE
            (binding as ActivityMyVideoAcitivityBinding).icIap.setImageResource(R.drawable.ic_un_select_collection)
        }
    }

    var pendingUri: Uri? = null
    var renamePosition: Int? = null
    var renameName: String? = null
    override fun finish() {
        // Observers and the pending fallback are dropped here, so neither touches the views after
        // the activity finishes.
        viewModel.videos.removeObservers(this)
        handler.removeCallbacksAndMessages(null)
        super.finish()
    }

    override fun initView() {
        AnalyticsLogger.Holder.search().logEvent2(AnalyticsEvent("MyVideoScr_Show", Bundle()))
        changeStatusBarColor(R.color.color_161518, true)
        videoAdapter = MyVideoAdapter(this, videoList)
        (binding as ActivityMyVideoAcitivityBinding).rcl.adapter = videoAdapter

        val itemAnimator = (binding as ActivityMyVideoAcitivityBinding).rcl.itemAnimator
        if (itemAnimator is SimpleItemAnimator) {
            // Change animations are turned off so the per-row notifyItemChanged calls used for
            // ticking and renaming redraw in place without a crossfade.
            itemAnimator.supportsChangeAnimations = false
        }
    }

     fun loadAdsBanner() {
        val binding1 = binding as ActivityMyVideoAcitivityBinding
        // Buyers never load a banner, and the ad area is hidden.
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
                    // A successful AdMob load clears the fail flag, so onInternetConnected will
                    // not reload.
                    setBannerOrNativeFailLoad(false)
                    binding1.viewAds.removeAllViews()
                    binding1.viewAds.addView(adView)
                }
                override fun onBannerAdmobAdsLoadFail() {
                    // When AdMob fails, a cross banner is tried next. If that also yields nothing,
                    // the local cross view is shown.
                    adsCrossViewModel.loadAdsBannerCross(this@MyVideoActivity, "videomaker_banner_CqOuGqmd5", binding1.viewCross.namePlaceCross) { api, model ->
                        if (api != null && model != null) {
                            // The show is marked as not yet tracked and is posted only while the
                            // screen is still in front. Otherwise onResume posts it later.
                            setPostTrackingShow(false)
                            setAppCross(model)
                            if (!isLeftScreen()){
                                postTracking("videomaker_banner_CqOuGqmd5",model,binding1.viewCross.namePlaceCross)
                            }
                            binding1.viewAds.visibility = View.VISIBLE
                            binding1.viewCross.visibility = View.GONE
                            // Both the cross banner and the local cross leave the fail flag set,
                            // so a later reconnect retries the AdMob banner.
                            setBannerOrNativeFailLoad(true)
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
    override fun observable() {
        requestPermission({
            if (it) {
                // Videos are loaded from the template folder only after storage permission is
                // granted.
                viewModel.loadVideos(this, fileUtils.videoTemplateFolder)
            } else {
                toast(getString(R.string.request_permission_my_video))
            }
        }, Manifest.permission.WRITE_EXTERNAL_STORAGE)
    }

    override fun viewBinding(): ViewBinding {
        return ActivityMyVideoAcitivityBinding.inflate(LayoutInflater.from(this))
    }

    @SuppressLint("UseCompatLoadingForDrawables")
    override fun onResume() {
        AnalyticsLogger.Holder.search().logEvent2(AnalyticsEvent("MyVideoScr_View", Bundle()))
        (binding as ActivityMyVideoAcitivityBinding).layoutAds.visibility = if (!isBoughIAP) View.VISIBLE else View.GONE
        if (!isPostTrackingShow()){
            postTracking("videomaker_banner_CqOuGqmd5",getAppCross(),(binding as ActivityMyVideoAcitivityBinding).viewCross.namePlaceCross)
        }
        // icIap is only driven by the purchase check outside select mode, because inside select
        // mode it serves as the select-all control.
        if (videoAdapter?.selectMode == false) {
            BillingManager.instance.checkLifetimePurchase{
                runOnUiThread{
                    (binding as ActivityMyVideoAcitivityBinding).icIap.visibility =
                        if (it) View.GONE else View.VISIBLE
                }
            }
        }
        super.onResume()
    }

    fun showCrossLocal() {
        postTracking(null,null,(binding as ActivityMyVideoAcitivityBinding).viewCross.namePlaceCross)
        (binding as ActivityMyVideoAcitivityBinding).viewAds.visibility = View.GONE
        (binding as ActivityMyVideoAcitivityBinding).viewCross.visibility = View.VISIBLE
        setBannerOrNativeFailLoad(true)
        (binding as ActivityMyVideoAcitivityBinding).viewAds.removeAllViews()
    }

    override fun onInternetConnected() {
        getValueFromRemoteConfig()
        // A reload is attempted only when the last banner attempt ended in a fallback.
        if (isBannerOrNativeFailLoad()){
            (binding as ActivityMyVideoAcitivityBinding).viewCross.visibility = View.GONE
            loadAdsBanner()
            if (!isBoughIAP){
                val logger = AnalyticsLogger.Holder.search()
                val bundle = Bundle()
                bundle.putString("IDreconnect", "ca-app-pub-0000000000000000/0000000000")
                logger.logEvent(AnalyticsEvent("RequestAds_IDreconnect_String", bundle))
            }
        }
    }
}
