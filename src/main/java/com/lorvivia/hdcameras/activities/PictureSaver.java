/*
 * Drives a still capture for the Camera activity and stores its result. startCapture sets
 * captureState 2 and asks for one preview frame. PreviewFrameCallback then calls takePicture,
 * which sets the rotation and GPS timestamp and starts the capture. JpegPictureCallback passes the
 * bytes back to handleJpegData. savedUri and jpegData hold the outcome of the latest capture.
 */
package com.lorvivia.hdcameras.activities;

import android.content.Intent;
import android.media.AudioManager;
import android.net.Uri;
import android.util.Log;
import android.view.OrientationEventListener;

import com.lorvivia.hdcameras.ImageManager;
import com.lorvivia.hdcameras.holder.CameraHolder;

class PictureSaver {
	private Uri savedUri;
	byte[] jpegData;
	final Camera camera;
	
	PictureSaver(Camera c) {
		camera = c;
	}
	
	/**
	 * Returns the rotation that addImage reports through the one-element array, or 0 with no
	 * saved Uri if saving throws.
	 */
	private int saveJpeg(byte[] jpegData) {
	    try {
	        long dateTaken = System.currentTimeMillis();
	        String title = camera.createName(dateTaken);
	        String filename = title + ".jpg";
	        int[] degrees = new int[1];
	        
	        savedUri = ImageManager.addImage(camera.contentResolver, title, dateTaken, camera.location,
	                filename, null, jpegData, degrees);
	        return degrees[0];
	    } catch (Exception e) {
	        Log.e("camera", "Exception while compressing image.", e);
	        savedUri = null;
		    return 0;
	    }
	}

	final void takePicture() {
		jpegData = null;
        int orientation = 0;
        // With an unknown device orientation the rotation stays 0. Front cameras subtract the
        // device angle and back cameras add it. E.g. display 270 and device 90 give (270 - 90 +
        // 360) % 360 = 180 in front and (270 + 90) % 360 = 0 at the back. The added 360 keeps the
        // front result from going negative.
        if (camera.orientation != OrientationEventListener.ORIENTATION_UNKNOWN) {
			CameraHolder holder = CameraHolder.getInstance();
			if (holder.isFrontFacing(camera.cameraId))
				orientation = (holder.getDisplayOrientation(camera.cameraId, camera.orientation) - camera.orientation + 360) % 360;
			else
				orientation  = (holder.getDisplayOrientation(camera.cameraId, camera.orientation) + camera.orientation) % 360;
	        
        }
        camera.parameters.setRotation(orientation);
        // We don't want location to survive intent boundaries so remove it
        camera.parameters.removeGpsData();
        // Set GPS timestamp
        camera.parameters.setGpsTimestamp(System.currentTimeMillis() / 1000);
        // Parameters go to the device before takePicture, so the rotation and GPS values apply to
        // this shot.
        camera.cameraDevice.setParameters(camera.parameters);
        
        // Silent mode mutes the system stream for the capture; JpegPictureCallback unmutes it when
        // the JPEG arrives.
        if (camera.isSilentMode())
        	camera.audioManager.setStreamMute(AudioManager.STREAM_SYSTEM, true);
        camera.cameraDevice.takePicture(camera.shutterCallback, camera.rawPictureCallback, camera.postViewCallback, new JpegPictureCallback(camera));
        // The device stops preview when taking a picture, so previewing stays false until
        // restartPreview runs.
        camera.previewing = false;
    }

	final void clearJpegData() {
		jpegData = null;
	}

	/**
	 * Receives the JPEG bytes from JpegPictureCallback. Capture intents only keep the bytes.
	 * Otherwise it saves, broadcasts a saved picture and updates the thumbnail, returning the
	 * rotation or 0.
	 */
	public int handleJpegData(byte[] data, android.hardware.Camera cam) {
		int r = 0;
		
		if (!camera.isCaptureIntent) {
			r = saveJpeg(data);
			if (savedUri != null)
				camera.sendBroadcast(new Intent("com.android.camera.NEW_PICTURE", savedUri));
			// In processing mode, invertDB gets the bytes, the rotation and the Uri, and the
			// thumbnail refresh gets 500. Otherwise the thumbnail is updated from the saved Uri,
			// which is null if saving threw.
			if (camera.isProcessingMode()) {
				camera.invertDB(data, r, camera.pictureSaver.getSavedUri());
				camera.thumbnail.refresh(500);
			} else {
				camera.thumbnail.update(camera.pictureSaver.getSavedUri());
			}
		} else {
			jpegData = data;
		}
		return r;
	}
	
	public void requestPreviewFrame() {
		if (camera.cameraDevice != null) {
			camera.waitingForPreviewFrame = true;
			// The one-shot callback fires for the next preview frame only, and that frame is what
			// starts takePicture.
			camera.cameraDevice.setOneShotPreviewCallback(camera.previewCallback);
		}
	}
	
	public Uri getSavedUri() {
		return savedUri;
	}

	public byte[] getJpegData() {
		return jpegData;
	}

	public void startCapture() {
        if (!camera.pausing && camera.captureState != 2) {
            // Start a capture unless one is already pending.
            camera.captureStartTime = System.currentTimeMillis();
            // Reset so that JpegPictureCallback measures from the raw callback unless a postview
            // arrives for this capture.
            camera.postViewPictureCallbackTime = 0;
            camera.controls.setControlsEnabled(false);
            camera.captureState = 2;
            camera.pictureSaver.requestPreviewFrame();
        }
	}
}
