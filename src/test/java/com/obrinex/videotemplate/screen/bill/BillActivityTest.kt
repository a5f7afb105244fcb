/*
 * Exercises BillActivity, the paywall, under Robolectric. There is no billing service, except
 * where a test installs its own BillingClient. Before each test, setup initialises Firebase, sets
 * the global sharedPreferences and creates a new BillingManager instance. Each test opens the
 * screen and advances the main looper one second after each press. The tests check the plan marks,
 * the preview's loop mode, what shows when prices cannot load or the network is off, and that
 * Continue queries and launches the chosen plan. They also check that nothing ends as purchased.
 */
package com.obrinex.videotemplate.screen.bill

import android.app.Activity
import android.content.Context
import android.net.ConnectivityManager
import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import app.billing.BillingManager
import base.sharedPreferences
import com.android.billingclient.api.*
import com.google.firebase.FirebaseApp
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class BillActivityTest {

    @Before
    fun startApp() {
        // What the startup initializer does for these screens; plain tests install no providers.
        val app = RuntimeEnvironment.getApplication()
        FirebaseApp.initializeApp(app)
        sharedPreferences = app.getSharedPreferences(app.packageName, Context.MODE_PRIVATE)
        // A fresh BillingManager for each test, so a billingClient injected by one test does not
        // carry into the next.
        BillingManager.instance = BillingManager()
    }

    /**
     * Advances the paused main looper by one second, so posted work and short delays run before
     * the next assertion.
     */
    private fun idle() = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))

    private fun open() = Robolectric.buildActivity(BillActivity::class.java).setup().get().also { idle() }

    /**
     * Sends a bare ACTION_UP at (0,0) with no ACTION_DOWN before it, so only a handler that acts
     * on the up event itself responds. The plan buttons are driven with performClick instead.
     */
    private fun press(view: View) {
        val now = SystemClock.uptimeMillis()
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 0f, 0f, 0))
        idle()
    }

    /** No Play Store here: Continue on a plan must neither close the paywall as bought nor store a purchase. */
    @Test
    fun continueWithoutBillingServiceLeavesTheAppUnpaid() {
        val activity = open()
        activity.binding.btnMonth.performClick()
        press(activity.binding.btnContinue)

        assertFalse(activity.isFinishing)
        assertNotEquals(Activity.RESULT_OK, shadowOf(activity).resultCode)
        assertFalse(BillingManager.isPurchased())
    }

    @Test
    fun theVideoLoopsPlansShowNoPricesSayLoadingFailedAndTheMarksSwitch() {
        val activity = open()
        val b = activity.binding
        // REPEAT_MODE_ONE makes the player restart the same item whenever it ends, so the preview
        // loops.
        assertEquals(com.google.android.exoplayer2.Player.REPEAT_MODE_ONE, b.preview.player!!.repeatMode)
        assertEquals(activity.getString(com.obrinex.videoeditor.videomaker.videotemplate.R.string.load_failed), ShadowToast.getTextOfLatestToast())
        assertEquals(View.GONE, b.rlProgressLoading.visibility)
        // Both price labels stay empty because no product details arrived.
        assertEquals("", b.txtTotalValueMonth.text.toString())
        assertEquals("", b.txtTotalValueOneTime.text.toString())

        b.btnMonth.performClick()
        // Only the chosen plan's mark is VISIBLE. The others are INVISIBLE rather than GONE, so
        // they keep their space.
        assertEquals(listOf(View.VISIBLE, View.INVISIBLE, View.INVISIBLE), listOf(b.ratioMonth, b.ratioYear, b.ratioOneTime).map { it.visibility })
        b.btnOneTime.performClick()
        assertEquals(listOf(View.INVISIBLE, View.INVISIBLE, View.VISIBLE), listOf(b.ratioMonth, b.ratioYear, b.ratioOneTime).map { it.visibility })
    }

    /** Answers as Play would for a store that has the products but cannot sell: details, then the flow unavailable. */
    private class UnavailableStore : BillingClient() {
        /**
         * Every product id the screen queries, in order. The plan test expects exactly one per
         * press of Continue.
         */
        val asked = ArrayList<String>()
        /**
         * Counts launchBillingFlow calls.
         */
        var flows = 0
        /**
         * One result serves as every answer, so each query and the flow report the same failure.
         */
        private val unavailable = BillingResult.newBuilder().setResponseCode(3).build()
        override fun isReady() = true
        /**
         * Reports no owned purchases, so the purchased check and restore find nothing.
         */
        override fun queryPurchasesAsync(type: String, l: PurchasesResponseListener) = l.onQueryPurchasesResponse(unavailable, ArrayList())
        override fun querySkuDetailsAsync(p: SkuDetailsParams, l: SkuDetailsResponseListener) {
            asked.addAll(p.skusList)
            // Details are still returned, one per asked id, each built from minimal JSON holding
            // the id, the query's type and a price. This lets the screen go on to launch the flow
            // despite the failing result.
            l.onSkuDetailsResponse(unavailable, p.skusList.map { SkuDetails("{\"productId\":\"$it\",\"type\":\"${p.skuType}\",\"price\":\"1\"}") }.toMutableList())
        }
        /**
         * Records the launch and returns the failure, so no purchase callback ever follows.
         */
        override fun launchBillingFlow(a: Activity, p: BillingFlowParams): BillingResult { flows++; return unavailable }
        override fun getConnectionState() = 2
        override fun isFeatureSupported(f: String) = unavailable
        override fun queryPurchases(type: String) = Purchase.PurchasesResult(unavailable, null)
        override fun acknowledgePurchase(p: AcknowledgePurchaseParams, l: AcknowledgePurchaseResponseListener) {}
        override fun consumeAsync(p: ConsumeParams, l: ConsumeResponseListener) {}
        override fun endConnection() {}
        override fun launchPriceChangeConfirmationFlow(a: Activity, p: PriceChangeFlowParams, l: PriceChangeConfirmationListener) {}
        override fun queryPurchaseHistoryAsync(type: String, l: PurchaseHistoryResponseListener) {}
        /**
         * Does nothing, so no connection callback arrives; readiness comes from isReady returning
         * true.
         */
        override fun startConnection(l: BillingClientStateListener) {}
    }

    @Test
    fun continueLaunchesTheFlowOfTheChosenPlan() {
        // Pairs a plan's index into the three buttons with the product id its Continue must query.
        // For example, index 1 is btnYear and must ask only for sub_1year_3days_trial2.
        for ((plan, sku) in listOf(0 to "sub_1month_28.8.22", 1 to "sub_1year_3days_trial2", 2 to "iap_lifetime_purchase_28.8.22")) {
            val activity = open()
            val store = UnavailableStore()
            // The store replaces the client only after the screen has opened and idled, so it sees
            // just the Continue press.
            BillingManager.instance.billingClient = store
            listOf(activity.binding.btnMonth, activity.binding.btnYear, activity.binding.btnOneTime)[plan].performClick()
            press(activity.binding.btnContinue)
            assertEquals(listOf(sku), store.asked)
            assertEquals(1, store.flows)
            // The failed flow must leave purchaseEnabled true.
            assertTrue(activity.purchaseEnabled)
            assertFalse(activity.isFinishing)
        }
        // Checked once, after all three plans have failed.
        assertFalse(BillingManager.isPurchased())
    }

    @Test
    fun offlineShowsReconnectWhichLoadsOnceOnline() {
        val connectivity = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager::class.java)!!
        // The current network is kept so it can be put back after the offline part.
        val active = connectivity.activeNetworkInfo
        val manager = shadowOf(connectivity)
        // With no active network, the screen opens on its no-internet layout and keeps the plans
        // INVISIBLE.
        manager.setActiveNetworkInfo(null)
        val activity = open()
        assertEquals(View.VISIBLE, activity.binding.layoutNoInternet.visibility)
        assertEquals(View.INVISIBLE, activity.binding.layoutOption.visibility)
        press(activity.binding.reConnect)
        assertEquals(activity.getString(com.obrinex.videoeditor.videomaker.videotemplate.R.string.no_internet), ShadowToast.getTextOfLatestToast())

        manager.setActiveNetworkInfo(active)
        // Lets 600 ms of clock time pass before the second press.
        SystemClock.sleep(600)
        press(activity.binding.reConnect)
        // Billing answers unavailable: loading ends with the code's message, the plans stay hidden.
        assertEquals(activity.getString(com.obrinex.videoeditor.videomaker.videotemplate.R.string.load_failed), ShadowToast.getTextOfLatestToast())
        assertEquals(View.GONE, activity.binding.rlProgressLoading.visibility)
        // The no-internet layout stays visible because loading failed, even though the network is
        // back.
        assertEquals(View.VISIBLE, activity.binding.layoutNoInternet.visibility)
    }

    @Test
    fun restoreFindsNothingAndCloseReturns() {
        val activity = open()
        // Clears the toast shown on opening, so the next assertion sees only what restore showed.
        ShadowToast.reset()
        press(activity.binding.txtRestore)
        assertEquals(activity.getString(com.obrinex.videoeditor.videomaker.videotemplate.R.string.load_failed), ShadowToast.getTextOfLatestToast())
        // The sale label reads the save string with 45% in brackets, even though no prices loaded.
        assertEquals("(" + activity.getString(com.obrinex.videoeditor.videomaker.videotemplate.R.string.save) + " 45%)", activity.binding.txtSale.text.toString())
        assertFalse(activity.isFinishing)

        press(activity.binding.imgClose)
        assertTrue(activity.isFinishing)
        // Closing finishes the screen without reporting RESULT_OK to its caller.
        assertNotEquals(Activity.RESULT_OK, shadowOf(activity).resultCode)
        assertFalse(BillingManager.isPurchased())
    }
}
