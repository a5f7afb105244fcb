/*
 * Renders a photo slideshow one frame at a time onto a Canvas. Each image in imageItems gets a
 * window of frames, the image before it is drawn out through one of the numbered transition
 * styles, and optional Lottie frame and effect overlays are drawn fitted to the view. Images come
 * from loadBitmap, which decodes, rotates and fits a photo and may composite it over a view-sized
 * backdrop made by BlurFactor.of. Decoded bitmaps live in a SparseArray keyed by image index, and
 * drawFrames, getBitmap, recycleBitmaps and the background preload coroutines all synchronize on
 * that same array. currentIndex is written inside the drawFrames loop and read by
 * getTransitionDuration, so durations computed later in the loop follow the style of the image
 * being left; setup must run before setEffectPath, setFramePath and getImages, which dereference
 * context and imageSource with !!.
 */
package app.effect.frames

import android.annotation.SuppressLint
import android.app.Application
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.graphics.Rect
import android.media.ExifInterface
import android.util.SparseArray
import app.model.EffectAnimationInfo
import app.model.FrameAnimationInfo
import app.model.ImageItem
import app.belvavik.LottieResultHandler
import app.belvavik.FrameResultHandler
import app.transition.ItemTransition
import com.airbnb.lottie.LottieDrawable
import kotlin.math.roundToInt
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import reporting.ErrorReporter
import java.io.File
import java.io.FileInputStream
import java.io.IOException

/**
 * Time is counted in frames, a duration in seconds times frameRate. Image i starts at
 * getOffset(i), and its window lasts timePerImage plus the current transition duration, so
 * consecutive windows overlap by one transition. The styles in drawFrames use that overlap to draw
 * the previous image over the new one.
 */
class SlideshowRenderer {

    companion object {
        /**
         * Returns imageSource's randomTransitions list itself, filled in place by
         * TransitionSet.fillRandomTransitions when it is empty; throws if setup has not set
         * imageSource.
         */
        @JvmStatic
        fun getImages(slideshowRenderer: SlideshowRenderer): ArrayList<*> {
            var arrOriginTransition = slideshowRenderer.imageSource!!.randomTransitions
            if (arrOriginTransition.size == 0) {
                TransitionSet.fillRandomTransitions(arrOriginTransition)
            }
            return arrOriginTransition
        }

        /**
         * Scales the drawable so it covers the view, using the larger of the two ratios, crops the
         * overflow evenly on both sides and restores the canvas afterwards; a null canvas draws
         * nothing. Example: a 540x540 drawable in a 1080x1920 view gives ratios 2 and 3.556, so
         * the scale is 3.556, the x shift is 540*(2-3.556)/2 = -420 and the y shift is 0, which
         * centres the 1920-wide result. The translation is applied before the scale, so it is in
         * view pixels.
         */
        @JvmStatic
        fun drawFit(
            param: LottieDrawable, protoCanvas: Canvas?, viewWidth: Int, viewHeight: Int
        ) {
            val assetScaleX = viewWidth.toFloat() / param.intrinsicWidth
            val assetScaleY = viewHeight.toFloat() / param.intrinsicHeight
            val assetBitmapScale = Math.max(assetScaleX, assetScaleY)
            protoCanvas?.save()
            protoCanvas?.translate(
                param.intrinsicWidth * (assetScaleX - assetBitmapScale) / 2,
                param.intrinsicHeight * (assetScaleY - assetBitmapScale) / 2
            )
            protoCanvas?.scale(assetBitmapScale, assetBitmapScale)
            protoCanvas?.let {
                param.draw(it)
            }
            protoCanvas?.restore()
        }

        /**
         * Shared renderer reference; release clears it only when it still points to this instance.
         */
        var current: SlideshowRenderer? = null
    }

    /**
     * effectEnabled and frameEnabled gate drawEffect and drawFrame; setEffectPath, setFramePath
     * and reset set or clear them.
     */
    var effectEnabled: Boolean = false
    var frameBitmap: Bitmap? = null
    var effectBitmap: Bitmap? = null
    var viewHeight = 0
    var viewWidth = 0
    /**
     * Index into imageStyles of the style in use. drawFrames sets it to index - 1 for every drawn
     * image after the first, stop puts it back to 0, and getTransitionDuration reads it.
     */
    var currentIndex: Int = 0
    /**
     * Set by setup; passed to LottieAnimationView and BlurFactor.of.
     */
    var context: Application? = null
    var imageSource: TransitionSet? = null
    var frameView: com.airbnb.lottie.LottieAnimationView? = null
    var effectView: com.airbnb.lottie.LottieAnimationView? = null
    var frameAnimation: FrameAnimationInfo? = null
    var effectAnimation: EffectAnimationInfo? = null
    var frameEnabled: Boolean = false
    var useZoom = true
    /**
     * Frames per second; every value in seconds here is multiplied by it to get frame numbers.
     */
    var frameRate = 60
    /**
     * Written only by computeTotalWidth, which stores the slideshow length in frames.
     */
    var totalWidth = 1
    /**
     * Seconds each image is shown. setImages copies it into every ImageItem.duration, while
     * getOffset and the drawFrames windows read this field directly.
     */
    var timePerImage = 2.0f
    var isDataChanged = false
    /**
     * Width-to-height ratio of the crop loadBitmap takes from the backdrop bitmap, 9/16 = 0.5625.
     */
    val aspectRatio = 9 / 16.0f
    /**
     * Default transition duration in seconds returned by getTransitionDuration: 0.7 s, which is 42
     * frames at 60 fps.
     */
    val baseScale = 0.7f
    /**
     * Transition durations in seconds for the style groups in getTransitionDuration: 0.6 s for
     * type 1, 0.9 s for types 6, 7, 9 and 10, and 1.3 s for type 8.
     */
    val shortTransition = 0.6f
    val longTransition = 1.3f
    val mediumTransition = 0.9f
    /**
     * imageItems holds one ImageItem per path and imageStyles holds the style applied when leaving
     * each image; styleCopies keeps the list as setImages built it, so clearTransition can restore
     * it.
     */
    val imageItems = ArrayList<ImageItem>()
    val imageStyles = ArrayList<ItemTransition>()
    val styleCopies = ArrayList<ItemTransition>()
    /**
     * Settings object reused by every loadBitmap call; width and height are overwritten per image
     * inside a lock on this Lazy.
     */
    val filterSettings: Lazy<BlurFactor> = lazy { BlurFactor() }
    /**
     * Decoded bitmaps keyed by image index; the SparseArray itself is the lock object for every
     * read and write.
     */
    private val bitmapCache: Lazy<SparseArray<Bitmap>> = lazy { SparseArray() }
    /**
     * Matrix of the outgoing image. drawFrames captures it during the last transition-length
     * frames of that image's window and passes it to the styles as beforeMatrix.
     */
    var lastMatrix = Matrix()

