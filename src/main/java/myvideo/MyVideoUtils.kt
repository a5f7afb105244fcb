/*
 * Holds top-level helpers for the my-video screen. deleteVideo shows a confirm dialog whose
 * confirm runs DeleteVideosAction. showRenameDialog opens RenameDialog, which hands the typed name
 * to RenameVideoCallback. handleCloseSelect leaves select mode: it restores the toolbar, clears
 * every selection and asks billing whether to show the upgrade icon.
 */
package myvideo

import android.net.Uri
import android.view.View
import app.billing.BillingManager
import app.billing.PrimitiveResultRelay
import app.dialog2.DeleteVideoDialog
import app.dialog2.RenameDialog
import app.edit.callback.DialogShowListener
import com.obrinex.videotemplate.screen.my_video.MyVideoActivity
import com.obrinex.videotemplate.screen.my_video.model.ItemMyVideo
import com.obrinex.videoeditor.videomaker.videotemplate.R

fun deleteVideo(uri: Uri?, activity: MyVideoActivity) {
    val dialog = DeleteVideoDialog(activity).apply {
        onConfirm = DeleteVideosAction(uri, activity)
    }
    // The dialog is kept on the activity in extraLoader.
    activity.extraLoader = dialog
    dialog.setOnShowListener(DialogShowListener(1))
    dialog.show()
}

/**
 * Asks for a new name of video; onRenamed gets the new name and path once the file is renamed.
 */
fun MyVideoActivity.showRenameDialog(video: ItemMyVideo, onRenamed: (String, String) -> Unit) {
    // Stored on the activity so that RenameVideoCallback can dismiss it when the name is
    // unchanged.
    renameDialog = RenameDialog(this, video.name, RenameVideoCallback(this, video, onRenamed))
    renameDialog?.show()
}

fun handleCloseSelect(activity: MyVideoActivity) {
    // Returns without changing anything when the list has no adapter yet.
    val adapter = activity.videoAdapter ?: return

    // Uses the shared BillingManager, creating and storing it on first use.
    val billingManager = BillingManager.instance ?: BillingManager().also {
        BillingManager.instance = it
    }
    // The purchase result is posted to the UI thread, where UiUpdateRunnable type 0 hides icIap
    // for a buyer and shows it otherwise.
    val vipCallback: (Boolean) -> Unit = { isPurchased ->
        activity.runOnUiThread(UiUpdateRunnable(activity, isPurchased, 0))
    }
    val relay = PrimitiveResultRelay(vipCallback)
    billingManager.queryLifetimePurchase(relay)

    with(activity.binding) {
        icBack.visibility = View.VISIBLE
        icIap.setImageResource(R.drawable.ic_vip)
        txtTitle.visibility = View.VISIBLE
        icClose.visibility = View.GONE
        icDelete.visibility = View.GONE
        // Alpha is reset in case select mode had dimmed the delete icon.
        icDelete.alpha = 1.0f
    }
    adapter.selectMode = false
    activity.videoList.forEachIndexed { index, videoItem ->
        if (videoItem.selected) {
            videoItem.selected = false
        }
    }
    // Every row is redrawn so that none still shows a selection mark.
    adapter.notifyDataSetChanged()
}
