/*
 * Runs the delayed close on the holder's thread. Message 1 locks the holder and calls closeIfIdle
 * only if no one has reopened the camera in the meantime.
 */
package com.lorvivia.hdcameras.holder;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

public class HolderHandler extends Handler {
	final CameraHolder holder;

	HolderHandler(CameraHolder holder, Looper looper) {
		super(looper);
		this.holder = holder;
	}

	@Override
	public void handleMessage(Message message) {
		switch (message.what) {
		case 1:
			synchronized (holder) {
				if (holder.refCount == 0)
					holder.closeIfIdle();
			}
			break;
		default:
			break;
		}
	}

}
