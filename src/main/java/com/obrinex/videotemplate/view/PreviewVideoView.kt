/*
 * A FrameLayout that hosts a VideoPlayer for a SlideshowRenderer. On every measure it also writes
 * its size into the shared SlideshowRenderer.current, creating one if none exists.
 */
package com.obrinex.videotemplate.view

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.widget.FrameLayout
import player.VideoPlayer
import app.effect.frames.SlideshowRenderer

class PreviewVideoView(context: Context, attributeSet: AttributeSet?) :
  FrameLayout(context, attributeSet) {

  var videoPlayer: VideoPlayer? = null

  init {
    setLayerType(LAYER_TYPE_HARDWARE, null)
  }

  override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
    super.onMeasure(widthMeasureSpec, heightMeasureSpec)
    SlideshowRenderer.current = SlideshowRenderer.current ?: SlideshowRenderer()
    val current = SlideshowRenderer.current!!
    current.viewWidth = measuredWidth
    // The height comes from the width and the renderer's aspect ratio. For example, a width of
    // 1080 and a ratio of 2 give 540. The view's own measured height is left unchanged.
    current.viewHeight = (current.viewWidth / current.aspectRatio).toInt()
  }

  /**
   * Each call builds a new player, adds it centered to fill this view, and then gives it the
   * renderer. videoPlayer ends up pointing to the newest player.
   */
  fun setVideo(movie: SlideshowRenderer) {
    videoPlayer = VideoPlayer(context).also {
      addView(
        it,
        LayoutParams(
          LayoutParams.MATCH_PARENT,
          LayoutParams.MATCH_PARENT
        ).apply {
          gravity = Gravity.CENTER
        })
      it.setVideo(movie)
    }
  }
}
