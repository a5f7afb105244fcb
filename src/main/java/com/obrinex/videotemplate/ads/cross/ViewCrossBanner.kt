/*
 * A banner view that promotes one other app, whose package name comes from a string resource.
 * During construction it asks PackageManager whether that package is installed, labels its button
 * "open" or "install", hides the info text and adds its inflated layout. The button records the
 * click through AppLauncher, passing namePlaceCross, and then hands navigation to AppRedirector.
 * The info icon works in two steps: the first tap reveals the info text and a later tap opens a
 * policy page in a browser.
 */
package com.obrinex.videotemplate.ads.cross

import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import com.obrinex.videoeditor.videomaker.videotemplate.R
import app.binding.AdsCrossBannerBinding
import launcher.AppLauncher
import app.billing.AppRedirector

/**
 * Cross Banner goi app modun
 */
class ViewCrossBanner : FrameLayout {
    private val actionViewUtils by lazy { AppRedirector() }
    private val binding by lazy {
        AdsCrossBannerBinding.inflate(LayoutInflater.from(context))
    }
    /**
     * Placement label sent with click tracking; it stays empty unless the host sets it before a
     * tap.
     */
    var namePlaceCross: String = ""

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    )

    init {
        var isInstalled = false
        val packageName = context.resources.getString(R.string.package_slideshow)
        val packageManager = context.packageManager
        actionViewUtils::class.java
        try {
            // getPackageInfo throws NameNotFoundException when the package is absent, so the catch
            // leaves isInstalled false and the button reads "install".
            packageManager.getPackageInfo(packageName, 0)
            isInstalled = true
        } catch (e: PackageManager.NameNotFoundException) {
        }

        if (isInstalled) binding.openAdsButton.text = resources.getString(R.string.open)
        else binding.openAdsButton.text = resources.getString(R.string.install)
        // INVISIBLE keeps the text's space in the layout, and onInfoClick treats anything other
        // than VISIBLE as the first tap.
        binding.adsInfoText.visibility = INVISIBLE
        // The binding was inflated without a parent, so it only appears once added as this frame's
        // child.
        addView(binding.root)
        bindClickListeners()
    }

    fun bindClickListeners() {
        binding.openAdsButton.setOnClickListener { onOpenClick(this) }
        binding.adsInfoIcon.setOnClickListener { onInfoClick(this) }
    }
    companion object {
        fun onOpenClick(view: ViewCrossBanner) {
            // open inhouse app
            val packName = view.context.resources.getString(R.string.package_slideshow)
            // The click is logged before any navigation happens.
            AppLauncher.trackCrossClick(
                view.context,
                packName,
                view.namePlaceCross
            )
            view.actionViewUtils.redirectToApp(view.context)
        }

        fun onInfoClick(view: ViewCrossBanner) {
            // The first tap only reveals the text. Once it is visible, each later tap launches the
            // browser.
            if (view.binding.adsInfoText.visibility == View.VISIBLE) {
                view.actionViewUtils::class.java
                val browserIntent = Intent(Intent.ACTION_VIEW)
                browserIntent.data = Uri.parse("https://policy.example/inhouse-ads")
                // No resolve check is made; if nothing handles the ACTION_VIEW intent,
                // startActivity throws ActivityNotFoundException.
                view.context.startActivity(browserIntent)
            } else {
                view.binding.adsInfoText.visibility = View.VISIBLE
            }
        }
    }
}
