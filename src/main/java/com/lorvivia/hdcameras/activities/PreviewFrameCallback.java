/*
 * Handles the one-shot preview frame requested by startCapture. It starts the picture through
 * PictureSaver and, outside processing mode, passes the frame bytes to prepareData.
 */
package com.lorvivia.hdcameras.activities;

import android.util.Log;

final class PreviewFrameCallback implements android.hardware.Camera.PreviewCallback {

	final Camera camera;
	
	public PreviewFrameCallback(Camera c) {
		camera = c;
	}
	
	@Override
	public void onPreviewFrame(byte[] data, android.hardware.Camera cam) {
		Log.d("camera", "onPreviewFrame");
		camera.pictureSaver.takePicture();
		if (!camera.isProcessingMode())
			camera.prepareData(data);
	}

}
