/*
 * A camera holder for a device treated as having a single camera. Every id maps to the same
 * device, front and back ids are both 0, nothing counts as front facing, and display orientation
 * is fixed at 90. openCamera opens or reuses that device and counts references.
 */
package com.lorvivia.hdcameras.holder;

import android.hardware.Camera;
import android.util.Log;

import com.lorvivia.hdcameras.Assertions;
import com.lorvivia.hdcameras.CameraException;

public class SingleCameraHolder extends CameraHolder {

	protected SingleCameraHolder() {
		super();
		numberOfCameras = 1;
	}

	@Override
	public boolean isFrontFacing(int id) {
		return false;
	}
	
	@Override
	public int getNumberOfCameras() {
		return numberOfCameras;
	}

	@Override
	public synchronized Camera openCamera(int id) throws CameraException {
		// openCamera expects refCount to be 0 on entry, checked through Assertions.
		Assertions.check(refCount == 0);
		
		// A camera kept open under another id is released first, so the branch below opens it
		// again.
		if (camera != null && openedCameraId != id) {
	        camera.release();
	        camera = null;
	        openedCameraId = -1;
		}
		
		if (camera == null) {
		    try {
		    	Log.v("CameraHolder", "open camera " + id);
		    	// Camera.open() without an id opens the first back-facing camera; the id is only
		    	// remembered in openedCameraId.
		    	camera = Camera.open();
		    	openedCameraId = id;
		    } catch (RuntimeException e) {
				Log.e("CameraHolder", "fail to connect Camera", e);
				throw new CameraException(e);
		    }
		    parameters = camera.getParameters();
		} else {
			// When the kept camera is reused, lock regains access and the cached parameters are
			// applied again.
			camera.lock();
			camera.setParameters(parameters);
		}
	
		++refCount;
		// Every successful open removes pending message 1 from the holder's handler and resets
		// keepAliveUntil to 0.
		handler.removeMessages(1);
		keepAliveUntil = 0;
		return camera;
	}
	
	@Override
	public int getFrontCameraId() {
		return 0;
	}
	
	@Override
	public int getBackCameraId() {
		return 0;
	}
	
	@Override
	public double getPictureAspectRatio() {
		// This reads the cached parameters, so it needs an earlier openCamera; e.g. 3264 x 2448
		// gives 1.333.
		Camera.Size size = parameters.getPictureSize();
		return (double) size.width / size.height;
	}

	@Override
	public int getDisplayOrientation(int id, int degrees) {
		return 90;
	}

}