    /**
     * One Paint shared by all styles; style 7 changes its alpha, and it is reset to 255 before and
     * after each draw.
     */
    val bitmapPaint: Lazy<Paint> = lazy { Paint(Paint.FILTER_BITMAP_FLAG) }
    /**
     * Built on first use with this renderer; supplies getPreviousDuration, isInRange, getEndOffset
     * and the reveal and fade drawings used in drawFrames.
     */
    val transitionRenderer: Lazy<TransitionRenderer> = lazy { TransitionRenderer(this) }

    init {
        // The radius is set once here; loadBitmap rewrites only width and height on the same
        // object.
        filterSettings.value.radius = 20
    }

    /**
     * Recycles, under the cache lock, every cached bitmap keyed from 0 to imageItems.size - 1, so
     * imageItems must still be filled when this runs; reset calls it before clearing the list.
     * clear then empties the array.
     */
    fun recycleBitmaps() {
        val cacheSize = imageItems.size
        val bitmapCache = getBitmapCache()
        synchronized(bitmapCache) {
        for (i in 0 until cacheSize) {
            bitmapCache.get(i)?.let {
                it.recycle()
                bitmapCache.remove(i)
            }
        }
        bitmapCache.clear()
        }
    }

    fun drawEffect(
        protoCanvas: Canvas, frameNumber: Int, viewWidth: Int, viewHeight: Int
    ) {
        var frameNumber = frameNumber
        // Nothing is drawn while effectAnimation is null; after that, the flag and the
        // startFrame..endFrame range (both ends inclusive) gate the draw.
        val effectAnimation = effectAnimation ?: return
        if (effectEnabled && frameNumber >= effectAnimation.startFrame && frameNumber <= effectAnimation.endFrame) {
            val timeFindIndex = effectAnimation.loopFrames
            // Frames past loopFrames wrap around: with loopFrames 120, frame 250 becomes 10, while
            // a frame equal to loopFrames is kept.
            if (frameNumber > timeFindIndex) frameNumber %= timeFindIndex
            try {

                // The composition is set on the view on every call when present, and the view's
                // drawable is then cast to LottieDrawable. A failed cast or any other exception is
                // reported, and only this overlay is skipped.
                if (effectView != null) {
                    val lottieEffects = effectAnimation.composition
                    if (lottieEffects != null) {
                        effectView!!.setComposition(lottieEffects)
                    }

                    val effectAssetDrawable = effectView!!.drawable as LottieDrawable

                    val effectFrameCount = effectAssetDrawable.composition.duration
                    val effectFrame = frameNumber / effectFrameCount

                    // Progress is the frame number divided by the composition's duration value;
                    // the drawable is then drawn cover-fitted by drawFit.
                    effectAssetDrawable.progress = effectFrame
                    drawFit(effectAssetDrawable, protoCanvas, viewWidth, viewHeight)
                }
            } catch (e: java.lang.Exception) {
                ErrorReporter.getInstance().recordException(e)
            }
        }
    }

    /**
     * Mirrors drawEffect for the frame overlay, with the guards checked in turn: null animation,
     * disabled flag or frame before startFrame, frame after endFrame, then loop wrap and a missing
     * frameView (which returns inside the try).
     */
    fun drawFrame(protoCanvas: Canvas, frameNumber: Int, viewWidth: Int, viewHeight: Int) {
        var frameNumber = frameNumber
        frameAnimation ?: return

        val lottieImage = frameAnimation!!

        if (!frameEnabled || frameNumber < lottieImage.startFrame) return
        if (frameNumber > lottieImage.endFrame) return
        val loopFrames = lottieImage.loopFrames
        if (frameNumber > loopFrames) {
            frameNumber %= loopFrames
        }
        try {

            if (frameView == null) return

            val lottieCompositions = frameAnimation!!.composition
            if (lottieCompositions != null) {
                frameView!!.setComposition(lottieCompositions)
            }
            val lottieImageDrawable = frameView!!.drawable as LottieDrawable
            // As in drawEffect, progress is the frame divided by the composition duration; errors
            // are reported and the overlay is skipped for this frame.
            lottieImageDrawable.progress = frameNumber / lottieImageDrawable.composition.duration
            drawFit(lottieImageDrawable, protoCanvas, viewWidth, viewHeight)
        } catch (e: java.lang.Exception) {
            ErrorReporter.getInstance().recordException(e)
        }
    }

