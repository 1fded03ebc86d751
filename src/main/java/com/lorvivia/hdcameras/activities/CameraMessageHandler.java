/*
 * Runs deferred work for the Camera activity on the thread that created the handler, chosen by
 * msg.what: 2 hides focus, 3 restarts the preview, 4 lets the screen turn off, and 5 reapplies
 * parameters with 0.
 */
package com.lorvivia.hdcameras.activities;

import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.WindowManager;

class CameraMessageHandler extends Handler {

	final Camera camera;

	CameraMessageHandler(Camera c) {
        super();
        camera = c;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {

        case 2: {
            camera.hideFocus();
            break;
        }

        case 3: {
            camera.restartPreview();
            // A nonzero jpegPictureCallbackTime means JpegPictureCallback left the timing open
            // because this message was pending. Closing it here and resetting it to 0 stops it
            // being measured twice.
            if (camera.jpegPictureCallbackTime != 0) {
                long now = System.currentTimeMillis();
                camera.jpegCallbackFinishTime = now - camera.jpegPictureCallbackTime;
                Log.v("camera", "mJpegCallbackFinishTime = "
                        + camera.jpegCallbackFinishTime + "ms");
                camera.jpegPictureCallbackTime = 0;
            }
            break;
        }

        case 4: {
            camera.getWindow().clearFlags(
                    WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            break;
        }
        
        case 5: {
        	camera.setCameraParameters(0);
        	break;
        }
        }
    }
}
