/*
 * Base for screens built on a view binding. onCreate runs the subclass hooks in a fixed order
 * around binding inflation, then registers a home-key receiver and a connectivity receiver;
 * onDestroy unregisters both. Subclasses also get shared helpers: system bar styling, press
 * animations and click debounce, interstitial loading skipped once a purchase is recorded,
 * analytics events for Home, Recents and Back, and a one-time Remote Config fetch whose values are
 * handed to putBoolean/putString. Permission requests and delete/rename system dialogs report back
 * through callbacks kept in fields, so only the most recent caller's callback is invoked.
 */
package base

import app.database.AnalyticsEvent
import androidx.core.os.bundleOf
import android.annotation.SuppressLint
import android.app.Activity
import android.content.IntentFilter
import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.SystemClock
import android.text.TextUtils
import android.util.DisplayMetrics
import android.view.MotionEvent
import android.view.View
import android.view.Window
import android.view.WindowManager
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.view.animation.LinearInterpolator
import android.view.animation.RotateAnimation
import android.widget.Toast

import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.IntentSenderRequest
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AppCompatActivity
import androidx.core.app.ActivityCompat
import androidx.core.content.edit
import androidx.core.content.res.ResourcesCompat
import androidx.core.view.WindowInsetsControllerCompat
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.viewbinding.ViewBinding

import app.billing.BillingManager
import app.billing.HomeKeyMonitor
import app.billing.PermissionUtil
import app.billing.VideoFileUtils
import app.splash.AdLoadJob

import analytics.AnalyticsLogger

import network.ConnectivityReceiver

import ads.nativeloader.InterstitialAdLoader
import ads.nativeloader.InterstitialAdUtil

import com.obrinex.videotemplate.api_cross.model.apps.AppModel
import com.obrinex.videotemplate.api_cross.model.post_data.PostData
import com.obrinex.videotemplate.api_cross.view_model.AdsCrossViewModel
import com.obrinex.videoeditor.videomaker.videotemplate.R

import com.google.android.gms.tasks.Task
import com.google.firebase.ktx.Firebase
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.google.firebase.remoteconfig.ktx.remoteConfig
import com.google.firebase.remoteconfig.ktx.remoteConfigSettings

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * B is the binding type returned by viewBinding. The class implements InternetListener so that the
 * ConnectivityReceiver created in checkInternetChange can call back into the screen.
 */
abstract class BaseActivity<B : ViewBinding> : AppCompatActivity(), ConnectivityReceiver.InternetListener {
    /**
     * Created on first access, one instance per activity.
     */
    val jobLoadAds: AdLoadJob by lazy {
        AdLoadJob()
    }
    var mFirebaseRemoteConfig: FirebaseRemoteConfig? = null
    var appCross: AppModel? = null
    var appCrossInter: AppModel? = null
    /**
     * resetTracking sets this back to true.
     */
    var isPostTrackingShow = true
    var isBannerOrNativeFailLoad = false
    var interstitialAdUtil: InterstitialAdUtil? = null
    var interGaMob: InterstitialAdLoader? = null
    /**
     * elapsedRealtime in milliseconds of the last click that isDoubleClick accepted; starting at 0
     * lets the first click through.
     */
    private var lastTimeClicked: Long = 0L
    /**
     * While true, Home and Recents presses log no analytics event.
     */
    var isLeftScreen = false
    /**
     * Invoked by launcherRename with the dialog outcome; launcherDelete does the same for
     * onDelete.
     */
    var onRename: ((success: Boolean) -> Unit)? = null
    var onDelete: ((success: Boolean) -> Unit)? = null
    /**
     * When true, the next onBackPressed skips its analytics event; onBackPressed resets it to
     * false on every press.
     */
    var isClickViewBack = false
    val permissionUtils by lazy { PermissionUtil() }
    /**
     * Set by requestPermission and read in onRequestPermissionsResult; a second request made
     * before the first result arrives replaces it.
     */
    private var permissionComplete: ((success: Boolean) -> Unit)? = null

