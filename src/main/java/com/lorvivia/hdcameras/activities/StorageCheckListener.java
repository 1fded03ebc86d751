/*
 * Reacts to a storage check. On API 19 and 20 only, when a camera-state check found nothing, it
 * marks storage inaccessible, shows a toast and turns external storage off. Every check ends with
 * updateStorageState.
 */
package com.lorvivia.hdcameras.activities;

import android.os.Build;

import com.lorvivia.hdcameras.CameraStateListener;
import com.lorvivia.hdcameras.ImageManager;

class StorageCheckListener implements CameraStateListener {

	final Camera camera;
	final int sdkVersion;
	
	StorageCheckListener(Camera c, int sdk) {
		camera = c;
		sdkVersion = sdk;
	}
	
	@Override
	public void onStorageCheck(final boolean isStateCamera, boolean wasFound) {
		if (isStateCamera && !wasFound && sdkVersion >= Build.VERSION_CODES.KITKAT && 
				sdkVersion < Build.VERSION_CODES.LOLLIPOP) {
			ImageManager.storageAccessible = false;
			camera.runOnUiThread(new StorageToastRunnable(this));
			
			camera.setExternalStorageEnabled(false);
		}
		
		camera.updateStorageState();
	}

}
