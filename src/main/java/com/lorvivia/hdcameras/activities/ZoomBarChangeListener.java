/*
 * Forwards every zoom bar value straight to Camera.setZoom and ignores the percent and whether the
 * user made the change.
 */
package com.lorvivia.hdcameras.activities;

import com.lorvivia.hdcameras.ui.ValueChangeListener;

class ZoomBarChangeListener implements ValueChangeListener
{

    Camera camera;

    ZoomBarChangeListener(Camera camera)
    {
        this.camera = camera;
    }

    @Override
    public void onValueChanged(int value, float percent,
                               boolean fromUser)
    {
        camera.setZoom(value);
    }
}
