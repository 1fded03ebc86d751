/*
 * Turns gestures on the camera preview into actions: a double tap toggles zoom between 0 and the
 * maximum, and a long press acts as a shutter press.
 */
package com.lorvivia.hdcameras.activities;

import android.view.GestureDetector;
import android.view.MotionEvent;

class GestureListener extends GestureDetector.SimpleOnGestureListener {

	final Camera camera;
	
	GestureListener(Camera c) {
		camera = c;
	}
	
	@Override
    public boolean onDoubleTap(MotionEvent ev) {
        boolean handled = false;
        // The tap is handled only when the activity is not pausing, zoom is supported, preview is
        // running and zoomState is 0, so a zoom still in progress is not cut into. Otherwise the
        // method returns false.
        if (!camera.pausing && camera.isZoomSupported() &&
                camera.previewing && camera.zoomState == 0) {
            if (camera.zoomValue < camera.getMaxZoomValue()) {
                // Zoom in to the maximum.
                camera.zoomValue = camera.getMaxZoomValue();
            } else {
                camera.zoomValue = 0;
            }
            // Applies the new zoom through setCameraParameters(2), then updates the controls' zoom
            // display to match.
            camera.setCameraParameters(2);
            camera.controls.setZoomValue(camera.zoomValue);
            handled = true;
        }
        return handled;
    }

    @Override
    public void onLongPress(MotionEvent e) {
        super.onLongPress(e);

        // Marks the shutter button pressed before performClick, so it looks like a real press.
        camera.setPressedState(camera.shutterButton, true);
        camera.shutterButton.performClick();
    }
}
