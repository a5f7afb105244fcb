package com.obrinex.videotemplate.api_cross.utils

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri

/**
 * What a cross-promotion ad's buttons do: open the promoted app when it is installed, else its
 * store page (through its tracking link when it has one), and the in-house ads policy.
 */
class ActionViewCrossUtils {

    fun isPackageInstalled(packageName: String, packageManager: PackageManager) = try {
        packageManager.getPackageInfo(packageName, 0)
        true
    } catch (e: PackageManager.NameNotFoundException) {
        false
    }

    fun onOpenAdsGooglePlay(context: Context, packageName: String, linkTracking: String) {
        val launch = context.packageManager.getLaunchIntentForPackage(packageName)
        if (launch != null) {
            context.startActivity(launch)
            return
        }
        val link = linkTracking.ifEmpty { "https://play.google.com/store/apps/details?id=$packageName" }
        try {
            context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(link)))
        } catch (e: ActivityNotFoundException) {
            context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=$packageName")))
        }
    }

    fun openInHouse(context: Context) {
        context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("https://policy.example/inhouse-ads")))
    }
}
