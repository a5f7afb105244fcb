package app.billing

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import app.dialog3.ConfirmationDialog
import com.obrinex.videoeditor.videomaker.videotemplate.R

class AppRedirector
{

    // Replaced on each call that finds the app installed, so it holds only the dialog built most
    // recently.
    private var dialog: ConfirmationDialog? = null
    fun redirectToApp(context: Context) {
        val this_package = context.resources.getString(R.string.package_slideshow)
        val package_name = context.resources.getString(R.string.package_slideshow)
        val pm = context.packageManager
        var isInstalled = false
        try {
            // Only whether this throws matters; the returned package info is discarded.
            pm.getPackageInfo(package_name, 0)
            isInstalled = true
        } catch (e: PackageManager.NameNotFoundException) {
            // Not installed: the store page is opened below.
        }
        if (isInstalled) {
            dialog = ConfirmationDialog(
                context,
            )
            dialog?.binding?.title?.text = context.getString(R.string.redirects)
            dialog?.binding?.content?.text = context.getString(R.string.content_redirect_slideshow)
            // The launch intent is looked up only when the user confirms, not when the dialog is
            // built.
            dialog?.onConfirm = { context.startActivity(context.packageManager.getLaunchIntentForPackage(this_package)) }
            dialog?.show()
        } else {
            // Each nested level runs only when the attempt before it threw
            // ActivityNotFoundException, meaning no installed app handles a VIEW intent for that
            // URI.
            try {
                context.startActivity(
                        Intent(
                            "android.intent.action.VIEW", Uri.parse(
                                "https://play.google.com/store/apps/details?id="
                                + this_package + "&referrer=utm_source%3Dinapp%26utm_medium%3Dcrossapp%26utm_campaign%3Dinhouse%26anid%3Dadmob"
                            )
                        )
                )
            } catch (e2: ActivityNotFoundException) {
                try {
                    // The second attempt uses the market scheme, which only apps registered for
                    // that scheme can handle, rather than a web URL.
                    context.startActivity(
                            Intent(
                                "android.intent.action.VIEW", Uri.parse(
                                    "market://details?id="
                                    + this_package + "&referrer=utm_source%3Dinapp%26utm_medium%3Dcrossapp%26utm_campaign%3Dinhouse%26anid%3Dadmob"
                                )
                            )
                    )
                } catch (e3: ActivityNotFoundException) {
                    try {
                        context.startActivity(
                                Intent(
                                    "android.intent.action.VIEW", Uri.parse(
                                        "market://details?id="
                                        + this_package + "&referrer=utm_source%3Dinapp%26utm_medium%3Dcrossapp%26utm_campaign%3Dinhouse%26anid%3Dadmob"
                                    )
                                )
                        )
                    } catch (e4: ActivityNotFoundException) {
                        // This last attempt has no handler around it, so an
                        // ActivityNotFoundException here propagates to the caller of
                        // redirectToApp.
                        context.startActivity(
                                Intent(
                                    "android.intent.action.VIEW", Uri.parse(
                                        "https://play.google.com/store/apps/details?id="
                                        + this_package + "&referrer=utm_source%3Dinapp%26utm_medium%3Dcrossapp%26utm_campaign%3Dinhouse%26anid%3Dadmob"
                                    )
                                )
                        )
                    }
                }
            }
        }
    }
}
