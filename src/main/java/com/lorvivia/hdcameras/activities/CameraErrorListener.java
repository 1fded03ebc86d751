package com.lorvivia.hdcameras.activities;

import android.util.Log;

final class CameraErrorListener implements android.hardware.Camera.ErrorCallback {
	@Override
	public void onError(int error, android.hardware.Camera camera) {
		// Only media server death is recorded, in a static flag on Camera; other error codes are
		// ignored.
		if (error == android.hardware.Camera.CAMERA_ERROR_SERVER_DIED) {
			// We are notified that the mediaserver is dead.
			Camera.mediaServerDied = true;
			Log.v("camera", "media server died");
		}
	}
}
