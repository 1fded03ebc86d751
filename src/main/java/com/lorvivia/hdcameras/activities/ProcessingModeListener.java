/*
 * Saves the processing-mode switch: each checked change is written to the camera's preferences.
 */
package com.lorvivia.hdcameras.activities;

import android.widget.CompoundButton;

/**
 * Keeps the processing-mode switch in the camera's preferences.
 */
class ProcessingModeListener implements CompoundButton.OnCheckedChangeListener {

	final Camera camera;

	ProcessingModeListener(Camera c) {
		camera = c;
	}

	@Override
	public void onCheckedChanged(CompoundButton button, boolean isChecked) {
		// commit writes synchronously, so the processingMode key is stored before the call
		// returns.
		camera.getPrefs().edit().putBoolean("processingMode", isChecked).commit();
	}
}
