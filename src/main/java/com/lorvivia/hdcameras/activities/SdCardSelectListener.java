/*
 * When the storage picker reports a root directory, posts the SD card dialog for that path to the
 * UI thread; other selections do nothing here.
 */
package com.lorvivia.hdcameras.activities;

import com.lorvivia.hdcameras.SdCardListener;

class SdCardSelectListener implements SdCardListener {
	
	final Camera camera;
	
	SdCardSelectListener(Camera c) {
		camera = c;
	}

	@Override
	public void onSdCardSelected(boolean isRootDirSelected,
            final String sdCardPath) {
			if (isRootDirSelected) {
				camera.runOnUiThread(new SelectSdDialogRunnable(this, sdCardPath));
			}
	}
}
