package com.lorvivia.hdcameras.activities;

import android.util.Log;

final class ZoomChangeListener implements android.hardware.Camera.OnZoomChangeListener {

	final Camera camera;
	
	ZoomChangeListener(Camera c) {
		camera = c;
	}
	
	@Override
	public void onZoomChange(
            int value, boolean stopped, android.hardware.Camera cam) {
        Log.v("camera", "Zoom changed: value=" + value + ". stopped="
                + stopped);
        camera.zoomValue = value;
        camera.parameters.setZoom(value);

        // Keep the parameters up to date. We do not get the parameters again in
        // takePicture. If we do not do this, wrong zoom value will be set.
        if (stopped && camera.zoomState != 0) {
            // If the target changed during the zoom, a new smooth zoom starts toward it; zoomState
            // returns to 0 only at the target.
            if (value != camera.targetZoomValue) {
                camera.cameraDevice.startSmoothZoom(camera.targetZoomValue);
                camera.zoomState = 1;
            } else {
                camera.zoomState = 0;
            }
        }
    }

}
