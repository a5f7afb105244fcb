// Stands in for crystalrangeseekbar's two-thumb range bar (not served here): a minimum and a
// maximum thumb on one track, kept at least gap percent of the range apart, dragged by touch.
package com.crystal.crystalrangeseekbar.widgets;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.core.content.ContextCompat;

public class CrystalRangeSeekbar extends View {

    public interface OnRangeSeekbarChangeListener {
        void valueChanged(Number minValue, Number maxValue);
    }

    public interface OnRangeSeekbarFinalValueListener {
        void finalValue(Number minValue, Number maxValue);
    }

    private float minValue = 0f, maxValue = 100f, minStartValue = 0f, maxStartValue = 100f, gap = 0f;
    private float selectedMin = 0f, selectedMax = 100f;
    private Drawable leftThumb, rightThumb, leftThumbHighlight, rightThumbHighlight;
    private OnRangeSeekbarChangeListener changeListener;
    private OnRangeSeekbarFinalValueListener finalValueListener;
    // 0 none, 1 the minimum thumb, 2 the maximum thumb
    private int pressed = 0;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float thumbSize;

    /**
     * The real widget reads its range, start values, gap, bar colours and thumb drawables from its
     * XML attributes. This stub passes attrs only to View and reads none of them, so those values
     * must be set in code, and its bar colours are fixed in onDraw.
     */
    public CrystalRangeSeekbar(Context context, AttributeSet attrs) {
        super(context, attrs);
        thumbSize = 20 * context.getResources().getDisplayMetrics().density;
    }

    public void setOnRangeSeekbarChangeListener(OnRangeSeekbarChangeListener listener) {
        changeListener = listener;
        notifyChange();
    }

    public void setOnRangeSeekbarFinalValueListener(OnRangeSeekbarFinalValueListener listener) {
        finalValueListener = listener;
    }

    public CrystalRangeSeekbar setLeftThumbDrawable(int resId) {
        leftThumb = ContextCompat.getDrawable(getContext(), resId);
        return this;
    }

    public CrystalRangeSeekbar setRightThumbDrawable(int resId) {
        rightThumb = ContextCompat.getDrawable(getContext(), resId);
        return this;
    }

    public CrystalRangeSeekbar setLeftThumbHighlightDrawable(int resId) {
        leftThumbHighlight = ContextCompat.getDrawable(getContext(), resId);
        return this;
    }

    public CrystalRangeSeekbar setRightThumbHighlightDrawable(int resId) {
        rightThumbHighlight = ContextCompat.getDrawable(getContext(), resId);
        return this;
    }

    public CrystalRangeSeekbar setMinValue(float value) {
        minValue = value;
        return this;
    }

    public CrystalRangeSeekbar setMaxValue(float value) {
        maxValue = value;
        return this;
    }

    public CrystalRangeSeekbar setMinStartValue(float value) {
        minStartValue = value;
        return this;
    }

    public CrystalRangeSeekbar setMaxStartValue(float value) {
        maxStartValue = value;
        return this;
    }

    /** The least distance between the thumbs, in percent of maxValue - minValue. */
    public CrystalRangeSeekbar setGap(float percent) {
        gap = Math.max(0f, Math.min(100f, percent));
        return this;
    }

    /** Moves the thumbs to the start values, within the range, and reports them. */
    public void apply() {
        selectedMin = Math.max(minValue, Math.min(minStartValue, maxValue));
        selectedMax = Math.max(selectedMin, Math.min(maxStartValue, maxValue));
        notifyChange();
        invalidate();
    }

    private float gapValue() {
        return (maxValue - minValue) * gap / 100f;
    }

    private float valueToX(float value) {
        float width = getWidth() - 2 * thumbSize;
        return thumbSize + (maxValue == minValue ? 0f : (value - minValue) / (maxValue - minValue) * width);
    }

    private float xToValue(float x) {
        float width = Math.max(1f, getWidth() - 2 * thumbSize);
        float ratio = Math.max(0f, Math.min(1f, (x - thumbSize) / width));
        return minValue + ratio * (maxValue - minValue);
    }

    private void notifyChange() {
        if (changeListener != null) changeListener.valueChanged(selectedMin, selectedMax);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) return false;
        float value = xToValue(event.getX());
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                float toMin = Math.abs(event.getX() - valueToX(selectedMin));
                float toMax = Math.abs(event.getX() - valueToX(selectedMax));
                pressed = toMin < toMax || (toMin == toMax && value < selectedMin) ? 1 : 2;
                if (getParent() != null) getParent().requestDisallowInterceptTouchEvent(true);
                // fall through: the pressed thumb jumps to the touch
            case MotionEvent.ACTION_MOVE:
                if (pressed == 1) {
                    selectedMin = Math.max(minValue, Math.min(value, selectedMax - gapValue()));
                } else if (pressed == 2) {
                    selectedMax = Math.min(maxValue, Math.max(value, selectedMin + gapValue()));
                }
                notifyChange();
                invalidate();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (pressed != 0 && finalValueListener != null) {
                    finalValueListener.finalValue(selectedMin, selectedMax);
                }
                pressed = 0;
                invalidate();
                return true;
        }
        return false;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int height = resolveSize((int) (thumbSize * 2), heightMeasureSpec);
        setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cy = getHeight() / 2f;
        float left = valueToX(selectedMin), right = valueToX(selectedMax);
        paint.setStrokeWidth(thumbSize / 5);
        paint.setColor(Color.GRAY);
        canvas.drawLine(thumbSize, cy, getWidth() - thumbSize, cy, paint);
        paint.setColor(Color.parseColor("#FF3D7F"));
        canvas.drawLine(left, cy, right, cy, paint);
        drawThumb(canvas, pressed == 1 && leftThumbHighlight != null ? leftThumbHighlight : leftThumb, left, cy);
        drawThumb(canvas, pressed == 2 && rightThumbHighlight != null ? rightThumbHighlight : rightThumb, right, cy);
    }

    private void drawThumb(Canvas canvas, Drawable thumb, float cx, float cy) {
        float half = thumbSize / 2;
        if (thumb != null) {
            thumb.setBounds((int) (cx - half), (int) (cy - half), (int) (cx + half), (int) (cy + half));
            thumb.draw(canvas);
        } else {
            paint.setColor(Color.WHITE);
            canvas.drawCircle(cx, cy, half, paint);
        }
    }
}
