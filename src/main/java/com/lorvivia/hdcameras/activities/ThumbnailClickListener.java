package com.lorvivia.hdcameras.activities;

import android.view.View;

/**
 * A tap on the thumbnail opens the share chooser.
 */
class ThumbnailClickListener implements View.OnClickListener {

	final Camera camera;

	ThumbnailClickListener(Camera c) {
		camera = c;
	}

	@Override
	public void onClick(View v) {
		camera.showAppChooser();
	}
}
