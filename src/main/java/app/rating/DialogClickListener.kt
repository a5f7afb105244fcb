/*
 * Click handler for a RateDialog: action 0 dismisses it, and any other value shows the good-rating
 * state and then runs onGoodRating.
 */
package app.rating

import android.view.View

class DialogClickListener(private val dialog: RateDialog, private val action: Int) : View.OnClickListener {
    override fun onClick(v: View?) {
        when (action) {
            0 -> {
                dialog.dismiss()
            }
            else -> {
                dialog.showGoodRatingState()
                dialog.onGoodRating?.invoke()
            }
        }
    }



}
