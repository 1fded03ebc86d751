package com.lorvivia.hdcameras.ui;

/**
 * Told when the zoom bar is touched and moved.
 */
public interface ControlsCallback {

    void onTouchUp();

    void onTouchDown();

    void onProgress(int n);
}
