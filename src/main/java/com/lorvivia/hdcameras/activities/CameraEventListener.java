/*
 * Every camera state event, whatever its stopped and async flags, makes the Camera activity
 * refresh its controls.
 */
package com.lorvivia.hdcameras.activities;

import com.lorvivia.hdcameras.CameraStateListener;

/**
 * On each camera event updates the UI.
 */
class CameraEventListener implements CameraStateListener
{

    Camera camera;

    CameraEventListener(Camera camera)
    {
        this.camera = camera;
    }

    @Override
    public void onCameraEvent(boolean stopped, boolean async)
    {
        camera.updateControls();
    }


}
