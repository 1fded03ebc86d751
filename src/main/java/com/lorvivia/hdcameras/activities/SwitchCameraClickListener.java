/*
 * Click handler that forwards each switch-button click to the camera's switchCamera.
 */
package com.lorvivia.hdcameras.activities;

import android.view.View;

class SwitchCameraClickListener implements View.OnClickListener {

	final Camera camera;

	SwitchCameraClickListener(Camera c) {
		camera = c;
	}

	@Override
	public void onClick(View v) {
		camera.switchCamera();
	}
}
