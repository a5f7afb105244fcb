/*
 * Builds one cross-promotion card for a single app entry. The constructor inflates the layout and,
 * for the compact variant, shrinks its sizes and margins. It then fills in the title and
 * description, labels the button Open or Install depending on whether the package is installed,
 * and loads the icon over the network. The view adds the inflated root to itself and sets its own
 * full-width, wrap-height params. A button tap reports the click twice, then hands off to the
 * store-opening helper; the info icon needs two taps before it opens the in-house page.
 */
package com.obrinex.videotemplate.api_cross.view_cross

import android.annotation.SuppressLint
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.RelativeLayout
import androidx.appcompat.app.AppCompatActivity
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.ViewModelProvider
import binding.AdsCrossNativeApiBinding
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.RequestOptions
import com.obrinex.videoeditor.videomaker.videotemplate.R
import com.obrinex.videotemplate.api_cross.model.apps.AppModel
import com.obrinex.videotemplate.api_cross.model.post_data.PostData
import com.obrinex.videotemplate.api_cross.utils.ActionViewCrossUtils
import com.obrinex.videotemplate.api_cross.view_model.AdsCrossViewModel
import launcher.AppLauncher

@SuppressLint("ViewConstructor")
open class ViewCrossNativeAPI(
    val activity: AppCompatActivity,
    val namePlaceCross: String,
    val appModel: AppModel,
    val idCross: String,
    val isMin: Boolean = false,
) : FrameLayout(activity) {

    /**
     * Scoped to the activity, so every card shown in that activity shares one view model instance.
     */
    private val adsCrossViewModel: AdsCrossViewModel by lazy {
        ViewModelProvider(activity)[AdsCrossViewModel::class.java]
    }

    /**
     * Inflated without a parent; the root is attached later by addView in init.
     */
    private val binding by lazy {
        val bindingLogic = AdsCrossNativeApiBinding.inflate(
            LayoutInflater.from(activity), null, false
        )
        bindingLogic
    }

    private val actionViewUtils by lazy {
        ActionViewCrossUtils()
    }

    init {
        // Compact variant: less bottom padding, smaller text, a narrower icon card, a smaller
        // store badge and tighter top margins.
        if (isMin) {
            binding.root.setPadding(
                0, 0, 0, context.resources.getDimensionPixelSize(
                    R.dimen._5sdp
                )
            )
            // textSize is read as sp, so the pixel dimension is divided by scaledDensity; for
            // example, 33px at a scaledDensity of 3.0 gives 11sp.
            binding.txtName.textSize = context.resources.getDimensionPixelSize(
                R.dimen._11sdp
            ).toFloat() / resources.displayMetrics.scaledDensity
            binding.btOpenAds.textSize = context.resources.getDimensionPixelSize(
                R.dimen._6sdp
            ).toFloat() / resources.displayMetrics.scaledDensity

            // Each cast requires the child's direct parent to be a ConstraintLayout; otherwise it
            // throws ClassCastException.
            var params = binding.cardView.layoutParams as ConstraintLayout.LayoutParams
            params.width = context.resources.getDimensionPixelSize(
                R.dimen._42sdp
            )

            params = binding.imgGgPlay.layoutParams as ConstraintLayout.LayoutParams
            params.width = context.resources.getDimensionPixelSize(
                R.dimen._70sdp
            )
            params.height = context.resources.getDimensionPixelSize(
                R.dimen._20sdp
            )
            // This top margin of 5 is in raw pixels, not a dimension resource, so it does not
            // scale with density.
            params.setMargins(
                0, 5, 0, 0
            )


            params = binding.txtName.layoutParams as ConstraintLayout.LayoutParams
            params.setMargins(
                0, context.resources.getDimensionPixelSize(R.dimen._3sdp), 0, 0
            )

            params = binding.txtDescription.layoutParams as ConstraintLayout.LayoutParams
            params.setMargins(
                0, context.resources.getDimensionPixelSize(R.dimen._2sdp), 0, 0
            )

            params = binding.btOpenAds.layoutParams as ConstraintLayout.LayoutParams
            params.setMargins(
                0, context.resources.getDimensionPixelSize(R.dimen._3sdp), 0, 0
            )

            // The params objects were changed in place, so each view needs a new layout pass for
            // the changes to show.
            binding.cardView.requestLayout()
            binding.imgGgPlay.requestLayout()
            binding.txtName.requestLayout()
            binding.txtDescription.requestLayout()
            binding.btOpenAds.requestLayout()
        }
        binding.txtName.text = appModel.title
        binding.txtDescription.text = appModel.describes
        val packageApp = appModel.appPackage
        // The label is chosen once at construction and is not updated if the app is installed
        // later.
        if (actionViewUtils.isPackageInstalled(packageApp, context.packageManager)) {
            binding.btOpenAds.text = resources.getString(R.string.open)
        } else {
            binding.btOpenAds.text = resources.getString(R.string.install)
        }
        // The label starts hidden; the first tap on the info icon reveals it.
        binding.tvAdsInfo.visibility = View.INVISIBLE
        addView(binding.root)

        // Glide rejects a destroyed activity, so the icon load is skipped once the activity is
        // finishing or gone.
        if (!activity.isDestroyed && !activity.isFinishing) {
            Glide.with(activity).load(System.getProperty("cross.url", "https://crossapi.example").trimEnd('/') + appModel.icon).apply(
                RequestOptions().diskCacheStrategy(DiskCacheStrategy.NONE).skipMemoryCache(true)
            ).into(binding.icApp)
        }
        initListener()
        layoutParams = RelativeLayout.LayoutParams(
            RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT
        )
        requestLayout()
    }

    private fun initListener() {
        // Both tracking calls run before the store or app is opened.
        binding.btOpenAds.setOnClickListener {
            AppLauncher.trackCrossClick(
                context,
                appModel.appPackage,
                namePlaceCross
            )
            adsCrossViewModel.postTracking(
                PostData(
                    activity.packageName, "CLICK", idCross, appModel.appPackage
                )
            )
            actionViewUtils.onOpenAdsGooglePlay(
                context,
                appModel.appPackage,
                appModel.linkTracking
            )
        }
        binding.ivAdsInfo.setOnClickListener {
            // The first tap only shows the info label; a later tap, while it is visible, opens the
            // in-house page.
            if (binding.tvAdsInfo.visibility == View.VISIBLE) {
                actionViewUtils.openInHouse(context)
            } else {
                binding.tvAdsInfo.visibility = View.VISIBLE
            }
        }
    }
}
