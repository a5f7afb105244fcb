/*
 * Fragment of EditActivity whose seek bar sets the seconds per image. Dragging stores the progress
 * in the activity and toggles a pro notice for unpurchased users above the free maximum. Releasing
 * logs the value, applies it to every renderer image, refreshes previews, total time and audio,
 * and toggles the activity's pro export.
 */
package duration

import app.database.AnalyticsEvent
import androidx.core.os.bundleOf
import analytics.AnalyticsLogger
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import app.billing.BillingManager
import app.binding.EditActivityBinding
import app.binding.FragmentDurationBinding
import app.edit.util.showEffectPreview
import app.edit.util.showFramePreview
import base.BaseFragment
import com.obrinex.videoeditor.videomaker.videotemplate.R
import com.obrinex.videotemplate.screen.edit.EditActivity
import com.warkiz.widget.IndicatorSeekBar
import com.warkiz.widget.OnSeekChangeListener
import com.warkiz.widget.SeekParams
import app.model.ImageItem

class DurationFragment : BaseFragment<FragmentDurationBinding>() {
    private lateinit var activity: EditActivity
    override fun getViewBinding(
        inflater: LayoutInflater,
        parent: ViewGroup?
    ): FragmentDurationBinding {
        // Inflates with no parent, so the root gets no parent layout params; the inflater and
        // parent arguments are not used.
        return FragmentDurationBinding.bind(
            LayoutInflater.from(requireContext()).inflate(R.layout.layout_fragment_duration, null)
        )
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Any host other than EditActivity throws ClassCastException here, and every listener
        // below depends on this field.
        activity = requireActivity() as EditActivity
    }

    override fun observable() {

    }

    override fun initListener() {
        (binding as FragmentDurationBinding).seekbar.setOnSeekChangeListener(object : OnSeekChangeListener {
            override fun onStartTrackingTouch(seekBar: IndicatorSeekBar) {
                activity.stopPlayback()
            }


            override fun onStopTrackingTouch(seekBar: IndicatorSeekBar) {
                if (AnalyticsLogger.instance == null) {
                    AnalyticsLogger.instance = AnalyticsLogger()
                }
                AnalyticsLogger.instance!!.logEvent2(AnalyticsEvent("Duration_DuraClick_String", bundleOf("DuraClick" to seekBar.progress.toString())))
                var v = activity.renderer
                // Copies the value that onSeeking stored into the renderer and into every image
                // item; an item that is not an ImageItem makes the cast throw.
                v.timePerImage = activity.secondsPerImage.toFloat()
                for (item in v.imageItems)
                    (item as ImageItem).duration =
                        v.timePerImage

                activity.showEffectPreview()
                activity.showFramePreview()
                (activity.binding as EditActivityBinding).txtTimeTotal.text =
                    if (activity.timeFormatter != null) {
                        // With 3 seconds per image and 5 images this passes 3*30*5/30 = 15 to
                        // formatTime; without a formatter the label is cleared.
                        activity.timeFormatter!!.formatTime(
                            activity.secondsPerImage * 30 * activity.imageCount / 30
                        )
                    } else null

                activity.prepareAudio()
                if (BillingManager.instance==null){
                    BillingManager.instance=BillingManager()
                }
                // Progress equal to maxSecondsPerImage stays free; only values above it show the
                // pro export to unpurchased users.
                if (!BillingManager.isPurchased() && seekBar.progress > activity.maxSecondsPerImage) {
                    activity.showProExport()
                } else {
                    activity.hideProExport()
                }
            }

            override fun onSeeking(seekParams: SeekParams?) {
                // This stored value is what onStopTrackingTouch later applies to the renderer.
                activity.secondsPerImage =seekParams!!.progress
                if (BillingManager.instance==null){
                    BillingManager.instance=BillingManager()
                }
                // INVISIBLE keeps the notice's space, so the layout does not shift while dragging.
                if (!BillingManager.isPurchased() && seekParams.progress > activity.maxSecondsPerImage) {
                    (binding as FragmentDurationBinding).llPro.setVisibility(View.VISIBLE);
                } else {
                    (binding as FragmentDurationBinding).llPro.setVisibility(View.INVISIBLE);
                }
            }
        })
    }

    override fun initView() {

    }

    override fun initData() {

    }
}
