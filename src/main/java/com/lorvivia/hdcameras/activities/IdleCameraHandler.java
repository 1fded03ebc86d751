/*
 * Prepares image storage when the message queue first goes idle. queueIdle returns false, so the
 * queue drops the handler after that single run.
 */
package com.lorvivia.hdcameras.activities;

import android.os.MessageQueue;

import com.lorvivia.hdcameras.ImageManager;

class IdleCameraHandler implements MessageQueue.IdleHandler {  
    
	final Camera camera;
	
	IdleCameraHandler(Camera c) {
		camera = c;
	}
	
	@Override  
    public boolean queueIdle() {  
        ImageManager.prepareStorage();
        return false;
    }  
}
