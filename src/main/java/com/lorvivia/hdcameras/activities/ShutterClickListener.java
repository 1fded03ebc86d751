/*
 * Click handler that forwards each shutter-button click to the camera's onShutterClick.
 */
package com.lorvivia.hdcameras.activities;

import android.view.View;

class ShutterClickListener implements View.OnClickListener {

	final Camera camera;

	ShutterClickListener(Camera c) {
		camera = c;
	}

	@Override
	public void onClick(View v) {
		camera.onShutterClick();
	}
}
