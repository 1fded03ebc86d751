package com.lorvivia.hdcameras.activities;

/**
 * Shows the storage state on the UI thread.
 */
class StorageStateUpdater implements Runnable {

	final Camera camera;

	StorageStateUpdater(Camera c) {
		camera = c;
	}

	@Override
	public void run() {
		camera.showStorageState();
	}
}
