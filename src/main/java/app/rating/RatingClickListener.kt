/*
 * Handles the bad-rating icon and the done button of a RateDialog, chosen by action code. Action 0
 * stores stateBad, marks the bad icon selected, shows the feel-bad text, hides the star animation,
 * switches the action row to email and loads another background. Any other value closes the
 * dialog.
 */
package app.rating

import android.view.View

import com.bumptech.glide.Glide
import com.obrinex.videoeditor.videomaker.videotemplate.R

class RatingClickListener(private val dialog: RateDialog, private val action: Int) :
    View.OnClickListener {
    override fun onClick(p0: View?) {
        when (action) {
            0 -> {
                dialog.currentState = dialog.stateBad


                dialog.binding.txtContent.visibility = View.VISIBLE
                dialog.binding.icBad.setImageResource(R.drawable.ic_rate_bad_choose)
                dialog.binding.icOk.setImageResource(R.drawable.ic_rate_okay)
                dialog.binding.icGood.setImageResource(R.drawable.ic_rate_good)

                dialog.binding.txtContent.text =
                    dialog.context.getString(R.string.i_feel_bad)
                dialog.binding.txtContent.visibility = View.VISIBLE
                dialog.binding.animStar.visibility = View.INVISIBLE
                dialog.binding.txtDescription.text =
                    dialog.context.getString(R.string.let_s_us_know_what_is_wrong_with_your_experience_please)
                dialog.binding.icMail.setImageResource(R.drawable.ic_email)
                dialog.binding.txtMail.text =
                    dialog.context.getString(R.string.email_us)
                Glide.with(dialog.context).load(R.drawable.bg_btn_dialog_yes)
                    .into(dialog.binding.imgBg)
                // Runs after the view updates, so the callback already sees currentState as
                // stateBad.
                dialog.onBadRating?.invoke()

            }
            else -> {
                // onCancel runs while the dialog is still showing, just before dismiss.
                dialog.onCancel?.invoke()
                dialog.dismiss()
            }
        }
    }


}
