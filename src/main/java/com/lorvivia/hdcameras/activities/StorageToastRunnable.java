/*
 * Shows the no-storage toast three times on the UI thread. The toasts queue one after another, so
 * the message stays up for about three short toast lengths.
 */
package com.lorvivia.hdcameras.activities;

import android.widget.Toast;

import com.lorvivia.hdcameras.R;

class StorageToastRunnable implements Runnable {

	final StorageCheckListener listener;
	
	StorageToastRunnable(StorageCheckListener l) {
		listener = l;
	}
	
	@Override
	public void run() {
		for(int i=0;i<3;i++)
			Toast.makeText(listener.camera, R.string.no_storage_accessible_kitkat, Toast.LENGTH_SHORT).show();
	}

}
