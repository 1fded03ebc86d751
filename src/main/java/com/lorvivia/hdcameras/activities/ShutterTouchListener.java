package com.lorvivia.hdcameras.activities;

import android.view.MotionEvent;
import android.view.View;

/**
 * Pressing the shutter starts focusing; a cancelled touch stops it. The click that follows a
 * release shoots.
 */
class ShutterTouchListener implements View.OnTouchListener {

	final Camera camera;

	ShutterTouchListener(Camera c) {
		camera = c;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_DOWN)
			camera.setPressedState(v, true);
		else if (event.getAction() == MotionEvent.ACTION_CANCEL)
			camera.setPressedState(v, false);
		return false;
	}
}
