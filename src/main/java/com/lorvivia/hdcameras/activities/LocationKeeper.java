package com.lorvivia.hdcameras.activities;

import android.location.Location;

import com.lorvivia.hdcameras.location.LocationCallback;

/**
 * Keeps the last fix on the camera for the next pictures.
 */
class LocationKeeper extends LocationCallback {

	final Camera camera;

	LocationKeeper(Camera c) {
		camera = c;
	}

	@Override
	public void onLocationFound(Location loc) {
		if (loc != null)
			camera.location = loc;
	}
}
