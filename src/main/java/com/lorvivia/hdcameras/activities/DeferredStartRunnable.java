/*
 * Starts the Camera preview. It clears previewStartFailed first, so a retry that succeeds leaves
 * the flag false, and sets the flag when startPreview throws.
 */
package com.lorvivia.hdcameras.activities;

import android.os.Build;

import com.lorvivia.hdcameras.CameraException;

class DeferredStartRunnable implements Runnable
{

    Camera camera;

    DeferredStartRunnable(Camera camera)
    {
        this.camera = camera;
    }

    @Override
    public void run()
    {
        try {
            camera.previewStartFailed = false;
            camera.startPreview();
        } catch (CameraException e) {

            // Only on eng-type builds is the failure rethrown as an unchecked exception instead of
            // being recorded.
            if ("eng".equals(Build.TYPE)) {
                throw new RuntimeException(e);
            }

            camera.previewStartFailed = true;
        }
    }
}
