package com.lorvivia.hdcameras.ui;

/**
 * Moves a zoom slider on its own thread and reports the value.
 */
class ValueSetter implements Runnable {

    final ZoomBar bar;
    final int value;

    ValueSetter(ZoomBar bar, int value) {
        this.bar = bar;
        this.value = value;
    }

    @Override
    public void run() {
        bar.setProgress(value);
        bar.report(value);
    }
}