    val fileUtils by lazy { VideoFileUtils }
    /**
     * Stays null until checkInternetChange runs; onDestroy unregisters only when it is set.
     */
    private var changeInterNetBroadcast: ConnectivityReceiver? = null
    /**
     * Closure from listenerHomePress that unregisters the home-key receiver; onDestroy invokes it
     * once and then clears it.
     */
    private var unregisterHomeKey: (() -> Unit)? = null

    /**
     * Assigned in onCreate just before setContentView, so reading it in beforeOnCreate throws
     * UninitializedPropertyAccessException.
     */
    lateinit var binding: B
    /**
     * Scoped to this activity through ViewModelProvider(this), so it survives configuration
     * changes.
     */
    val adsCrossViewModel: AdsCrossViewModel by lazy {
        ViewModelProvider(this).get(AdsCrossViewModel::class.java)
    }

    abstract fun viewBinding(): B
    /**
     * Runs before super.onCreate, so binding and mFirebaseRemoteConfig are not yet assigned.
     */
    abstract fun beforeOnCreate()
    abstract fun initView()
    abstract fun initData()
    abstract fun initListener()
    abstract fun observable()

    /**
     * Hook order: beforeOnCreate, super.onCreate, binding and content view, home-key monitor,
     * initData, initView, initListener, observable, connectivity receiver. initData therefore runs
     * before the views are initialised.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        beforeOnCreate()
        super.onCreate(savedInstanceState)

        // getValueFromRemoteConfig and onRemoteConfigLambda dereference this with !!, so neither
        // may run before this line.
        mFirebaseRemoteConfig = Firebase.remoteConfig
        binding = viewBinding()
        setContentView(binding.root)
        listenerHomePress()
        initData()
        initView()
        initListener()
        observable()
        // Registered last, so connectivity callbacks arrive only after every init hook has
        // finished.
        checkInternetChange()
    }

    open fun checkInternetChange() {
        changeInterNetBroadcast = ConnectivityReceiver(this, this)
        // onDestroy unregisters this receiver through the field assigned just above.
        registerReceiver(
            changeInterNetBroadcast,
            android.content.IntentFilter("android.net.conn.CONNECTIVITY_CHANGE")
        )
    }

    override fun onDestroy() {
        if (changeInterNetBroadcast != null) {
            unregisterReceiver(changeInterNetBroadcast)
        }
        // Nulling after the call makes a second invocation a no-op.
        unregisterHomeKey?.invoke()
        unregisterHomeKey = null
        super.onDestroy()
    }

    /**
     * Color choice by API level: 26+ sets both bars to 0 (fully transparent) and asks for dark
     * icons on both. 23–25 makes only the status bar transparent and gives the navigation bar
     * navigationColor. Below 23 both bars take navigationColor.
     */
    fun transparentStatusAndNavigation(navigationColor: Int = Color.parseColor("#20000000")) {

        val params = window.attributes
        // Shadows the parameter so the API checks can overwrite it.
        var navigationColor = navigationColor
        var flags = 0
        var statusBarColor = navigationColor
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            statusBarColor = 0

            flags = flags or View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            navigationColor = 0

            flags = flags or View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR
        }

        // Lays content out behind both bars; callers must inset their views themselves.
        flags = flags or View.SYSTEM_UI_FLAG_LAYOUT_STABLE or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION

        window.decorView.systemUiVisibility = flags

        // The translucent flags are cleared because while they are set the window ignores
        // statusBarColor and navigationBarColor.
        params.flags = params.flags and (WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS or WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION).inv()

