package com.lorvivia.hdcameras.activities;

import android.view.MotionEvent;
import android.view.View;

/**
 * Passes the preview's touches to the gesture detector. The preview takes the whole touch, so that
 * its end reaches the detector too.
 */
class PreviewTouchListener implements View.OnTouchListener {

	final Camera camera;

	PreviewTouchListener(Camera c) {
		camera = c;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		camera.gestureDetector.onTouchEvent(event);
		return true;
	}
}
