/*
 * The cancel button of the SD card dialog: it closes the shared dialog and turns external storage
 * off in the Camera activity.
 */
package com.lorvivia.hdcameras.activities;

import android.view.View;

class SelectSdCancelListener implements View.OnClickListener {
	final SelectSdDialogRunnable parent;
	
	SelectSdCancelListener(SelectSdDialogRunnable p) {
		parent = p;
	}
	
	@Override
	public void onClick(View v) {
		parent.parent.camera.selectSdDialog.dismiss();
		parent.parent.camera.setExternalStorageEnabled(false);
	}
}
