package com.lorvivia.hdcameras.activities;

import android.view.GestureDetector;

/**
 * Touch-screen gesture listener of the camera screen.
 */
class CameraGestureListener extends GestureDetector.SimpleOnGestureListener
{

    Camera camera;

    /**
     * No gesture callbacks are overridden, so every gesture keeps the default behaviour.
     */
    CameraGestureListener(Camera camera)
    {
        this.camera = camera;
    }

}
