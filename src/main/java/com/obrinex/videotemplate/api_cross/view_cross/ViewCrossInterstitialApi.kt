/*
 * Turns the inherited native ad view into a full-screen dimmed overlay and centers its first
 * child. It adds a close button whose tap calls whatever action setOnCloseAds stored last.
 */
package com.obrinex.videotemplate.api_cross.view_cross

import android.annotation.SuppressLint
import android.graphics.Color
import android.view.Gravity
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatImageView
import com.obrinex.videoeditor.videomaker.videotemplate.R
import com.obrinex.videotemplate.api_cross.model.apps.AppModel

/**
 * The cross-promotion server's interstitial: its native ad over a dimmed full screen, with a close
 * button that runs the action set by setOnCloseAds.
 */
@SuppressLint("ViewConstructor")
class ViewCrossInterstitialApi(
    activity: AppCompatActivity,
    namePlaceCross: String,
    appModel: AppModel,
    idCross: String
) : ViewCrossNativeAPI(activity, namePlaceCross, appModel, idCross) {

    /**
     * Null until setOnCloseAds runs; a tap before then does nothing.
     */
    private var onCloseAds: (() -> Unit)? = null

    init {
        // #CC000000 is black at alpha 0xCC, about 80 percent opaque.
        setBackgroundColor(Color.parseColor("#CC000000"))
        layoutParams = FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        // Runs after the parent class's constructor, so child 0 already exists; it gets full width
        // and is centered.
        getChildAt(0).layoutParams = LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER)
        val size = resources.getDimensionPixelSize(R.dimen._28sdp)
        // Added last, so the close button draws above the ad in the top end corner, sized by the
        // _28sdp dimension.
        addView(AppCompatImageView(activity).apply {
            setImageResource(R.drawable.ic_close_cross)
            setOnClickListener { onCloseAds?.invoke() }
        }, LayoutParams(size, size, Gravity.TOP or Gravity.END))
    }

    fun setOnCloseAds(action: () -> Unit) {
        onCloseAds = action
    }
}
