/*
 * A card view that promotes the same resource-named app, in a regular or compact size. Its first
 * styled attribute chooses the compact size, the install check sets the button label, and the
 * inflated layout is added but kept hidden. Nothing shows until showAd gets a live activity.
 * showAd then makes the card visible, loads a fixed drawable into the icon through Glide and only
 * afterwards attaches the click listeners. Clicks follow the banner's track-then-redirect path and
 * its reveal-then-browse path.
 */
package com.obrinex.videotemplate.ads.cross

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import androidx.constraintlayout.widget.ConstraintLayout
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.RequestOptions
import com.obrinex.videoeditor.videomaker.videotemplate.R
import app.binding.CrossNativeBinding
import launcher.AppLauncher
import app.billing.AppRedirector

/**
 * Cross Native goi di ben khac de hien ads ngoai app
 */
class ViewCrossNative(context: Context, attrs: AttributeSet?) : FrameLayout(context, attrs) {
    private val actionViewUtils by lazy { AppRedirector() }
    private val binding by lazy {
        CrossNativeBinding.inflate(LayoutInflater.from(context))
    }

    /**
     * Property initializers run in declaration order before init, so isSmall is read here and the
     * TypedArray is recycled right away; customStyle must not be read afterwards.
     */
    private val customStyle = context.obtainStyledAttributes(attrs, R.styleable.cross_native)

    // first attribute of cross_native selects the compact layout
    private val isSmall = customStyle.getBoolean(0, false).also { customStyle.recycle() }

    var namePlaceCross: String = ""

    init {
        if (isSmall) {
            // The cast requires cardView's parent to be a ConstraintLayout. The params object is
            // edited in place, and only in compact mode.
            val params = binding.cardView.layoutParams as ConstraintLayout.LayoutParams
            params.width = context.resources.getDimensionPixelSize(R.dimen._84sdp)
            params.marginEnd = context.resources.getDimensionPixelSize(R.dimen._30sdp)
            params.marginStart = context.resources.getDimensionPixelSize(R.dimen._12sdp)
            binding.cardView.invalidate()
            // setTextSize with a plain float uses sp units.
            binding.openAdsButton.textSize = 12f
        }

        var isInstalled = false
        val packageName = context.resources.getString(R.string.package_slideshow)
        val packageManager = context.packageManager
        actionViewUtils::class.java
        try {
            packageManager.getPackageInfo(packageName, 0)
            isInstalled = true
        } catch (e: PackageManager.NameNotFoundException) {
        }

        if (isInstalled) binding.openAdsButton.text = resources.getString(R.string.open)
        else binding.openAdsButton.text = resources.getString(R.string.install)
        // The info text starts GONE. onInfoClick still compares against VISIBLE, so the two-step
        // behavior matches the banner.
        binding.tvAdsInfo.visibility = GONE
        addView(binding.root)
        // The card stays hidden until showAd runs.
        binding.root.visibility = GONE
    }

    /**
     * Listeners stay attached. A later showAd shows the card again and reloads the icon.
     */
    fun hideView() {
        binding.root.visibility = GONE
    }


    fun showAd(activity: Activity?) {
        // A null, destroyed or finishing activity returns early, leaving the card hidden and
        // without listeners.
        if (activity == null || activity.isDestroyed || activity.isFinishing) {
            return
        }
        binding.root.visibility = VISIBLE
        // Glide uses the view's own context, not the activity argument. Disk and memory caching
        // are both off, so every call decodes the drawable again.
        Glide.with(context)
            .load(R.drawable.bg_cross_native)
            .apply(RequestOptions().diskCacheStrategy(DiskCacheStrategy.NONE).skipMemoryCache(true))
            .into(binding.icon)

        // Each showAd call sets the listeners again, replacing the earlier ones rather than adding
        // more.
        binding.openAdsButton.setOnClickListener { onOpenClick(this) }
        binding.adsInfoIcon.setOnClickListener { onInfoClick(this) }
    }

    companion object {
        fun onOpenClick(view: ViewCrossNative) {
            val packageName = view.context.resources.getString(R.string.package_slideshow)
            // As in the banner, the click is tracked with the current namePlaceCross before
            // redirecting.
            AppLauncher.trackCrossClick(
                view.context,
                packageName,
                view.namePlaceCross
            )
            view.actionViewUtils.redirectToApp(view.context)
        }

        fun onInfoClick(view: ViewCrossNative) {
            // The first tap reveals tvAdsInfo. Any tap while it is visible opens the policy URL.
            if (view.binding.tvAdsInfo.visibility == View.VISIBLE) {
                view.actionViewUtils::class.java
                val browserIntent = Intent(Intent.ACTION_VIEW)
                browserIntent.data = Uri.parse("https://policy.example/inhouse-ads")
                view.context.startActivity(browserIntent)
            } else {
                view.binding.tvAdsInfo.visibility = View.VISIBLE
            }
        }
    }
}
