package app.listeners

import android.content.Intent
import android.view.View
import app.purchase.sheet.PurchaseBottomSheet
import com.obrinex.videoeditor.videomaker.videotemplate.R
import com.obrinex.videotemplate.screen.setting.SettingActivity
import com.obrinex.videotemplate.screen.bill.BillActivity
import com.obrinex.videotemplate.screen.share_temp.EvmeRexActivity
import com.obrinex.videotemplate.screen.storage_template.StorageTemplateActivity
import app.dialog.CancelDialog
import app.dialog.QualityDialog
import app.rating.RateDialog
import com.bumptech.glide.Glide
import com.obrinex.videotemplate.screen.edit.EditActivity
import com.obrinex.videotemplate.screen.edit.FpsSelectListener
import com.obrinex.videotemplate.screen.edit.QualityOkAction
import com.obrinex.videotemplate.screen.edit.ResolutionSelectListener

/**
 * One click handler for several screens' views: kind picks what a click on them does to target.
 */
class ClickRouter(private val target: Any, private val kind: Int) : View.OnClickListener {
    override fun onClick(v: View) {
        when (kind) {
            // The upgrade sheet's Upgrade: the action its opener set (the paywall).
            12 -> (target as PurchaseBottomSheet).dismissCallback?.invoke()
            // Settings' share row: the app's store link through the chooser.
            18 -> with(target as SettingActivity) {
                val send = Intent(Intent.ACTION_SEND).setType("text/plain")
                    .putExtra(Intent.EXTRA_TEXT, getString(R.string.share_app_text, packageName))
                startActivity(Intent.createChooser(send, getString(R.string.share_app)))
            }
            // The saved template video's play area: play or pause, the icon showing what a tap does.
            19 -> with(target as EvmeRexActivity) {
                player?.let { if (it.isPlaying) it.pause() else it.play() }
                binding.icPlay.visibility = View.VISIBLE
                binding.icPlay.setImageResource(
                    if (player?.isPlaying == true) R.drawable.ic_pause_preview else R.drawable.ic_play_preview
                )
                resetHideTimer()
            }
            // The template store's upgrade icon: the paywall.
            20 -> with(target as StorageTemplateActivity) {
                startActivity(Intent(this, BillActivity::class.java))
            }
            // RateDialog's okay face: the okay state on screen, then onOkayRating.
            5 -> with(target as RateDialog) {
                currentState = stateOkay
                binding.icBad.setImageResource(R.drawable.ic_rate_bad)
                binding.icOk.setImageResource(R.drawable.ic_rate_okay_choose)
                binding.icGood.setImageResource(R.drawable.ic_rate_good)
                binding.txtContent.text = context.getString(R.string.i_feel_okay)
                binding.txtContent.visibility = View.VISIBLE
                binding.animStar.visibility = View.INVISIBLE
                binding.txtDescription.text = context.getString(R.string.tell_us_what_we_can_do_better)
                binding.icMail.setImageResource(R.drawable.ic_email)
                binding.txtMail.text = context.getString(R.string.email_us)
                Glide.with(context).load(R.drawable.bg_btn_dialog_yes).into(binding.imgBg)
                onOkayRating?.invoke()
            }
            // Edit's Quality: the quality dialog; a pick sets the resolution or fps, OK re-checks
            // the pro badge.
            7 -> with(target as EditActivity) {
                QualityDialog(this, this).apply {
                    onWidthChanged = ResolutionSelectListener(this@with)
                    onHeightChanged = FpsSelectListener(this@with)
                    onConfirm = QualityOkAction(this@with)
                }.show()
            }
            // CancelDialog's "no": closes and runs onConfirm (the export goes on).
            8 -> with(target as CancelDialog) {
                dismiss()
                onConfirm?.invoke()
            }
        }
    }
}
