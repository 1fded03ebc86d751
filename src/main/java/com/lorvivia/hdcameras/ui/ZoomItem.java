package com.lorvivia.hdcameras.ui;

import android.content.Context;

/**
 * The control panel's zoom slider.
 */
public class ZoomItem extends ZoomBar {

    public ZoomItem(Context context, int maxZoom, int zoom) {
        super(context, null);
        setMax(maxZoom);
        setProgress(zoom);
    }

    /**
     * Moves the zoom by delta, kept within 0 and the maximum, and reports the new value. May be
     * called from any thread.
     */
    public void changeValueBy(int delta) {
        int value = Math.max(0, Math.min(getMax(), getProgress() + delta));
        post(new ValueSetter(this, value));
    }
}
