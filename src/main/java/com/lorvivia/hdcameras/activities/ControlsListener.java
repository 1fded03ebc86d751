/*
 * Forwards touch-down and touch-up from the on-screen controls to the Camera activity; progress
 * reports are accepted and ignored.
 */
package com.lorvivia.hdcameras.activities;

import com.lorvivia.hdcameras.ui.ControlsCallback;

class ControlsListener implements ControlsCallback {

	final Camera camera;
	
	ControlsListener(Camera c) {
		camera = c;
	}

	@Override
	public void onTouchUp() {
		camera.onControlTouchUp();
	}

	@Override
	public void onTouchDown() {
		camera.onControlTouchDown();
	}

	@Override
	public void onProgress(int n) {
	}

}
