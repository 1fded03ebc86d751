/*
 * Passes a zoom bar's seek events back to that bar. Moves the user makes are reported through
 * report, and the start and end of a touch go to the bar's callback.
 */
package com.lorvivia.hdcameras.ui;

import android.widget.SeekBar;

class ZoomBarSeekListener implements SeekBar.OnSeekBarChangeListener {

    final ZoomBar bar;

    ZoomBarSeekListener(ZoomBar bar) {
        this.bar = bar;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Changes made in code, such as setZoomValue, arrive with fromUser false and are not
        // reported.
        if (fromUser)
            bar.report(progress);
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        // The callback is optional; when none is set, touch start and end are dropped.
        if (bar.callback != null)
            bar.callback.onTouchDown();
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        if (bar.callback != null)
            bar.callback.onTouchUp();
    }
}
