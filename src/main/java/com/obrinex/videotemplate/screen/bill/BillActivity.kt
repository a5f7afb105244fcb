/*
 * A paywall screen that checks the network, starts the billing client with a callback holding this
 * activity, and lets the user pick a monthly, yearly or lifetime plan. The chosen plan is
 * whichever radio mark is visible, and the continue button turns it into a subscription or
 * lifetime query. displayPriceInfo fills the price labels from SKU details and keeps the last
 * lifetime price in shared preferences as a fallback. A looping raw video plays in onResume, and
 * the player is released again in onStop and onDestroy.
 */
package com.obrinex.videotemplate.screen.bill

import android.annotation.SuppressLint
import android.app.Activity
import android.os.Bundle
import android.text.SpannableString
import android.text.style.UnderlineSpan
import android.view.LayoutInflater
import android.view.View
import app.billing.BillingManager
import callbacks3.PurchaseResultLambda
import callbacks3.PurchasedPrefsWriter
import callbacks3.SubscriptionResultLambda
import callbacks3.YearlySubscriptionResultLambda
import com.obrinex.videoeditor.videomaker.videotemplate.R
import com.obrinex.videotemplate.utils.getPriceText
import com.google.android.exoplayer2.ExoPlayer
import com.google.android.exoplayer2.MediaItem
import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.upstream.RawResourceDataSource
import java.text.NumberFormat
import java.util.concurrent.atomic.AtomicBoolean
import app.database.AnalyticsEvent
import app.binding.ActivityBillBinding
import analytics.AnalyticsLogger
import base.BaseActivity
import base.sharedPreferences

@SuppressLint("SetTextI18n")
class BillActivity() : BaseActivity<ActivityBillBinding>() {
    /**
     * Built in onResume only while null. releasePlayer releases it and sets it back to null, so a
     * resume after a stop builds a fresh player.
     */
    private var player: ExoPlayer? = null
    var subtitle = ""
    /**
     * Gates all three purchase branches of the continue button. The shown code only ever sets it
     * to true, on each onResume.
     */
    var purchaseEnabled = true

    override fun beforeOnCreate() {

    }

    override fun initView() {
        AnalyticsLogger.Holder.search().logEvent2(AnalyticsEvent("IAPScr_Show", Bundle()))
        setAppActivityFullScreenOver(this)
        val content = SpannableString(getString(R.string.already_purchased))
        // The span runs from 0 to the full length with no flags, so the whole restore label is
        // underlined.
        content.setSpan(UnderlineSpan(), 0, content.length, 0)
        binding.txtRestore.text = content
        // Offline, the billing client is not started and the no-internet layout is shown instead.
        // The reConnect button repeats this check.
        if (permissionUtils.isNetworkConnected(this)) {
            binding.layoutOption.visibility = View.VISIBLE
            binding.layoutNoInternet.visibility = View.INVISIBLE
            binding.rlProgressLoading.visibility = View.VISIBLE
            BillingManager.instance.initialize(application, BillResultUiAction(this))
        } else {
            binding.layoutOption.visibility = View.INVISIBLE
            binding.layoutNoInternet.visibility = View.VISIBLE
        }
    }

    override fun initData() {

    }

    override fun observable() {

    }

    override fun viewBinding(): ActivityBillBinding {
        return ActivityBillBinding.inflate(LayoutInflater.from(this))
    }

