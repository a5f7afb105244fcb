/*
 * Shows a rating dialog that moves between bad and good states and can open the store page or
 * compose a feedback email. The layout is inflated once into a lazy binding, and the two listener
 * classes also change that binding's views directly. currentState records the chosen state.
 * Because the binding is first reached in onCreate, the dialog always opens in the good state.
 * Each rating callback is optional and runs only when it has been set.
 */
package app.rating

import android.app.AlertDialog
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.Toast

import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout

import com.airbnb.lottie.LottieAnimationView
import com.bumptech.glide.Glide
import com.obrinex.videoeditor.videomaker.videotemplate.R
import androidx.viewbinding.ViewBindings

import app.binding.DialogRateBinding
import app.listeners.ClickRouter

class RateDialog(context: Context) : AlertDialog(context, R.style.StyleDialog) {

    companion object {
        /**
         * Starting value of currentState; the other state values are instance properties further
         * down.
         */
        const val stateNone = 0
    }

    /**
     * The ?.invoke calls skip these when they are null. In this code, onGoodRating is run by
     * DialogClickListener, and onBadRating and onCancel by RatingClickListener.
     */
    var onBadRating: (() -> Unit)? = null
    var onOkayRating: (() -> Unit)? = null
    var onGoodRating: (() -> Unit)? = null
    var onCancel: (() -> Unit)? = null

    /**
     * Written by showGoodRatingState and by RatingClickListener; it holds stateNone or one of the
     * values 1 to 3.
     */
    var currentState = stateNone

    /**
     * Inflation happens on first access, which setContentView in onCreate triggers; later listener
     * calls reuse the same views. With a null parent, the root's XML layout params are not
     * applied, and the window size is set in onCreate instead.
     */
    val binding by lazy {
        val root =
            LayoutInflater.from(context).inflate(R.layout.layout_dialog_rate, null, false)

        // Looks up a required child view, failing with the missing view's resource name
        fun requireView(id: Int): View =
            ViewBindings.findChildViewById<View>(root, id)
                ?: throw NullPointerException("Missing required view with ID: " + root.resources.getResourceName(id))

        val animStar = requireView(R.id.anim_star) as LottieAnimationView
        val btnDone = requireView(R.id.btn_done) as ConstraintLayout
        val icBad = requireView(R.id.ic_bad) as AppCompatImageView
        val icClose = requireView(R.id.ic_close) as AppCompatImageView
        val icGood = requireView(R.id.ic_good) as AppCompatImageView
        val icMail = requireView(R.id.ic_mail) as AppCompatImageView
        val icOk = requireView(R.id.ic_ok) as AppCompatImageView
        val imgBg = requireView(R.id.img_bg) as AppCompatImageView
        // Checked for presence and type only; this view is not kept in the binding.
        requireView(R.id.layout_emoji) as LinearLayout
        val txtContent = requireView(R.id.txt_content) as AppCompatTextView
        val txtDescription = requireView(R.id.txt_description) as AppCompatTextView
        val txtMail = requireView(R.id.txt_mail) as AppCompatTextView
        requireView(R.id.txt_title) as AppCompatTextView
        DialogRateBinding(
            root as ConstraintLayout,
            animStar,
            btnDone,
            icBad,
            icClose,
            icGood,
            icMail,
            icOk,
            imgBg,
            txtContent,
            txtDescription,
            txtMail
        )
    }

    val stateBad = 1
    val stateOkay = 2
    val stateGood = 3


    /**
     * Tries the store app's market URI first, which throws ActivityNotFoundException when nothing
     * handles it. It then tries the web page, and if that also throws, it shows a toast instead.
     */
    fun openPlayStore() {
        try {
            context.startActivity(
                Intent(
                    Intent.ACTION_VIEW,
                    Uri.parse("market://details?id=com.example.videoeditor")
                )
            )
        } catch (anfe: ActivityNotFoundException) {
            try {
                context.startActivity(
                    Intent(
                        Intent.ACTION_VIEW,
                        Uri.parse("https://play.google.com/store/apps/details?id=com.example.videoeditor")
                    )
                )
            } catch (e1: Exception) {
                Toast.makeText(context, context.getString(R.string.no_browser), Toast.LENGTH_LONG)
                    .show()
            }

        }

    }


    fun sendFeedbackEmail(subject: String) {

        val sendTo = "support@mail.example"


        // This is the regular implicit action to open an email composer
        val intent = Intent(
            Intent.ACTION_SENDTO,
            Uri.fromParts("mailto", sendTo, null)
        )
        intent.putExtra(Intent.EXTRA_SUBJECT, subject)
        intent.putExtra(Intent.EXTRA_TEXT, "Body")
        context.startActivity(Intent.createChooser(intent, "Send email..."))
    }

    /**
     * Sets the good state: the good icon shows as selected and the others as unselected, the star
     * animation is visible, and the action row changes to rate-us.
     */
    fun showGoodRatingState() {
        currentState = stateGood

        binding.txtContent.visibility = View.GONE
        binding.icBad.setImageResource(R.drawable.ic_rate_bad)
        binding.icOk.setImageResource(R.drawable.ic_rate_okay)
        binding.icGood.setImageResource(R.drawable.ic_rate_good_choose)

        binding.txtContent.visibility = View.INVISIBLE
        binding.animStar.visibility = View.VISIBLE
        binding.txtDescription.text =
            context.getString(R.string.please_rate_us_n5_stars_on_google_play_store)
        binding.icMail.setImageResource(R.drawable.ic_like)
        binding.txtMail.text = context.getString(R.string.rate_us)
        // Glide loads the background asynchronously, so the image may appear after this method
        // returns.
        Glide.with(context).load(R.drawable.bg_rate_good).into(binding.imgBg)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Back presses and outside touches do not close the dialog; only icClose and btnDone do.
        setCancelable(false)
        // Sets the width to 85 percent of the screen, for example 1080 px becomes 918 px, while
        // the height wraps the content.
        val width = (context.resources.displayMetrics.widthPixels * 0.85).toInt()
        // A transparent window background lets the layout's own shape show, without the default
        // dialog frame.
        window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        window?.setLayout(width, ViewGroup.LayoutParams.WRAP_CONTENT)
        setContentView(binding.root)
        // Runs after setContentView so that the binding's views are already attached.
        showGoodRatingState()

        // icClose dismisses without running onCancel, while btnDone runs onCancel and then
        // dismisses.
        binding.icClose.setOnClickListener(DialogClickListener(this, 0))
        binding.icBad.setOnClickListener(RatingClickListener(this, 0))
        binding.icOk.setOnClickListener(ClickRouter(this, 5))
        binding.icGood.setOnClickListener(DialogClickListener(this, 1))
        binding.btnDone.setOnClickListener(RatingClickListener(this, 1))
    }
}
