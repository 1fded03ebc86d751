/*
 * Records the shutter callback time, which the raw, postview and JPEG callbacks measure from. It
 * then logs the shutter lag and lets the Camera activity react through handleShutter.
 */
package com.lorvivia.hdcameras.activities;

import android.util.Log;

final class ShutterListener implements android.hardware.Camera.ShutterCallback {

	final Camera camera;
	
	ShutterListener(Camera c) {
		camera = c;
	}
	
	@Override
	public void onShutter() {
		camera.shutterCallbackTime = System.currentTimeMillis();
        // Lag runs from captureStartTime, set in startCapture; e.g. 5000 to 5120 gives 120
        // ms.
        camera.shutterLag = camera.shutterCallbackTime - camera.captureStartTime;
        Log.v("camera", "mShutterLag = " + camera.shutterLag + "ms");
        camera.handleShutter();
	}
}
