package com.lorvivia.hdcameras.activities;

import android.view.MotionEvent;
import android.view.View;

/**
 * Passes the preview's touches to the gesture detector.
 */
class PreviewTouchListener implements View.OnTouchListener {

	final Camera camera;

	PreviewTouchListener(Camera c) {
		camera = c;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		return camera.gestureDetector.onTouchEvent(event);
	}
}
