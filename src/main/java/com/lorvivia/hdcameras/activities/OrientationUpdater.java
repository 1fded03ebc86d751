/*
 * Turns raw orientation readings into the Camera's rounded orientation and its compensation angle.
 * The compensation is pushed to the orientation indicator and the control panel only when its
 * value changes.
 */
package com.lorvivia.hdcameras.activities;

import android.view.OrientationEventListener;

import com.lorvivia.hdcameras.Assertions;
import com.lorvivia.hdcameras.OrientationListener;

class OrientationUpdater implements OrientationListener
{

    Camera camera;

    OrientationUpdater(Camera camera)
    {
        this.camera = camera;
    }

    @Override
    public void onOrientationChanged(int degrees)
    {
        if (degrees == OrientationEventListener.ORIENTATION_UNKNOWN) {
            return;
        }

        // We keep the last known orientation when the orientation is unknown.
        camera.orientation = Camera.roundOrientation(degrees);

        // The compensation is the rounded device angle plus the display rotation reported by
        // Assertions.
        int newCompensation = camera.orientation +
                Assertions.getDisplayRotation(camera);
        // Comparing with the stored value skips the indicator and panel updates when the device
        // moves but the sum stays the same.
        if (camera.orientationCompensation != newCompensation) {
            camera.orientationCompensation = newCompensation;
            camera.setOrientationIndicator(camera.orientationCompensation);
            camera.controlPanel.setOrientation(camera.orientationCompensation);
        }
    }
}