    /*
        Main drawing of new images
     */
    @SuppressLint("WrongConstant")
    fun drawFrames(protoCanvas: Canvas, frameNumber: Int, viewWidth: Int, viewHeight: Int) {
        // Walks every image in index order and draws each one whose window contains frameNumber,
        // so during an overlap the previous image is handled before the next. Order matters: an
        // earlier iteration sets the lastMatrix and currentIndex that later iterations read.
        // getTransitionDuration, used in the window bounds, follows currentIndex as the previous
        // iteration left it.
        val numberOfImages = imageItems.size

        for (index in 0 until numberOfImages) {
            val startTimeImage = getOffset(index)
            // Window in frames, both ends inclusive. With timePerImage 2, frameRate 60 and a 0.7 s
            // transition, image 1 spans 120..282 and image 2 starts at 240, giving a 42-frame
            // overlap.
            val endTimeImage =
                ((getTransitionDuration() + timePerImage) * frameRate + startTimeImage).toInt()

            if (frameNumber >= startTimeImage && frameNumber <= endTimeImage) {
                // Cache reads and writes run under the array's lock, which is shared with the
                // preload coroutine, getBitmap and recycleBitmaps.
                synchronized(getBitmapCache()) {
                if (getBitmapCache().get(index) == null) {
                    // A missing bitmap is decoded here on the calling thread while the lock is
                    // held, so a slow decode holds back every other cache user.
                    getBitmapCache().put(index, loadBitmap(index, viewWidth, viewHeight))

                    if (index + 1 < imageItems.size) // preload the next image
                    {
                        val helper = CoroutineScope(Dispatchers.IO)
                        // Each miss starts a new IO-dispatcher coroutine for index + 1. It takes
                        // the same lock and checks again, so a bitmap the render thread has
                        // already put is not loaded twice.
                        helper.launch {
                            val nextIndex = index + 1
                            synchronized(getBitmapCache()) {
                                if (getBitmapCache().get(nextIndex) == null) {
                                    getBitmapCache().put(nextIndex, loadBitmap(nextIndex, viewWidth, viewHeight))
                                }
                            }
                        }
                    }
                }

                // Drop cached bitmaps that lie well behind the current image.
                if (getBitmapCache().size() >= 2 + 1) {
                    // Once at least three bitmaps are cached, keys 0 to index - 4 are recycled and
                    // removed, keeping indices index - 3 to index and anything preloaded after
                    // them. Example: at index 5, keys 0 and 1 go, and nothing is removed while
                    // index is 3 or less. Index - 1 stays because getBitmap reads it for the
                    // transitions.
                    val numberCacheImage: Int = index - 3
                    for (i in 0 until numberCacheImage) //Remove image previous start from 0
                    {
                        val bitmap: Bitmap? = getBitmapCache().get(i)
                        if (bitmap != null) {
                            bitmap.recycle()
                        }
                        getBitmapCache().remove(i)  //Delete cache
                    }
                }

                }

                // The bitmap is read under the lock but drawn after the lock is released; an index
                // with no bitmap is skipped for this frame.
                synchronized(getBitmapCache()) { getBitmapCache().get(index) }?.let { bitmap ->
                    var m = Matrix()

                    // The first image starts the chain of outgoing matrices with its own matrix
                    // object.
                    if (index == 0) lastMatrix = m

                    var helper = transitionRenderer.value

                    // Calculate zoom ratio of new images.
                    if (useZoom) {
                        // Slow zoom from 1.0 across the image's window: up to 1.05 when
                        // timePerImage is under 4 s, otherwise up to 1.1. Example: start 120, end
                        // 282 and frame 201 give 1 + 81*0.05/162 = 1.025. Without useZoom, m stays
                        // the identity and the bitmap is drawn at the top-left.
                        var max_offset_scale = timePerImage
                        val start = helper.getPreviousDuration(index).toFloat()
                        val owner = helper.transitionInfo!!
                        val end =
                            ((owner.getTransitionDuration() + owner.timePerImage) * owner.frameRate + start).toInt()
                        if (max_offset_scale < 4) {
                            max_offset_scale = (frameNumber - start) * 0.05f / (end - start) + 1.0f
                        } else {
                            max_offset_scale = (frameNumber - start) * 0.1f / (end - start) + 1.0f
                        }

                        // Scales about the origin, then shifts so the scaled bitmap stays centred:
                        // a 1080x1920 bitmap in a 1080x1920 view at 1.025 moves by (-13.5, -24).
                        m.setScale(max_offset_scale, max_offset_scale)
                        m.postTranslate(
                            (viewWidth - bitmap.getWidth() * max_offset_scale) * 0.5f,
                            (viewHeight - bitmap.getHeight() * max_offset_scale) * 0.5f
                        )


                    }

                    // itemStartTime holds the image's duration in seconds from ImageItem.duration;
                    // itemEndTime equals the window end when that duration equals timePerImage.
                    val itemStartTime = imageItems[index].duration
                    val itemEndTime =
                        ((getTransitionDuration() + itemStartTime) * frameRate + getOffset(index)).toInt()

                    // During the last transition-length frames of its window, the image's matrix
                    // becomes lastMatrix. For image 1 with the defaults that is frames 240..282,
                    // exactly when image 2 starts and reads it as beforeMatrix.
                    if (frameNumber >= itemEndTime - getTransitionDuration() * frameRate && frameNumber <= itemEndTime) {
                        lastMatrix = m
                    }

                    // The style at index - 1 governs the transition into image index; for index 0,
                    // currentIndex keeps its previous value.
                    if (index > 0) currentIndex = index - 1

                    // This return leaves drawFrames entirely, so no later image is drawn in this
                    // frame.
                    if (currentIndex >= imageStyles.size) return
                    bitmapPaint.value.setAlpha(255)
                    if (imageStyles[currentIndex] != null) {
                        var it = imageStyles[currentIndex]
                        // beforeMatrix is the lastMatrix object itself, not a copy, and it can be
                        // the same object as m after the assignments above.
                        var beforeMatrix = lastMatrix
                        var paint = bitmapPaint.value
                        val owner = helper.transitionInfo
                        // In branches 2-5, 8-13 and 18, the new image is drawn with m. While
                        // isInRange holds and index is not 0, the previous image from
                        // owner.getBitmap(index) is drawn over it with beforeMatrix. These
                        // branches differ in how that previous image is moved or masked.
                        when (it.type) {
                            0 -> {
                                protoCanvas.drawBitmap(bitmap, m, paint)
                            }

                            1 -> {
                                // Style 1 is drawn entirely by the helper's drawRectReveal, which
                                // receives both matrices and the new bitmap.
                                helper.drawRectReveal(
                                    protoCanvas,
                                    beforeMatrix,
                                    m,
                                    paint,
                                    bitmap,
                                    index,
                                    frameNumber,
                                    viewWidth,
                                    viewHeight
                                )
                            }

                            2, 3, 4, 5 -> {
                                // Slide styles: the new image is drawn still, then the previous
                                // image is pushed off using beforeMatrix plus a growing offset.
                                protoCanvas.drawBitmap(bitmap, m, paint)
                                if (helper.isInRange(index, frameNumber) && index != 0) {
                                    val beforeSlideImage = owner!!.getBitmap(index)
                                    val duration = helper.getEndOffset(index - 1)
                                    if (beforeSlideImage != null) {
                                        val image_height = beforeSlideImage.getHeight()

                                        // Progress is (frame - image_offset)/(duration -
                                        // image_offset), where duration is the helper's end offset
                                        // for the previous image and image_offset is that value
                                        // minus the transition frames. Example: an end of 282 and
                                        // 42 transition frames give image_offset 240; frame 261 is
                                        // halfway, so style 2 shifts by -540 in a 1080-wide view.
                                        val image_offset = (duration - owner.getTransitionDuration() * owner.frameRate).toInt()
                                        val current_offset = (frameNumber - image_offset)
                                        m.set(beforeMatrix)
                                        // Style 2 slides left and style 3 right, both centred
                                        // vertically by (viewHeight - image_height)/2; style 4
                                        // slides down and the last branch slides up, with no
                                        // horizontal shift.
                                        when (it.type) {
                                            2 -> {
                                                m.postTranslate(
                                                    (-viewWidth * current_offset).toFloat() / (duration - image_offset), (viewHeight - image_height).toFloat() / 2
                                                )
                                                protoCanvas.drawBitmap(
                                                    beforeSlideImage,
                                                    m,
                                                    paint
                                                )
                                            }

                                            3 -> {
                                                m.postTranslate(
                                                    (current_offset * viewWidth).toFloat() / (duration - image_offset), (viewHeight - image_height).toFloat() / 2
                                                )
                                                protoCanvas.drawBitmap(
                                                    beforeSlideImage,
                                                    m,
                                                    paint
                                                )
                                            }

                                            4 -> {
                                                m.postTranslate(
                                                    (current_offset * 0).toFloat() / (duration - image_offset),
                                                    (current_offset * viewHeight).toFloat() / (duration - image_offset)
                                                )
                                                protoCanvas.drawBitmap(
                                                    beforeSlideImage,
                                                    m,
                                                    paint
                                                )
                                            }

                                            else -> {
                                                m.postTranslate(
                                                    (current_offset * 0).toFloat() / (duration - image_offset),
                                                    (-viewHeight * current_offset).toFloat() / (duration - image_offset)
                                                )
                                                protoCanvas.drawBitmap(
                                                    beforeSlideImage,
                                                    m,
                                                    paint
                                                )
                                            }
                                        }
                                    }
                                }


                            }

                            6 -> {
                                // The longer view side is passed as the size for the circle
                                // reveal.
                                if (viewWidth > viewHeight) helper.drawCircleReveal(
                                    protoCanvas,
                                    beforeMatrix,
                                    m,
                                    paint,
                                    bitmap,
                                    index,
                                    frameNumber,
                                    viewWidth
                                ) else helper.drawCircleReveal(
                                    protoCanvas,
                                    beforeMatrix,
                                    m,
                                    paint,
                                    bitmap,
                                    index,
                                    frameNumber,
                                    viewHeight
                                )
                            }

                            7 -> {
                                // Style 7 fades the new image in from alpha 100 to 255 over the
                                // transition. Example: with 54 transition frames (0.9 s at 60
                                // fps), 27 frames in gives 100 + 155*27/54 = 177 under integer
                                // division.
                                if (helper.isInRange(index, frameNumber)) {
                                    val start = helper.getPreviousDuration(index)
                                    paint.setAlpha((100 + 155 * (frameNumber - start) / (owner!!.getTransitionDuration() * owner.frameRate).toInt()))
                                } else {
                                    val slide = owner!!.imageItems[index]
                                    val duration = (slide.duration + owner.getTransitionDuration()) * owner.frameRate
                                    val end_transition = (startTimeImage + duration).toInt()

                                    // Outside the fade-in, the image fades out from 255 towards
                                    // 100 during the last transition-length frames before its own
                                    // window end, measured against the helper's end offset.
                                    // Example: 27 of 54 frames in gives 255 - 77 = 178, since the
                                    // integer division truncates toward zero.
                                    if (frameNumber >= end_transition - (owner.getTransitionDuration() * owner.frameRate) && frameNumber <= end_transition) {
                                        val start = helper.getEndOffset(index)
                                        val transitionDurationInFrames = (owner.getTransitionDuration() * owner.frameRate).toInt()

                                        paint.setAlpha(255 + (-155 * (frameNumber - (start - transitionDurationInFrames)) / transitionDurationInFrames))
                                    } else {
                                        paint.setAlpha(255)
                                    }
                                }
                                protoCanvas.drawBitmap(bitmap, m, paint)
                            }

                            8 -> {
                                // Style 8 wipes the previous image away in six columns, one after
                                // another from the left, each column cleared from its bottom
                                // upward.
                                var start = helper.getPreviousDuration(index)
                                protoCanvas.drawBitmap(bitmap, m, paint)
                                val beforeSlideImage = owner!!.getBitmap(index)
                                val isInAnimationRange = helper.isInRange(index, frameNumber)
                                if (isInAnimationRange && index != 0 && beforeSlideImage != null) {
                                    val elapsed = frameNumber - start
                                    val width = beforeSlideImage.getWidth()
                                    val height = beforeSlideImage.getHeight()
                                    // Frames per column. With a 1.3 s transition at 60 fps this is
                                    // 78/6 = 13. At elapsed 20, column 0 is fully cleared and
                                    // column 1 is cleared from 6/13 of its height down, while
                                    // columns 2 to 5 keep their pixels because their rectangles
                                    // have zero height.
                                    val stepFrames =
                                        (owner.getTransitionDuration() * owner.frameRate).toInt() / 6
                                    // A new full-size ARGB bitmap is allocated for the mask on
                                    // every frame of the transition; it is not cached.
                                    val bzoom: Bitmap? = Bitmap.createBitmap(
                                        width,
                                        height, Bitmap.Config.ARGB_8888
                                    )
                                    val cz = Canvas(bzoom!!)
                                    val pz = Paint()
                                    cz.drawBitmap(beforeSlideImage, 0f, 0f, pz)
                                    pz.isAntiAlias = false
                                    // CLEAR makes every drawn rectangle transparent in the copy,
                                    // so the new image shows through there when the copy is drawn
                                    // on top.
                                    pz.xfermode = PorterDuffXfermode(PorterDuff.Mode.CLEAR)
                                    for (i in 0..5) {
                                        val left = i * width.toFloat() / 6
                                        val revealedColumns = elapsed / stepFrames
                                        val top = if (i == revealedColumns) {
                                            (stepFrames - (elapsed % stepFrames)).toFloat() * height / stepFrames
                                        } else if (i < revealedColumns) {
                                            0f
                                        } else {
                                            height.toFloat()
                                        }
                                        cz.drawRect(left, top, width.toFloat() / 6 + left, height.toFloat(), pz)
                                    }
                                    protoCanvas.drawBitmap(bzoom, beforeMatrix, paint)
                                }
                            }

                            9 -> {
                                // Style 9 opens the previous image from its horizontal centre line
                                // in vertical bars that grow up and down. Bar 6 grows at
                                // centerStep, lower bars at barStep times their index, and higher
                                // bars at baseStep plus (13 - i) barSteps.
                                var start = helper.getPreviousDuration(index)
                                protoCanvas.drawBitmap(bitmap, m, paint)
                                val beforeSlideImage = owner!!.getBitmap(index)
                                var bzoom: Bitmap? = null
                                if (beforeSlideImage != null) {
                                    val elapsed = frameNumber - start
                                    val w = beforeSlideImage.getWidth()
                                    val h = beforeSlideImage.getHeight()
                                    val halfHeight = h / 2
                                    // All steps use integer division. Example with h 1920 and 54
                                    // transition frames: baseStep is 960/54 = 17, centerStep is
                                    // 960/18 = 53 and barStep is 7. At elapsed 10, bar 6 clears
                                    // 530 pixels each way and bar 2 clears 140.
                                    val transitionDurationInFrames = (owner.getTransitionDuration() * owner.frameRate).toInt()
                                    val scale0 = (w / 14).toFloat()
                                    val baseStep = halfHeight / transitionDurationInFrames
                                    val centerStep = halfHeight / (transitionDurationInFrames / 3)
                                    val barStep = (centerStep - baseStep) / 5

                                    // The mask is built whenever the previous bitmap exists, even
                                    // outside the transition range; it is drawn only when the
                                    // range check below passes.
                                    bzoom = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888)
                                    val cz = Canvas(bzoom!!)
                                    val pz = Paint()
                                    cz.drawBitmap(beforeSlideImage, 0f, 0f, pz)
                                    pz.isAntiAlias = true
                                    pz.xfermode = PorterDuffXfermode(PorterDuff.Mode.CLEAR)
                                    for (i in 0..14) {
                                        val offsetBar =
                                            if (i < 6) barStep * i * elapsed else if (i == 6) elapsed * centerStep else (baseStep + (13 - i) * barStep) * elapsed
                                        // Each bar lies between x = (i - 1)*scale0 and i*scale0,
                                        // with scale0 = w/14; one rectangle sits above the centre
                                        // line and one below it.
                                        cz.drawRect(
                                            i * scale0,
                                            (halfHeight - offsetBar).toFloat(),
                                            (i - 1) * scale0,
                                            halfHeight.toFloat(),
                                            pz
                                        )
                                        cz.drawRect(
                                            i * scale0,
                                            halfHeight.toFloat(),
                                            (i - 1) * scale0,
                                            (halfHeight + offsetBar).toFloat(),
                                            pz
                                        )
                                    }
                                }
                                if (helper.isInRange(index, frameNumber) && index != 0 && bzoom != null)
                                    protoCanvas.drawBitmap(bzoom, beforeMatrix, paint)
                            }

                            10 -> {
                                // Style 10 draws the previous image through the mask from
                                // TransitionRenderer.createDiagonalWipeMask, sized by the elapsed
                                // frames and the total transition frames.
                                var start = helper.getPreviousDuration(index)

                                // Keeps the helper's currentIndex in step with the image being
                                // drawn.
                                if (helper.currentIndex != index) helper.currentIndex = index
                                val duration = (owner!!.getTransitionDuration() * owner.frameRate).toInt()
                                protoCanvas.drawBitmap(bitmap, m, paint)

                                if (helper.isInRange(index, frameNumber) && index != 0) {

                                    try {
                                        // A null mask fails the !! and, like any exception from
                                        // building or drawing it, falls through to the catch.
                                        var bitmap =
                                            TransitionRenderer.createDiagonalWipeMask(owner.getBitmap(index), frameNumber - start, duration, viewWidth, viewHeight)!!

                                        protoCanvas.drawBitmap(
                                            bitmap,
                                            beforeMatrix,
                                            paint
                                        )
                                    } catch (e: Exception) {

                                        // Fallback: here bitmap is the new image again, because
                                        // the mask variable is scoped to the try block. The
                                        // rectangle reveal is drawn and the exception is reported.
                                        helper.drawRectReveal(
                                            protoCanvas,
                                            beforeMatrix,
                                            m,
                                            paint,
                                            bitmap,
                                            index,
                                            frameNumber,
                                            viewWidth,
                                            viewHeight
                                        )
                                        ErrorReporter.getInstance().recordException(e)
                                    }
                                }
                            }

                            11 -> {
                                // Style 11 cuts the previous image with a grid of 15 horizontal
                                // and 15 vertical stripes, each widening by one fifteenth of a
                                // cell per frame.
                                var start = helper.getPreviousDuration(index)
                                val beforeSlideImage = owner!!.getBitmap(index)
                                var bzoom: Bitmap? = null
                                if (beforeSlideImage != null) {
                                    val current_offset = frameNumber - start
                                    val w1 = beforeSlideImage.getWidth()
                                    val h1 = beforeSlideImage.getHeight()
                                    // Cell sizes use integer division first: h1 1920 gives 128, so
                                    // the stripes grow about 8.5 pixels per frame and are 51 tall
                                    // after 6 frames.
                                    val scale2 =
                                        (h1 / 15 * 1.0f / 15 * current_offset).toInt()
                                    val scale3 =
                                        (w1 / 15 * 1.0f / 15 * current_offset).toInt()
                                    bzoom = Bitmap.createBitmap(w1, h1, Bitmap.Config.ARGB_8888)
                                    val cz = Canvas(bzoom!!)
                                    val pz = Paint()
                                    cz.drawBitmap(beforeSlideImage, 0f, 0f, pz)
                                    pz.isAntiAlias = true
                                    pz.xfermode = PorterDuffXfermode(PorterDuff.Mode.CLEAR)
                                    for (i in 0..14) {
                                        val top = i * h1 / 15f
                                        cz.drawRect(
                                            0f,
                                            top,
                                            w1.toFloat(),
                                            top + scale2,
                                            pz
                                        )
                                        val left = i * w1 / 15
                                        cz.drawRect(
                                            left.toFloat(),
                                            0f,
                                            (left + scale3).toFloat(),
                                            h1.toFloat(),
                                            pz
                                        )
                                    }

                                }

                                // The new image is drawn only after the mask is built, and is then
                                // covered by the masked copy during the transition.
                                protoCanvas.drawBitmap(bitmap, m, paint)
                                if (helper.isInRange(index, frameNumber) && index != 0 && bzoom != null) {
                                    protoCanvas.drawBitmap(
                                        bzoom,
                                        beforeMatrix,
                                        paint
                                    )
                                }
                            }

                            12 -> {
                                // Style 12 clears the previous image in 15 vertical blinds, each
                                // opening from its left edge until it reaches full width at the
                                // end of the transition.
                                var start = helper.getPreviousDuration(index)
                                protoCanvas.drawBitmap(bitmap, m, paint)
                                val beforeSlideImage = owner!!.getBitmap(index)
                                val isIn = helper.isInRange(index, frameNumber)
                                if (isIn && index != 0 && beforeSlideImage != null) {
                                    val current_offset = frameNumber - start
                                    val duration =
                                        (owner.getTransitionDuration() * owner.frameRate).toInt()
                                    val n = 15
                                    val w1 = beforeSlideImage.getWidth()
                                    val h1 = beforeSlideImage.getHeight()
                                    // The mask is a square of the longer side. Example: 1080x1920
                                    // gives a 1920x1920 mask with 128-pixel blinds, and with 42
                                    // transition frames each blind is 42 pixels open after 14
                                    // frames. The area outside the source image stays transparent.
                                    val scale = (if (w1 < h1) h1 else w1) / n
                                    val scale2 = (scale.toFloat() / duration * current_offset).toInt()
                                    val bzoom = Bitmap.createBitmap( (if (w1 < h1) h1 else w1),  (if (w1 < h1) h1 else w1),  Bitmap.Config.ARGB_8888)
                                    val cz = Canvas(bzoom!!)
                                    val pz = Paint()
                                    cz.drawBitmap(beforeSlideImage, 0f, 0f, pz)
                                    pz.isAntiAlias = true
                                    pz.xfermode = PorterDuffXfermode(PorterDuff.Mode.CLEAR)
                                    for (i in 0 until n) {
                                        val left = (i * (if (w1 < h1) h1 else w1)).toFloat() / n
                                        cz.drawRect(
                                            left + scale2,
                                            0f,
                                            left,
                                            (if (w1 < h1) h1 else w1).toFloat(),
                                            pz
                                        )
                                    }
                                    protoCanvas.drawBitmap(bzoom, beforeMatrix, paint)
                                }

                            }

                            13 -> {

                                // Style 13 is the horizontal counterpart: 15 rows of height/15,
                                // each cleared from its top edge, with the cleared height growing
                                // linearly to the full row by the end of the transition. Example:
                                // a 1920-high image with 42 transition frames has 42 pixels
                                // cleared per row after 14 frames.
                                val beforeSlideImage = owner!!.getBitmap(index)
                                var start = helper.getPreviousDuration(index)
                                protoCanvas.drawBitmap(bitmap, m, paint)

                                if (helper.isInRange(index, frameNumber) && index != 0 && beforeSlideImage != null) {
                                    val duration = (owner.getTransitionDuration() * owner.frameRate).toInt()
                                    val n1 = 15
                                    val width = beforeSlideImage.getWidth()
                                    val height = beforeSlideImage.getHeight()
                                    val rowHeight = height / n1
                                    val scale2 = (rowHeight.toFloat() / duration * (frameNumber - start)).toInt()

                                    val bzoom = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
                                    val cz = Canvas(bzoom!!)
                                    val pz = Paint()
                                    cz.drawBitmap(beforeSlideImage, 0f, 0f, pz)
                                    pz.isAntiAlias = true
                                    pz.xfermode = PorterDuffXfermode(PorterDuff.Mode.CLEAR)
                                    for (i in 0 until n1) {
                                        val top = (i * height).toFloat() / n1
                                        cz.drawRect(
                                            0f, top, width.toFloat(), scale2 + top, pz
                                        )
                                    }
                                    protoCanvas.drawBitmap(bzoom, beforeMatrix, paint)
                                }
                            }

                            16 -> {
                                // Styles 16 and 17 both delegate to drawFadeTransition and differ
                                // only in its last argument.
                                helper.drawFadeTransition(
                                    protoCanvas, beforeMatrix, m, paint, bitmap, index, frameNumber, true
                                )
                            }

                            17 -> {
                                helper.drawFadeTransition(
                                    protoCanvas, beforeMatrix, m, paint, bitmap, index, frameNumber, false
                                )
                            }

                            18 -> {
                                // Style 18 uses the same bar scheme as style 9, but with 14 bars,
                                // a centre rate of halfHeight/(duration/6) and the bar step
                                // divided by 6; its x positions are scale0 times 15.
                                var start = helper.getPreviousDuration(index)
                                protoCanvas.drawBitmap(bitmap, m, paint)
                                val beforeSlideImage = owner!!.getBitmap(index)
                                var bzoom: Bitmap? = null
                                if (beforeSlideImage != null) {
                                    val current_offset = frameNumber - start
                                    val w = beforeSlideImage.getWidth()
                                    val h = beforeSlideImage.getHeight()
                                    val scale0 = w / 14
                                    val duration = (owner.getTransitionDuration() * owner.frameRate).toInt()
                                    val halfHeight = h / 2
                                    // Example for h 1920 and 42 transition frames: baseStep is 22,
                                    // centerStep is 960/7 = 137 and barStep is (137 - 22)/6 = 19.
                                    // With w 1080, scale0 is 77, so bar i lies between x = (i -
                                    // 1)*1155 and i*1155.
                                    val baseStep = halfHeight / duration
                                    val centerStep = halfHeight / (duration / 6)
                                    val barStep = (centerStep - baseStep) / 6

                                    bzoom = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888)
                                    val cz = Canvas(bzoom!!)
                                    val pz = Paint()
                                    cz.drawBitmap(beforeSlideImage, 0f, 0f, pz)
                                    pz.isAntiAlias = true
                                    pz.xfermode = PorterDuffXfermode(PorterDuff.Mode.CLEAR)
                                    for (i in 0..13) {
                                        val offsetBar =
                                            if (i < 6) barStep * i * current_offset else if (i == 6) current_offset * centerStep else (baseStep + (13 - i) * barStep) * current_offset
                                        cz.drawRect(
                                            i * scale0 * 15f,
                                            (halfHeight - offsetBar).toFloat(),
                                            (i - 1) * scale0 * 15f,
                                            halfHeight.toFloat(),
                                            pz
                                        )
                                        cz.drawRect(
                                            i * scale0 * 15f,
                                            halfHeight.toFloat(),
                                            (i - 1) * scale0 * 15f,
                                            (halfHeight + offsetBar).toFloat(),
                                            pz
                                        )
                                    }

                                }
                                if (helper.isInRange(index, frameNumber) && index != 0 && bzoom != null)
                                    protoCanvas.drawBitmap(bzoom, beforeMatrix, paint)
                            }

                            else -> {
                                // Unlisted types, including 14 and 15, draw the new image with no
                                // transition.
                                protoCanvas.drawBitmap(bitmap, m, paint)
                            }
                        }
                        // Restores the shared paint after style 7 may have lowered its alpha.
                        paint.setAlpha(255)
                    }

                }
            }
        }
    }

    /*
        Combine image and background to bitmap.
     */
    fun loadBitmap(position: Int, viewWidth: Int, viewHeight: Int): Bitmap? {
        // Returns null for an index past the end. Otherwise the steps are a bounds pass, sample
        // size, EXIF rotation, decode, fit and an optional backdrop composite; a decode that
        // returns nothing yields an opaque black view-sized bitmap.
        if (position >= imageItems.size) {
            return null
        }

        val imagePath = imageItems[position].path

        val options = BitmapFactory.Options()
        // The first pass reads only the dimensions, so no pixels are allocated.
        options.inJustDecodeBounds = true
        BitmapFactory.decodeFile(imagePath, options)
        val outHeight = options.outHeight
        val outWidth = options.outWidth

        var inSampleSize = 1

        // The sample size is the smaller of the two rounded ratios. Example: 4000x3000 into
        // 1080x1920 gives ratios 4 and 2, so the size is 2. BitmapFactory uses the largest power
        // of two not above the value and treats values below 1 as 1.
        if (outHeight > viewHeight || outWidth > viewWidth) {
            val heightRatio = (outHeight.toFloat() / viewHeight).roundToInt().toInt()
            val widthRatio = (outWidth.toFloat() / viewWidth).roundToInt().toInt()
            inSampleSize = if (heightRatio > widthRatio) widthRatio else heightRatio
        }
        options.inSampleSize = inSampleSize
        options.inJustDecodeBounds = false

        //Read Exif to know picture angle
        var angle = 0
        val matrix = Matrix()
        try {
            // Only the three rotation tags change the angle; other orientation values, and a read
            // failure (which is logged), leave it at 0.
            val exif = ExifInterface(imagePath).getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL)
            angle = when (exif) {
                ExifInterface.ORIENTATION_ROTATE_90 -> 90
                ExifInterface.ORIENTATION_ROTATE_180 -> 180
                ExifInterface.ORIENTATION_ROTATE_270 -> 270
                else -> 0
            }
            matrix.setRotate(angle.toFloat())
        } catch (e: IOException) {
            e.printStackTrace()
        }

        var originalImage: Bitmap?
        originalImage = BitmapFactory.decodeFile(imagePath, options)

        // Rotation creates a new filtered bitmap sized to the rotated image.
        if (angle != 0) originalImage = Bitmap.createBitmap(
            originalImage,
            0,
            0,
            originalImage.width,
            originalImage.height,
            matrix,
            true
        )

        // Opaque black view-sized bitmap when decoding returned nothing.
        if (originalImage == null) {
            originalImage = Bitmap.createBitmap(viewWidth, viewHeight, Bitmap.Config.ARGB_8888)

            val cb: Canvas = Canvas(originalImage)
            cb.drawColor(-0x1000000)
        }

        var zoom = originalImage
        // Fitting and compositing need positive view sizes; otherwise the decoded, rotated bitmap
        // is returned at its own size. getBitmap passes the viewWidth and viewHeight fields, which
        // start at 0.
        if (viewHeight > 0 && (viewWidth > 0) && originalImage != null) {
            var dstWidth: Int = Math.floor(viewWidth.toDouble()).toInt()
            // Fits inside the view: first match the width, and if that is too tall, match the
            // height. Example: 2000x1000 in 1080x1920 becomes 1080x540, while 1000x2000 would be
            // 2160 tall and so becomes 960x1920.
            var dstHeight: Int = Math.floor(((viewWidth.toFloat() / originalImage.width) * originalImage.height).toDouble()).toInt()

            if (dstWidth > viewWidth || dstHeight > viewHeight) {
                dstWidth = Math.floor(((viewHeight.toFloat() * originalImage.width) / originalImage.height).toDouble()).toInt()
                dstHeight = Math.floor(((viewHeight.toFloat() * originalImage.height) / originalImage.height).toDouble()).toInt()
            }
            // Scaled without filtering; zoom is the fitted image that is drawn centred over the
            // backdrop below.
            zoom = Bitmap.createScaledBitmap(originalImage, dstWidth, dstHeight, false)

            // filterSettings is shared by every load, so the source size is written again for each
            // image while holding its lock.
            val bitmapFilter = synchronized(filterSettings) {
                // The shared settings receive this image's size under the lock, so a concurrent
                // preload cannot change them between these writes and BlurFactor.of.
                filterSettings.value.width = originalImage.width
                filterSettings.value.height = originalImage.height
                BlurFactor.of(
                    context, originalImage,
                    filterSettings.value
                )
            }
            // No backdrop: the fitted bitmap is returned, and the unscaled one is recycled unless
            // it is the same object.
            if (bitmapFilter == null) {
                if (zoom !== originalImage) originalImage.recycle()
                originalImage = zoom
            } else {
                val bitmapWithFilter = bitmapFilter
                // View-sized result, filled opaque black first, then covered by a crop of the
                // backdrop and the fitted image.
                val final = Bitmap.createBitmap(viewWidth, viewHeight, Bitmap.Config.ARGB_8888)

                val canvas = Canvas(final)
                val paint = Paint()
                paint.setColor(-0x1000000)
                paint.setStyle(Paint.Style.FILL)
                canvas.drawRect(
                    0f, 0f, canvas.width.toFloat(), canvas.height.toFloat(), paint
                )
                // Crops from the top-left of the backdrop with a 9:16 shape based on its shorter
                // side. Example: a 2000x1000 backdrop gives a width of 1000*0.5625 = 562 and a
                // height of 562/0.5625 = 999, and this crop is stretched over the whole view.
                var widthOrigin = bitmapWithFilter.width
                val heightOrigin = bitmapWithFilter.height
                if (widthOrigin >= heightOrigin) {
                    widthOrigin = heightOrigin
                }
                if (aspectRatio < 1) {
                    widthOrigin = (widthOrigin * aspectRatio).toInt()
                }
                canvas.drawBitmap(
                    bitmapWithFilter,
                    Rect(0, 0, widthOrigin, (widthOrigin / aspectRatio).toInt()),
                    Rect(0, 0, viewWidth, viewHeight),
                    null
                )

                // An image wider than the view is centred vertically, otherwise horizontally:
                // 1080x540 lands at y 690, and 960x1920 at x 60.
                if ((dstWidth.toFloat() / dstHeight) >= (viewWidth.toFloat() / viewHeight)) {
                    canvas.drawBitmap(zoom, 0f, ((viewHeight - dstHeight).toFloat()) / 2, null)
                } else {
                    canvas.drawBitmap(zoom, ((viewWidth - dstWidth).toFloat()) / 2, 0f, null)
                }

                // The intermediates are recycled, so only final leaves this method.
                bitmapWithFilter.recycle()
                zoom.recycle()
                originalImage.recycle()
                originalImage = final
            }
        }
        return originalImage
    }

    /**
     * Transition duration in seconds from the style at currentIndex: 0.6 for 1, 0.9 for 6, 7, 9
     * and 10, 1.3 for 8, and 0.7 otherwise or when currentIndex is past the styles. Its result
     * changes as drawFrames moves currentIndex.
     */
    @SuppressLint("WrongConstant")
    fun getTransitionDuration(): Float {
        val size = imageStyles.size
        val id = currentIndex
        if (size > id) {
            return when (imageStyles[id].type) {
                1 -> this.shortTransition
                6, 7, 9, 10 -> this.mediumTransition
                8 -> this.longTransition
                else -> this.baseScale
            }
        }
        return this.baseScale
    }

    /**
     * Returns the bitmap of the image before position, while position 0 returns its own entry. A
     * missing previous bitmap is decoded synchronously under the cache lock using the viewWidth
     * and viewHeight fields, and it is not stored in the cache, so each such call decodes again.
     */
    fun getBitmap(position: Int): Bitmap? {
        return synchronized(getBitmapCache()) {
            if (position == 0) {
                getBitmapCache().get(0)
            } else {
                if (getBitmapCache()[position - 1] != null) getBitmapCache()[position - 1] else loadBitmap(
                    position - 1,
                    viewWidth,
                    viewHeight
                )
            }
        }
    }

    // Start frame of the image at the given position.
    fun getOffset(position: Int): Float {
        // Sums timePerImage for each index below position, capped at the item count, then converts
        // the total to frames. Example: position 3 with 2 s and 60 fps gives 360; with 5 items,
        // position 10 gives 600.
        var offset = 0f
        if (position <= 0) {
            return 0f
        }
        val size = imageItems.size
        for (i in 0 until position) {
            if (i < size) {
                offset += timePerImage
            }
        }
        return offset * frameRate
    }

    /**
     * Clears images and styles after recycling the cache, recycles the overlay bitmaps and turns
     * the overlays off. styleCopies, the Lottie views and the animation infos are kept.
     */
    fun reset() {
        recycleBitmaps()
        imageItems.clear()
        imageStyles.clear()
        if (frameBitmap != null) {
            frameBitmap!!.recycle()
            frameBitmap = null
        }
        if (effectBitmap != null) {
            effectBitmap!!.recycle()
            effectBitmap = null
        }
        frameEnabled = false
        effectEnabled = false
    }

    /**
     * Rebuilds all three lists, dropping previous entries. Each path gets an ImageItem with
     * duration timePerImage and a style taken from the list, cycling by position modulo its size.
     * Example: 5 paths and styles A, B give A, B, A, B, A.
     */
    fun setImages(arrImagePath: ArrayList<String>, list: List<ItemTransition>) {
        var imagePathsLength = arrImagePath.size
        var transitionsLength = list.size

        imageStyles.clear()
        styleCopies.clear()
        imageItems.clear()

        for (position in 0 until imagePathsLength) {
            val slideshowImage = ImageItem()
            slideshowImage.path = arrImagePath[position]
            slideshowImage.duration = timePerImage
            imageItems.add(slideshowImage)

            if (position  < transitionsLength) {
                imageStyles.add(list[position])
                styleCopies.add(list[position])
            }
            else {
                var newTransitionIndex = position % transitionsLength
                imageStyles.add(list[newTransitionIndex])
                styleCopies.add(list[newTransitionIndex])
            }
        }
    }

    /**
     * Every call sets effectEnabled first. The flag is cleared again for a null or empty path
     * (which also recycles effectBitmap) or for a path not ending in .json. An existing .json file
     * is parsed off the calling thread, with the result going to LottieResultHandler; a missing
     * file leaves the flag on with nothing loaded.
     */
    fun setEffectPath(effectPath: String?) {
        effectEnabled = true

        if (!effectPath.isNullOrEmpty()) {
            if (effectPath.endsWith(".json")) {
                val file = File(effectPath)

                if (file.exists()) {
                    if (effectView == null)
                        // Requires setup to have provided context.
                        effectView = com.airbnb.lottie.LottieAnimationView(context!!)

                    val helper = CoroutineScope(Dispatchers.IO)
                    // Parsing runs in a fresh IO-dispatcher coroutine; exceptions while opening
                    // the stream or starting the parse are reported instead of thrown.
                    helper.launch {


                        file?.let {
                            if (!file.absolutePath.endsWith(".json")) return@launch

                            try {
                                var fis = FileInputStream(file)
                                com.airbnb.lottie.LottieCompositionFactory.fromJsonInputStream(fis, file.absolutePath).addListener(
                                    LottieResultHandler(this@SlideshowRenderer)
                                )
                            } catch (e: Exception) {
                                ErrorReporter.getInstance().recordException(e)
                            }
                        }
                    }
                }
            } else {
                effectEnabled = false
            }
        } else {
            effectEnabled = false
            if (effectBitmap != null) {
                effectBitmap!!.recycle()
                effectBitmap = null
            }
        }
    }

    /**
     * Same flow as setEffectPath for the frame overlay: FrameResultHandler receives the parsed
     * composition, and frameBitmap is recycled when the path is empty.
     */
    fun setFramePath(framePath: String?) {
        frameEnabled = true
        if (!framePath.isNullOrEmpty()) {
            if (framePath.endsWith(".json")) {
                val file = File(framePath)
                if (file.exists()) {
                    if (frameView == null)
                        frameView = com.airbnb.lottie.LottieAnimationView(context!!)

                    val helper = CoroutineScope(Dispatchers.IO)
                    helper.launch {
                        file?.let {
                            if (!file.absolutePath.endsWith(".json")) return@launch
                            try {
                                val fis = FileInputStream(file)
                                com.airbnb.lottie.LottieCompositionFactory.fromJsonInputStream(fis, file.absolutePath).addListener(
                                    FrameResultHandler(this@SlideshowRenderer)
                                )

                            } catch (e: java.lang.Exception) {
                                ErrorReporter.getInstance().recordException(e)
                            }
                        }
                    }
                }
            } else {
                frameEnabled = false
            }
        } else {
            frameEnabled = false
            if (frameBitmap != null) {
                frameBitmap!!.recycle()
                frameBitmap = null
            }
        }
    }

    /**
     * Creates the cache array on first use; the returned object is the lock used for every cache
     * access.
     */
    fun getBitmapCache(): SparseArray<Bitmap> {
        return bitmapCache.value
    }

    /**
     * Slideshow length in frames, ignoring overlaps: 5 images at 2 s and 60 fps give 600.
     */
    fun computeTotalWidth(): Int {
        totalWidth = (imageItems.size * timePerImage * frameRate).roundToInt()
        return totalWidth
    }

    /**
     * Must run before the overlay setters and getImages; it also supplies the context that
     * loadBitmap passes to BlurFactor.of.
     */
    fun setup(application: Application, transitions: TransitionSet) {
        context = application
        imageSource = transitions
    }

    /**
     * Back to the first transition, as playback restarts from frame 0.
     */
    fun stop() {
        // getTransitionDuration then uses the first style until drawFrames moves currentIndex
        // again.
        currentIndex = 0
    }

    /**
     * Frees bitmaps and state through reset, then drops the shared reference if it is this
     * renderer.
     */
    fun release() {
        reset()
        if (current === this) current = null
    }

    /**
     * The transitions the images were set with.
     */
    fun clearTransition() {
        // Restores the styles captured by the last setImages, including after reset, which clears
        // imageStyles but not styleCopies.
        imageStyles.clear()
        imageStyles.addAll(styleCopies)
    }

    fun setTransition(transition: ItemTransition) {
        TransitionSelectionContinuation(transition, this).selectTransitions()
    }
}
