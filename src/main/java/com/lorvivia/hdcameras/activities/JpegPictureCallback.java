/*
 * Handles the final JPEG of a capture. It restores sound, records timings, re-enables the
 * controls, schedules the preview restart, hands the bytes to PictureSaver and updates the storage
 * hint. It is the last of the four callbacks given to takePicture in PictureSaver. It reads the
 * times set by ShutterListener, RawPictureCallback and PostViewCallback.
 */
package com.lorvivia.hdcameras.activities;

import android.media.AudioManager;
import android.util.Log;

import com.lorvivia.hdcameras.holder.CameraHolder;

final class JpegPictureCallback implements android.hardware.Camera.PictureCallback {

	final Camera camera;
	
	public JpegPictureCallback(Camera c) {
		camera = c;
	}
	
	@Override
    public void onPictureTaken(
            byte [] jpegData, android.hardware.Camera cam) {
		// Unmuting comes before the pausing check, so a stream muted in takePicture is restored
		// even while the activity is pausing.
		if (camera.isSilentMode())
        	camera.audioManager.setStreamMute(AudioManager.STREAM_SYSTEM, false);
        if (camera.pausing) {
            return;
        }
        camera.jpegPictureCallbackTime = System.currentTimeMillis();
        // Measure from the postview callback if it has arrived, else from
        // the raw picture callback.
        if (camera.postViewPictureCallbackTime != 0) {
            camera.shutterToPictureDisplayedTime = camera.postViewPictureCallbackTime - camera.shutterCallbackTime;
            camera.pictureDisplayedToJpegCallbackTime = camera.jpegPictureCallbackTime - camera.postViewPictureCallbackTime;
        } else {
            camera.shutterToPictureDisplayedTime = camera.rawPictureCallbackTime - camera.shutterCallbackTime;
            camera.pictureDisplayedToJpegCallbackTime = camera.jpegPictureCallbackTime - camera.rawPictureCallbackTime;
        }
        Log.v("camera", "mPictureDisplayedToJpegCallbackTime = "
                + camera.pictureDisplayedToJpegCallbackTime + "ms");

        camera.controls.setControlsEnabled(true);
        if (!camera.isCaptureIntent) {
            CameraHolder holder = CameraHolder.getInstance();
            long delay;
        	// Keeps the captured frame on screen for 1200 ms with a front camera and 400 ms
        	// otherwise, less the time already spent. E.g. a back camera at 150 ms waits 250 ms,
        	// while 500 ms gives -100 and restarts the preview at once.
        	if (holder.isFrontFacing(camera.cameraId))
                delay = 1200 - camera.pictureDisplayedToJpegCallbackTime;
        	else
        		delay = 400 - camera.pictureDisplayedToJpegCallbackTime;
            if (delay < 0) {
                camera.restartPreview();
            } else {
                camera.handler.sendEmptyMessageDelayed(
                        3, delay);
            }
        }
        camera.pictureSaver.handleJpegData(jpegData, cam);
        camera.calculatePicturesRemaining();
        if (camera.picturesRemaining < 1) {
            camera.updateStorageHint(camera.picturesRemaining);
        }
        // With no message 3 pending, no delayed restart will close the timing, so the finish time
        // is logged and reset here. Otherwise CameraMessageHandler does it when the message runs.
        if (!camera.handler.hasMessages(3)) {
            long now = System.currentTimeMillis();
            camera.jpegCallbackFinishTime = now - camera.jpegPictureCallbackTime;
            Log.v("camera", "mJpegCallbackFinishTime = "
                    + camera.jpegCallbackFinishTime + "ms");
            camera.jpegPictureCallbackTime = 0;
        }
        // This runs after handleJpegData, which for capture intents only keeps the bytes, so they
        // are already held in pictureSaver when onCaptureDone runs.
        if (camera.isCaptureIntent) camera.onCaptureDone();
        if (camera.updateAfterCapture) {
            Log.d("camera", "BUG: updating after capture");
            camera.thumbnail.refresh(0);
        }
    }
	
}
