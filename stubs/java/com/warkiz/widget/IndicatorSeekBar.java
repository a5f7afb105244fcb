// Stands in for the IndicatorSeekBar library (com.warkiz.widget, not served here): a seek bar from
// 0 to 100 (or its layout's android:min and android:max) whose moves snap to its tick marks and are
// reported to an OnSeekChangeListener.
package com.warkiz.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.SeekBar;

public class IndicatorSeekBar extends SeekBar {
    private int tickCount;
    private OnSeekChangeListener listener;

    public IndicatorSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        if (attrs == null || attrs.getAttributeValue("http://schemas.android.com/apk/res/android", "max") == null) {
            setMax(100);
        }
        setOnSeekBarChangeListener(new OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (tickCount > 1) {
                    float step = 100f / (tickCount - 1);
                    int snapped = Math.round(Math.round(progress / step) * step);
                    if (snapped != progress) {
                        setProgress(snapped);
                        return;
                    }
                }
                if (listener != null) listener.onSeeking(new SeekParams(IndicatorSeekBar.this, progress, fromUser));
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                if (listener != null) listener.onStartTrackingTouch(IndicatorSeekBar.this);
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                if (listener != null) listener.onStopTrackingTouch(IndicatorSeekBar.this);
            }
        });
    }

    public void setProgress(float progress) {
        setProgress(Math.round(progress));
    }

    /** Ticks spread evenly from 0 to 100; with two or more, progress snaps to the nearest. */
    public void setTickCount(int tickCount) {
        this.tickCount = tickCount;
    }

    public void setOnSeekChangeListener(OnSeekChangeListener listener) {
        this.listener = listener;
    }
}
