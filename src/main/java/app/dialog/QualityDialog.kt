/*
 * Shows a non-cancelable dialog for choosing export resolution and frame rate, each on a seek bar
 * with clickable labels. onCreate builds the lazy binding, loads the two highlight colors and
 * reads the highest allowed quality from shared preferences. It then hides the ticks above that
 * quality and calls updateSelectedOptions with the host EditActivity's current resolution and fps.
 * updateSelectedOptions needs the colors and quality that onCreate sets. It turns each value into
 * one highlighted label and a seek bar position. User input goes to separate listener and action
 * classes, each built with this dialog.
 */
package app.dialog

import android.app.AlertDialog
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AppCompatActivity
import app.billing.BillingManager
import app.binding.DialogQualityBinding
import base.BaseActivity
import base.sharedPreferences
import com.obrinex.videoeditor.videomaker.videotemplate.R
import com.obrinex.videotemplate.screen.edit.EditActivity
import com.obrinex.videotemplate.screen.edit_template.EditTemplateActivity

class QualityDialog(
    activity: EditActivity,
    host: EditActivity
) : AlertDialog(activity, R.style.StyleDialog) {

    val activity: AppCompatActivity = activity
    val host: BaseActivity<*> = host

    var onWidthChanged: ((Int) -> Unit)? = null
    var onHeightChanged: ((Int) -> Unit)? = null
    var onConfirm: (() -> Unit)? = null

    /**
     * Both colors stay 0 until onCreate loads them, so updateSelectedOptions should only run after
     * onCreate.
     */
    var selectedColor = 0
    var unselectedColor = 0
    /**
     * Inflated on first access; onCreate's setContentView is normally that first access.
     */
    val binding: DialogQualityBinding by lazy(QualityDialogInflater(this))
    /**
     * The highest resolution on offer (720, 1080 or 1440); it decides how many quality ticks exist
     * and where each one sits.
     */
    var quality = 720

    /**
     * Frame rate always uses five evenly spaced ticks, so 30 fps maps to progress 50. The quality
     * position depends on how many ticks `quality` leaves visible. A resolution or fps outside the
     * handled values leaves every label in that group unselected and its seek bar where it was.
     */
    fun updateSelectedOptions(resolution: Int, fps: Int) {
        // Clearing first ensures only the newly matched label stays highlighted.
        resetFrameRateColors()
        when (fps) {
            24 -> {
                binding.txt24fps.setTextColor(selectedColor)
                binding.seekbarFps.setProgress(0f)
            }
            25 -> {
                binding.txt25fps.setTextColor(selectedColor)
                binding.seekbarFps.setProgress(25f)
            }
            30 -> {
                binding.txt30fps.setTextColor(selectedColor)
                binding.seekbarFps.setProgress(50f)
            }
            50 -> {
                binding.txt50fps.setTextColor(selectedColor)
                binding.seekbarFps.setProgress(75f)
            }
            60 -> {
                binding.txt60fps.setTextColor(selectedColor)
                binding.seekbarFps.setProgress(100f)
            }
        }

        resetQualityColors()
        // Tick positions depend on the highest quality that is available
        when (quality) {
            // Five ticks (320p to 2k) at steps of 25, for example 1080 → 75.
            1440 -> when (resolution) {
                320 -> {
                    binding.txt320p.setTextColor(selectedColor)
                    binding.seekbarQuality.setProgress(0f)
                }
                480 -> {
                    binding.txt480p.setTextColor(selectedColor)
                    binding.seekbarQuality.setProgress(25f)
                }
                720 -> {
                    binding.txt720p.setTextColor(selectedColor)
                    binding.seekbarQuality.setProgress(50f)
                }
                1080 -> {
                    binding.txt1080p.setTextColor(selectedColor)
                    binding.seekbarQuality.setProgress(75f)
                }
                1440 -> {
                    binding.txt2k.setTextColor(selectedColor)
                    binding.seekbarQuality.setProgress(100f)
                }
            }
            // Four ticks at roughly thirds, for example 720 → 66 and 1080 → 100.
            1080 -> when (resolution) {
                320 -> {
                    binding.txt320p.setTextColor(selectedColor)
                    binding.seekbarQuality.setProgress(0f)
                }
                480 -> {
                    binding.txt480p.setTextColor(selectedColor)
                    binding.seekbarQuality.setProgress(33f)
                }
                720 -> {
                    binding.txt720p.setTextColor(selectedColor)
                    binding.seekbarQuality.setProgress(66f)
                }
                1080 -> {
                    binding.txt1080p.setTextColor(selectedColor)
                    binding.seekbarQuality.setProgress(100f)
                }
            }
            // Three ticks, for example 480 → 50 and 720 → 100.
            720 -> when (resolution) {
                320 -> {
                    binding.txt320p.setTextColor(selectedColor)
                    binding.seekbarQuality.setProgress(0f)
                }
                480 -> {
                    binding.txt480p.setTextColor(selectedColor)
                    binding.seekbarQuality.setProgress(50f)
                }
                720 -> {
                    binding.txt720p.setTextColor(selectedColor)
                    binding.seekbarQuality.setProgress(100f)
                }
            }
        }
    }

    fun resetFrameRateColors() {
        binding.txt24fps.setTextColor(unselectedColor)
        binding.txt25fps.setTextColor(unselectedColor)
        binding.txt30fps.setTextColor(unselectedColor)
        binding.txt50fps.setTextColor(unselectedColor)
        binding.txt60fps.setTextColor(unselectedColor)
    }

    fun resetQualityColors() {
        binding.txt320p.setTextColor(unselectedColor)
        binding.txt480p.setTextColor(unselectedColor)
        binding.txt720p.setTextColor(unselectedColor)
        binding.txt1080p.setTextColor(unselectedColor)
        binding.txt2k.setTextColor(unselectedColor)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Back presses and outside taps do not close the dialog; it closes only through its own
        // controls.
        setCancelable(false)

        // The dialog is 94% of the screen width, for example 1080 px × 0.94 = 1015.2, truncated to
        // 1015 px.
        val width = (context.resources.displayMetrics.widthPixels * 0.94).toInt()
        // Removes the default dialog window background so only the inflated layout's own
        // background shows.
        window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        window?.setLayout(width, ViewGroup.LayoutParams.WRAP_CONTENT)

        setContentView(binding.root)

        // Creates the shared BillingManager on first use, so the !! on the next line always sees
        // an instance.
        if (BillingManager.instance == null) {
            BillingManager.instance = BillingManager()
        }
        BillingManager.instance!!.checkPremium(UiThreadCallback(this))

        selectedColor = context.resources.getColor(R.color.color_C963EA)
        unselectedColor = context.resources.getColor(R.color.color_white_50)

        // Falls back to 720 when the key is absent. This throws if sharedPreferences is null.
        quality = sharedPreferences!!.getInt("PREFS_QUALITY", 720)
        // The two checks must run in this order. For quality 720 both run, and the second sets the
        // final tick count to 3. For quality 1080 only the first runs, leaving 4 ticks. For 1440
        // neither runs, and all 5 ticks stay.
        if (quality < 1440) {
            binding.ll2k.visibility = View.GONE
            binding.seekbarQuality.setTickCount(4)
            binding.ll480p.gravity = Gravity.CENTER
        }
        if (quality < 1080) {
            binding.ll1080.visibility = View.GONE
            binding.seekbarQuality.setTickCount(3)
            binding.ll720.gravity = Gravity.END or Gravity.CENTER_VERTICAL
        }

        // `host` is typed as BaseActivity, so the runtime type decides whether current values are
        // read. Only EditActivity supplies resolutionHeight and fps.
        when (host) {
            is EditActivity -> updateSelectedOptions(host.resolutionHeight, host.fps)
            is EditTemplateActivity -> {}
        }

        // Each control gets a listener object holding this dialog and an index; what an index
        // means lives in the listener class.
        host.animClickScaleView(binding.btnOk, DismissAction(this))
        binding.seekbarQuality.setOnSeekChangeListener(ResolutionSeekListener(this))
        binding.txt320p.setOnClickListener(PresetClickListener(this, 0))
        binding.txt480p.setOnClickListener(PresetRowClickListener(this, 0))
        binding.txt720p.setOnClickListener(FpsClickListener(this, 0))
        binding.txt1080p.setOnClickListener(PresetClickListener(this, 1))
        binding.txt2k.setOnClickListener(PresetRowClickListener(this, 1))
        binding.txt24fps.setOnClickListener(FpsClickListener(this, 1))
        binding.txt25fps.setOnClickListener(PresetClickListener(this, 2))
        binding.txt30fps.setOnClickListener(PresetRowClickListener(this, 2))
        binding.txt50fps.setOnClickListener(FpsClickListener(this, 2))
        binding.txt60fps.setOnClickListener(PresetClickListener(this, 3))
        binding.seekbarFps.setOnSeekChangeListener(FpsSeekListener(this))

    }
}
