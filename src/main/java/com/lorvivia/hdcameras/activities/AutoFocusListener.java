/*
 * Receives the camera's autofocus result, records how long focusing took, moves the Camera
 * activity's focusState to 3 on success or 4 on failure, and redraws the focus indicator.
 */
package com.lorvivia.hdcameras.activities;

import android.media.ToneGenerator;
import android.util.Log;

final class AutoFocusListener implements android.hardware.Camera.AutoFocusCallback {
	
	final Camera camera;
	
	AutoFocusListener(Camera camera) {
		this.camera = camera;
	}
	
	@Override
    public void onAutoFocus(boolean success, android.hardware.Camera cam) {
        camera.autoFocusCallbackTime = System.currentTimeMillis();
        // Focus time runs from focusStartTime to this callback; e.g. a start of 1000 and a
        // callback at 1350 give 350 ms.
        camera.autoFocusTime = camera.autoFocusCallbackTime - camera.focusStartTime;
        Log.v("camera", "mAutoFocusTime = " + camera.autoFocusTime + "ms");
        
        // In state 2 the result also starts the capture through pictureSaver, whether focus
        // succeeded or not. State 1 only beeps unless silent, and any other state leaves
        // focusState as it is.
        if (camera.focusState == 2) {
            if (success) {
                camera.focusState = 3;
            } else {
                camera.focusState = 4;
            }
            camera.pictureSaver.startCapture();
        } else if (camera.focusState == 1) {
        	if (!camera.isSilentMode()) {
	        	if (camera.focusToneGenerator != null)
	        		camera.focusToneGenerator.startTone(ToneGenerator.TONE_PROP_BEEP2);
        	}
            if (success) {
                camera.focusState = 3;
            } else {
                camera.focusState = 4;
            }
        }
        camera.updateFocusIndicator();
    }
}
