package com.lorvivia.hdcameras.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.SeekBar;

/**
 * The zoom slider. Reports drags to its ControlsCallback and each change the user makes to both
 * listeners.
 */
public class ZoomBar extends SeekBar {

    ControlsCallback callback;
    ValueChangeListener listener;
    /**
     * Enabled and disabled with the bar.
     */
    public View shutter;
    /**
     * Moved with the bar.
     */
    public ZoomBar follower;

    public ZoomBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnSeekBarChangeListener(new ZoomBarSeekListener(this));
    }

    public void setListeners(ControlsCallback callback, ValueChangeListener listener) {
        this.callback = callback;
        this.listener = listener;
    }

    void report(int value) {
        if (callback != null)
            callback.onProgress(value);
        if (listener != null)
            listener.onValueChanged(value, 100f * value / Math.max(1, getMax()), true);
    }

    /**
     * Moves the bar without reporting.
     */
    public void setZoomValue(int value) {
        setProgress(value);
        if (follower != null)
            follower.setProgress(value);
    }

    public void setControlsEnabled(boolean enabled) {
        setEnabled(enabled);
        if (shutter != null)
            shutter.setEnabled(enabled);
    }
}
