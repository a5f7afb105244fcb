package com.obrinex.videotemplate.screen.bill

import android.app.Activity
import android.content.Context
import android.os.Looper
import android.view.MotionEvent
import app.billing.BillingManager
import base.sharedPreferences
import com.google.firebase.FirebaseApp
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class BillActivityTest {

    @Before
    fun startApp() {
        // What the startup initializer does for these screens; plain tests install no providers.
        val app = RuntimeEnvironment.getApplication()
        FirebaseApp.initializeApp(app)
        sharedPreferences = app.getSharedPreferences(app.packageName, Context.MODE_PRIVATE)
    }

    /** No Play Store here: Continue on a plan must neither close the paywall as bought nor store a purchase. */
    @Test
    fun continueWithoutBillingServiceLeavesTheAppUnpaid() {
        val activity = Robolectric.buildActivity(BillActivity::class.java).setup().get()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))

        activity.binding.btnMonth.performClick()
        activity.binding.btnContinue.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0f, 0f, 0))
        shadowOf(Looper.getMainLooper()).idle()

        assertFalse(activity.isFinishing)
        assertNotEquals(Activity.RESULT_OK, shadowOf(activity).resultCode)
        assertFalse(BillingManager.isPurchased())
    }
}