    override fun initListener() {
        animClickScaleView(binding.reConnect) {
            // The double-click guard runs before the network check, so a rapid second tap starts
            // no second initialize.
            if (isDoubleClick()) return@animClickScaleView
            if (permissionUtils.isNetworkConnected(this)) {
                binding.rlProgressLoading.visibility = View.VISIBLE
                BillingManager.instance.initialize(application, BillResultUiAction(this))
            } else {
                toast(getString(R.string.no_internet))
            }
        }
        animClickScaleView(binding.imgClose) {
            finish()
        }
        animClickScaleView(binding.txtRestore) {
            AnalyticsLogger.Holder.search().logEvent2(AnalyticsEvent("IAPScr_Already_Clicked", Bundle()))
            binding.rlProgressLoading.visibility = View.VISIBLE
            // Restore re-initializes billing with a different notifier than the one used in
            // initView, passing a flag that starts as true.
            BillingManager.instance.initialize(application, BillFlagUiNotifier(this, AtomicBoolean(true)))
        }
        // The visible radio mark decides which plan the continue button buys
        binding.btnMonth.setOnClickListener {
            binding.ratioMonth.visibility = View.VISIBLE
            binding.ratioYear.visibility = View.INVISIBLE
            binding.ratioOneTime.visibility = View.INVISIBLE
        }
        binding.btnYear.setOnClickListener {
            binding.ratioMonth.visibility = View.INVISIBLE
            binding.ratioYear.visibility = View.VISIBLE
            binding.ratioOneTime.visibility = View.INVISIBLE
        }
        binding.btnOneTime.setOnClickListener {
            binding.ratioMonth.visibility = View.INVISIBLE
            binding.ratioYear.visibility = View.INVISIBLE
            binding.ratioOneTime.visibility = View.VISIBLE
        }
        animClickScaleView(binding.btnContinue) {
            AnalyticsLogger.Holder.search().logEvent2(AnalyticsEvent("IAPScr_ContinueBuy_Clicked", Bundle()))
            // The branches are checked in the order month, year, lifetime, and the first visible
            // mark wins. If no mark is visible, only the analytics event is logged. The
            // double-click and purchaseEnabled guards apply only once a plan has matched.
            if (binding.ratioMonth.visibility == View.VISIBLE) {
                if (isDoubleClick() || !purchaseEnabled) {
                    return@animClickScaleView
                }
                BillingManager.instance
                    .querySubscription(SubscriptionResultLambda(this), "sub_1month_28.8.22")
            } else if (binding.ratioYear.visibility == View.VISIBLE) {
                if (isDoubleClick() || !purchaseEnabled) {
                    return@animClickScaleView
                }
                BillingManager.instance
                    .querySubscription(YearlySubscriptionResultLambda(this), "sub_1year_3days_trial2")
            } else if (binding.ratioOneTime.visibility == View.VISIBLE) {
                if (isDoubleClick() || !purchaseEnabled) {
                    return@animClickScaleView
                }
                BillingManager.instance
                    .queryLifetimePurchase(PurchaseResultLambda(this))
            }
        }
    }


