/*
 * Follows the preview surface's lifecycle: when the surface is created the holder goes to the
 * camera, and when it is destroyed the camera's reference is cleared.
 */
package com.lorvivia.hdcameras.activities;

import android.view.SurfaceHolder;

/**
 * Hands the preview surface to the camera once it exists.
 */
class SurfaceListener implements SurfaceHolder.Callback {

	final Camera camera;

	SurfaceListener(Camera c) {
		camera = c;
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		camera.setPreviewDisplay(holder);
	}

	/**
	 * Size and format changes need no action here.
	 */
	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		// A null field marks that no surface exists now.
		camera.surfaceHolder = null;
	}
}