        window.statusBarColor = statusBarColor
        window.navigationBarColor = navigationColor
        window.attributes = params
    }

    // Unused; calls itself recursively.
    private fun addView(view: View) {
        addView(view)
    }

    /**
     * Posting to Main through lifecycleScope lets this be called from any thread; the block is
     * dropped once the lifecycle is destroyed, and null or empty messages show nothing.
     */
    fun toast(msg: String?) {
        lifecycleScope.launch(Dispatchers.Main) {
            if (!TextUtils.isEmpty(msg))
                Toast.makeText(this@BaseActivity, msg, Toast.LENGTH_SHORT).show()
        }
    }

    open fun isActive(): Boolean {
        return !(isFinishing || isDestroyed)
    }

    /**
     * The fetch runs only until PREFS_GET_DATA_FROM_REMOTE is stored as true, and offline calls
     * return without a retry. sharedPreferences must be initialised first. The listener is bound
     * to this activity, so the Tasks API drops it when the activity stops.
     */
    open fun getValueFromRemoteConfig() {

        if (!sharedPreferences!!.getBoolean("PREFS_GET_DATA_FROM_REMOTE", false)) {

            /**
             * Kiểm tra internet trước khi gọi API
             */
            if (!permissionUtils.isNetworkConnected(this)) return

            val configSettings = remoteConfigSettings {
                // Lets Remote Config accept a new fetch 10 seconds after the previous one.
                minimumFetchIntervalInSeconds = 10
            }
            mFirebaseRemoteConfig?.let {
                it.setConfigSettingsAsync(configSettings)
            }
            mFirebaseRemoteConfig?.setDefaultsAsync(R.xml.remote_config_defaults)
            mFirebaseRemoteConfig!!.fetchAndActivate()
                .addOnCompleteListener(this) { task -> onRemoteConfigLambda(this, task) }
        }
    }

    /**
     * The monitor's CloseDialogReceiver is registered on the monitor's own context, and
     * unregisterHomeKey keeps the matching unregister for onDestroy.
     */
    open fun listenerHomePress() {
        val mHomeButtonReceiver: HomeKeyMonitor = HomeKeyMonitor(this)
        mHomeButtonReceiver.listener = object : HomeKeyMonitor.HomeKeyListener {
            override fun onHomeKey() {
                if (!isLeftScreen) {
                    if (localClassName.contains(".")) {
                        // Example: "ui.main.MainActivity" has its last dot at index 7, so
                        // substring(8) logs "MainActivity". A name with no dot, or one that starts
                        // with its only dot, logs nothing.
                        var index = localClassName.lastIndexOf('.')
                        val nameActivity: String
                        if (index > 0 && localClassName.length > index) {
                            nameActivity = localClassName.substring(++index)

                            // Creates the shared logger lazily if nothing has set it yet.
                            if (AnalyticsLogger.instance == null) {
                                AnalyticsLogger.instance = AnalyticsLogger()
                            }
                            val analyticsLogger = AnalyticsLogger.instance!!
                            val bundle = Bundle()
                            bundle.putString("HomeButton", nameActivity)
                            analyticsLogger.logEvent2(AnalyticsEvent("System_HomeButton_String", bundle))

                        }
                    }
                }
            }

            // Same extraction as onHomeKey, logged under the key MultiTasking.
            override fun onRecentApps() {
                if (!isLeftScreen) {
                    if (localClassName.contains(".")) {
                        var index = localClassName.lastIndexOf('.')
                        val nameActivity: String
                        if (index > 0 && localClassName.length > index) {
                            nameActivity = localClassName.substring(++index)

                            if (AnalyticsLogger.instance == null) {
                                AnalyticsLogger.instance = AnalyticsLogger()
                            }
                            val analyticsLogger = AnalyticsLogger.instance!!
                            val bundle = Bundle()
                            bundle.putString("MultiTasking", nameActivity)
                            analyticsLogger.logEvent2(AnalyticsEvent("System_MultiTasking_String", bundle))

                        }
                    }
                }
            }
        }
        val closeDialogReceiver = mHomeButtonReceiver.CloseDialogReceiver()
        mHomeButtonReceiver.context.registerReceiver(closeDialogReceiver, mHomeButtonReceiver.filter)
        unregisterHomeKey = { mHomeButtonReceiver.context.unregisterReceiver(closeDialogReceiver) }
    }

    @SuppressLint("ClickableViewAccessibility")
    open fun animClickScaleView(view: View, endAmin: () -> Unit) {
        view.setOnTouchListener { _: View?, event: MotionEvent ->
            when (event.action) {
                MotionEvent.ACTION_DOWN -> animTouch(view)
                MotionEvent.ACTION_UP -> {
                    animDisTouch(view)
                    endAmin()
                }
            }
            true
        }
    }

    open fun animTouch(view: View) {
        view.startAnimation(AnimationUtils.loadAnimation(this, R.anim.anim_touch_view))
    }

    open fun animDisTouch(view: View) {
        view.startAnimation(AnimationUtils.loadAnimation(this, R.anim.anim_distouch_view))
    }

    /**
     * Below API 23, colorResId and darkMode are ignored and the status bar is made translucent and
     * transparent. From 23 on, the resolved colour is drawn as a solid background.
     */
    open fun changeStatusBarColor(activity: Activity, colorResId: Int, darkMode: Boolean) {
        val window: Window = activity.window
        if (Build.VERSION.SDK_INT < 23){
            val winParams = window.attributes
            val bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS
            winParams.flags = winParams.flags or bits
            window.attributes = winParams
            window.statusBarColor = Color.TRANSPARENT

        }else {
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
            val decorView = window.decorView
            val wic = WindowInsetsControllerCompat(window, decorView)
            // darkMode false asks for dark icons, which suit a light bar colour.
            wic.isAppearanceLightStatusBars = !darkMode

            window.run {
                addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
                statusBarColor = ResourcesCompat.getColor(activity.resources, colorResId, null)
            }
        }
    }

    /**
     * Rejected clicks leave the timestamp unchanged. Taps at 10000, 10300 and 10600 ms give false,
     * true, false: the third is 600 ms after the last accepted click.
     */
    fun isDoubleClick(): Boolean {
        if (SystemClock.elapsedRealtime() - lastTimeClicked < 500) {
            return true
        }
        lastTimeClicked = SystemClock.elapsedRealtime()
        return false
    }

    /**
     * Makes sure a BillingManager instance exists before reading the static isPurchased.
     */
    val isBoughIAP: Boolean
        get() {
            if (BillingManager.instance == null) {
                BillingManager.instance = BillingManager()
            }
            return BillingManager.isPurchased()
        }


    /**
     * Each call builds a new loader and replaces the previous reference.
     */
    fun loadAdsInter(AdsId: String) {
        if (!isBoughIAP) {
            interstitialAdUtil = InterstitialAdUtil(this)
            interstitialAdUtil?.loadAndShowInterAds(AdsId)
        }
    }

    fun loadAdsInterGaMob(AdsId: String) {
        // Handler() posts to the calling thread's Looper; the purchase check runs when the delayed
        // block fires, 500 ms later, not at call time.
        Handler().postDelayed({
            if (!isBoughIAP) {
                interGaMob = InterstitialAdLoader(this)
                interGaMob?.loadAndShowInterAds(AdsId)
            }
        }, 500)
    }

    override fun onBackPressed() {

        if (!isClickViewBack) {

            if (AnalyticsLogger.instance == null) {
                AnalyticsLogger.instance = AnalyticsLogger()
            }
            val analyticsLogger = AnalyticsLogger.instance!!
            // Logs the full localClassName, whereas the Home and Recents events strip everything
            // up to the last dot.
            analyticsLogger.logEvent2(AnalyticsEvent("System_BackButton_String", bundleOf("BackButton" to localClassName)))
        }
        isClickViewBack = false
        super.onBackPressed()
    }

    /**
     * Copies the activated values, which onRemoteConfigLambda passes in only after a successful
     * fetch. Each key is forwarded under its own name, except is_gone_new_btn, which goes under
     * PREFS_IS_NEW_TEMP_BTN_GONE.
     */
    open fun initDataFromRemote(
        task: Task<Boolean>,
        mFirebaseRemoteConfig: FirebaseRemoteConfig
    ) {

        val firebaseTempValue = task.result

        val isAllowToRepeatImage = mFirebaseRemoteConfig.getBoolean("is_allow_repeat_image")
        val hasNativeInStore = mFirebaseRemoteConfig.getBoolean("is_has_native_store_temp")
        putBoolean("is_allow_repeat_image", isAllowToRepeatImage)
        putBoolean("is_has_native_store_temp", hasNativeInStore)

        /**
         * Ads and interstitial cross
         */
        putString(
            "ads_edit_options",
            mFirebaseRemoteConfig.getString("ads_edit_options")
        )

        putString(
            "ads_main_options",
            mFirebaseRemoteConfig.getString("ads_main_options")
        )

        putString(
            "ads_music_options",
            mFirebaseRemoteConfig.getString("ads_music_options")
        )

        putString(
            "ads_myslide_options",
            mFirebaseRemoteConfig.getString("ads_myslide_options")
        )

        putString(
            "ads_splash_options",
            mFirebaseRemoteConfig.getString("ads_splash_options")
        )

        putString(
            "ads_use_temp_options",
            mFirebaseRemoteConfig.getString("ads_use_temp_options")
        )

        /**
         * If remote is gone New button
         */
        putBoolean("PREFS_IS_NEW_TEMP_BTN_GONE", mFirebaseRemoteConfig.getBoolean("is_gone_new_btn"))

    }

    /**
     *    Kiểm tra xem màn hình là của máy mini
     */
    fun isScreenSmall(): Boolean {
        // Compares raw pixel height. Example: 1280 gives true, 1920 gives false, and exactly 2560
        // gives true.
        val displayMetrics = DisplayMetrics()
        windowManager.defaultDisplay.getMetrics(displayMetrics)
        val height = displayMetrics.heightPixels
        return height <= 1800 || height == 2560
    }

    // thêm hiệu ứng xoay tròn thuận chiều
    fun animRotateCycle(view: View, duration: Long = 3500) {
        // Clearing first keeps repeated calls from stacking rotations.
        view.clearAnimation()
        // Pivots at 0.5 of the view's own width and height, so it spins about its centre.
        val rotate = RotateAnimation(
            0f, 360f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f
        )
        rotate.duration = duration
        rotate.interpolator = LinearInterpolator()
        rotate.repeatCount = Animation.INFINITE

        // The animation is assigned rather than started; it begins the next time the view is
        // drawn.
        view.animation = rotate
    }


    /**
     * Hides the navigation bar in sticky immersive mode. FLAG_FULLSCREEN is set on this activity's
     * window while the other changes go to activity's window, so the two match only when activity
     * is this.
     */
    open fun setAppActivityFullScreenOver(activity: FragmentActivity) {
        val decorView = activity.window.decorView
        decorView.systemUiVisibility = (View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                or View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                or View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                or View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY)
        setWindowFlag(activity, WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS, false)
        window
            .setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN
            )
        activity.window.statusBarColor = Color.TRANSPARENT
    }

    /**
     * Lays content under the status bar only; the navigation bar keeps its normal layout.
     */
    open fun  setStatusBarHomeTransparent(activity: FragmentActivity) {
        activity.window.decorView.systemUiVisibility =
            View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_LAYOUT_STABLE
        setWindowFlag(activity, WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS, false)
        activity.window.statusBarColor = Color.TRANSPARENT
    }

    /**
     * Example: on = false with bits = FLAG_TRANSLUCENT_STATUS clears just that bit and keeps all
     * others. The params have to be written back for the change to take effect.
     */
    open fun setWindowFlag(activity: Activity, bits: Int, on: Boolean) {
        val win = activity.window
        val winParams = win.attributes
        if (on) {
            winParams.flags = winParams.flags or bits
        } else {
            winParams.flags = winParams.flags and bits.inv()
        }
        win.attributes = winParams
    }

    /**
     * Posts a SHOW event only when appCross is non-null, sending an empty id if resultCode is
     * null. Unless lockFirstShow is set, it then clears the field appCross, not the parameter.
     */
    fun postTracking(
        resultCode: String?,
        appCross: AppModel?,
        namePlaceCross: String,
        lockFirstShow: Boolean = false
    ) {
        appCross?.let {
            adsCrossViewModel.postTracking(
                PostData(
                    appPackageFrom = packageName,
                    action = "SHOW",
                    idAdFrom = resultCode ?: "",
                    appPackageTo = it.appPackage
                )
            )
        } ?: run {
            getString(R.string.package_slideshow)
        }

        if (!lockFirstShow) {
            resetTracking()
        }
    }

    fun resetTracking() {
        isPostTrackingShow = true

        appCross = null
    }

    /**
     * The callback runs at once with true below API 23 or when every permission is already held.
     * Otherwise the system dialog opens and onRequestPermissionsResult answers later.
     */
    open fun requestPermission(complete: (granted: Boolean) -> Unit, vararg permissions: String) {
        this.permissionComplete = complete
        // Check for permissions
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (!permissionUtils.hasPermissions(
                    this,
                    *permissions
                )
            ) {
                // Request permissions
                ActivityCompat.requestPermissions(this, permissions, permissionUtils.requestCode)
            } else {
                complete.invoke(true)
            }
        } else {
            complete.invoke(true)
        }
    }

    /**
     * Rechecks the actual grant state through hasPermissions instead of reading grantResults;
     * other request codes are ignored, and the stored callback is kept for reuse.
     */
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        when (requestCode) {
            permissionUtils.requestCode -> {
                if (permissionUtils.hasPermissions(this, *permissions)) {
                    permissionComplete?.invoke(true)
                } else {
                    permissionComplete?.invoke(false)
                }
            }
        }
    }

    /**
     * Registered in a property initializer, during construction, because registerForActivityResult
     * must be called before the activity reaches STARTED.
     */
    open val launcherDelete: ActivityResultLauncher<IntentSenderRequest> =
        registerForActivityResult(ActivityResultContracts.StartIntentSenderForResult()) {
            if (it.resultCode == Activity.RESULT_OK) {
                onDelete?.invoke(true)
                toast(getString(R.string.delete_success))
            } else {
                onDelete?.invoke(false)
                toast(getString(R.string.delete_fail))
            }
        }

    /**
     * Same pattern as launcherDelete, reporting to onRename with the rename messages.
     */
    open val launcherRename: ActivityResultLauncher<IntentSenderRequest> =
        registerForActivityResult(ActivityResultContracts.StartIntentSenderForResult()) {
            if (it.resultCode == Activity.RESULT_OK) {
                onRename?.invoke(true)
                toast(getString(R.string.rename_successed))
            } else {
                onRename?.invoke(false)
                toast(getString(R.string.rename_fail))
            }
        }

    companion object {
        /**
         * A successful fetch stores the remote values, then the success flag; if
         * initDataFromRemote throws, the flag stays false and the next call fetches again. A
         * fetch that finishes after the screen is gone is neither applied nor recorded.
         */
        @JvmStatic
        fun onRemoteConfigLambda(activity: BaseActivity<*>, task: Task<Boolean>) {
            if (task.isSuccessful && !activity.isDestroyed) {
                activity.initDataFromRemote(task, activity.mFirebaseRemoteConfig!!)
                // edit without commit = true writes asynchronously through apply.
                sharedPreferences!!.edit {
                    putBoolean("PREFS_GET_DATA_FROM_REMOTE", true)
                }
            }
        }
        /**
         * The press animation of animClickScaleView for a TouchAnimListener: DOWN shrinks the view,
         * UP restores it and runs endAmin; every event is consumed.
         */
        @JvmStatic
        fun onTouchLambda(activity: BaseActivity<*>, view: View, endAmin: () -> Unit, v: View, event: MotionEvent): Boolean {
            when (event.action) {
                MotionEvent.ACTION_DOWN -> activity.animTouch(view)
                MotionEvent.ACTION_UP -> {
                    activity.animDisTouch(view)
                    endAmin()
                }
            }
            return true
        }
    }
}
