/*
 * A dialog button handler that closes the dialog and then resets the camera through resetCamera
 * with null.
 */
package com.lorvivia.hdcameras.activities;

import android.content.DialogInterface;

class CameraResetClickListener implements DialogInterface.OnClickListener {
	
	final Camera camera;
	
	CameraResetClickListener(Camera c) {
		camera = c;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
		camera.resetCamera(null);
	}

}
