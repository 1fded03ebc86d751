/*
 * Records when the postview image arrives and logs its delay after the shutter.
 * JpegPictureCallback prefers this time over the raw one whenever it is nonzero.
 */
package com.lorvivia.hdcameras.activities;

import android.util.Log;

final class PostViewCallback implements android.hardware.Camera.PictureCallback {
	final Camera camera;
	
	PostViewCallback(Camera c) {
		camera = c;
	}
	
	@Override
    public void onPictureTaken(byte[] data, android.hardware.Camera cam) {
		camera.postViewPictureCallbackTime = System.currentTimeMillis();
		Log.v("camera", "mShutterToPostViewCallbackTime = "
                + (camera.postViewPictureCallbackTime - camera.shutterCallbackTime) + "ms");
    }
}
