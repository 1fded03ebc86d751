/*
 * Records when the raw picture callback arrives and logs its delay after the shutter.
 * JpegPictureCallback measures from this time when no postview time was set.
 */
package com.lorvivia.hdcameras.activities;

import android.util.Log;

final class RawPictureCallback implements android.hardware.Camera.PictureCallback {

	final Camera camera;
	
	RawPictureCallback(Camera c) {
		camera = c;
	}
	
	@Override
    public void onPictureTaken(
            byte [] rawData, android.hardware.Camera cam) {
		camera.rawPictureCallbackTime = System.currentTimeMillis();
		Log.v("camera", "mShutterToRawCallbackTime = "
				+ (camera.rawPictureCallbackTime - camera.shutterCallbackTime) + "ms");
    }
}