    /**
     * The monthly and total labels come from getPriceText. The lifetime and per-month-yearly
     * labels and the saving percentage are computed here from SKU details.
     */
    fun displayPriceInfo() { //localize string sub 1month
        binding.txtValueMonth.text = getPriceText(this, "sub_1month_28.8.22") + "/" +
                getString(R.string.month)
        binding.txtTotalValueMonth.text = getPriceText(this, "sub_1month_28.8.22")
        binding.txtTotalValueYear.text = getPriceText(this, "sub_1year_3days_trial2")
        val skuDetail = BillingManager.instance.findSkuDetails("iap_lifetime_purchase_28.8.22")
        if (skuDetail != null) {
            var origin_price = skuDetail.price
            if (origin_price.isEmpty()) {
                origin_price = ""
            }
            binding.txtTotalValueOneTime.text = origin_price
            // Cached so that later calls without SKU details still show the last known lifetime
            // price. If nothing was ever cached, the label falls back to "".
            sharedPreferences!!.edit().putString("KEY_PRICE_LIFE_TIME", origin_price).apply()
        } else {
            binding.txtTotalValueOneTime.text =
                sharedPreferences!!.getString("KEY_PRICE_LIFE_TIME", "")
        }
        val skuDetailYear = BillingManager.instance.findSkuDetails("sub_1year_3days_trial2")
        binding.txtValueYear.text = if (skuDetailYear != null) {
            val tempPrice = StringBuilder()
            val price = skuDetailYear.price
            for (c in price.toCharArray()) {
                // The loop finds the first digit and keeps the currency prefix before it. It then
                // appends the yearly price divided by 12, truncated to a whole number and
                // formatted for the locale. For example, "$35.99" with 35,990,000 micros gives
                // 2.999, which truncates to "$2".
                if (Character.isDigit(c.toString().toCharArray()[0])) {
                    tempPrice.append(
                        price.substring(
                            0, price.indexOf(c)
                        ) + NumberFormat.getInstance(
                            resources.configuration.locale
                        ).format(
                            (skuDetailYear.priceAmountMicros / 12.0 / 1000000).toInt()
                                .toLong()
                        )
                    )
                    break
                }
            }
            // If the price contains no digit, the label becomes only "/" plus the month string.
            tempPrice.append("/" + getString(R.string.month))
            tempPrice.toString()
        } else {
            ""
        }
        val monthlyDetails = BillingManager.instance.findSkuDetails("sub_1month_28.8.22")
        val yearlyDetails = BillingManager.instance.findSkuDetails("sub_1year_3days_trial2")
        // 45 is shown whenever either SKU detail is missing. Otherwise the saving is 100 minus
        // yearly as a percentage of twelve months. For example, 29,990,000 against 4,990,000 × 12
        // gives 50.08%, which truncates to 50, so the saving is 50.
        var save = 45L
        if (monthlyDetails != null && yearlyDetails != null) {
            save = 100 - (yearlyDetails.priceAmountMicros
                .toFloat() / (monthlyDetails.priceAmountMicros * 12) * 100).toLong()
        }
        binding.txtSale.text = "(" + getString(R.string.save) + " " + save.toString() + "%)"
    }

    /**
     * Refreshes the premium state through PurchasedPrefsWriter, then finishes with RESULT_OK so
     * the caller can react to the purchase.
     */
    fun finishPurchased() {
        BillingManager.instance.checkPremium(PurchasedPrefsWriter)
        setResult(Activity.RESULT_OK)
        finish()
    }

    override fun onBackPressed() {
        super.onBackPressed()
        finish()
    }

    /**
     * Network regained: fetch the remote config values through the base class.
     */
    override fun onInternetConnected() {
        getValueFromRemoteConfig()
    }

    private fun releasePlayer() {
        // The view's player is paused and released first. Then the field is released and cleared
        // so the next onResume rebuilds it.
        binding.preview.player?.pause()
        binding.preview.player?.release()
        if (player != null) {
            player!!.release()
            player = null
        }
    }


    override fun onDestroy() {
        releasePlayer()
        super.onDestroy()
    }

    override fun onResume() {
        AnalyticsLogger.Holder.search().logEvent2(AnalyticsEvent("IAPScr_View", Bundle()))
        // Autoplays the raw IAP video and repeats it forever. The player is attached to the
        // preview view only when it is newly built.
        if (player == null) {
            player = ExoPlayer.Builder(this).build()
            player!!.playWhenReady = true
            val mediaItem = MediaItem.fromUri(RawResourceDataSource.buildRawResourceUri(R.raw.video_iap))
            player!!.setMediaItem(mediaItem)
            player!!.prepare()
            player!!.repeatMode = Player.REPEAT_MODE_ONE
            binding.preview.player = player
        }
        // The result is handled through runOnUiThread before any view is touched. The prices are
        // redisplayed only when the callback reports true.
        BillingManager.instance.checkLifetimePurchase { value: Boolean ->
            runOnUiThread(
                Runnable {
                    if (value) {
                        displayPriceInfo()
                    }
                }
            )
        }
        // Re-enables purchases on every return to the screen.
        purchaseEnabled = true
        super.onResume()
    }

    /**
     * Leaving the screen frees the video player and re-checks premium, so a purchase made
     * elsewhere is written through PurchasedPrefsWriter.
     */
    override fun onStop() {
        releasePlayer()
        BillingManager.instance.checkPremium(PurchasedPrefsWriter)
        super.onStop()
    }

    companion object {
        const val NO_CODE = 0
    }
}
