/*
 * Right after the refresh, reapplies the stored orientation compensation so the panel matches the
 * current device rotation.
 */
package com.lorvivia.hdcameras.activities;

/**
 * Refreshes the control panel with the camera's preferences.
 */
class ScheduledRefreshRunnable implements Runnable
{

    Camera camera;

    ScheduledRefreshRunnable(Camera camera)
    {
        this.camera = camera;
    }

    @Override
    public void run()
    {
        camera.controlPanel.refresh(camera.preferenceGroup);
        camera.controlPanel.setOrientation(camera.orientationCompensation);
    }
}
