/*
 * The select button of the SD card dialog: it closes the dialog and opens the system folder-tree
 * picker.
 */
package com.lorvivia.hdcameras.activities;

import android.annotation.TargetApi;
import android.content.Intent;
import android.os.Build;
import android.view.View;

class SelectSdClickListener implements View.OnClickListener {
	final SelectSdDialogRunnable parent;
	
	SelectSdClickListener(SelectSdDialogRunnable p) {
		parent = p;
	}
	
	@Override
	@TargetApi(Build.VERSION_CODES.LOLLIPOP)
	public void onClick(View v) {
		parent.parent.camera.selectSdDialog.dismiss();
		Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT_TREE);
		// ACTION_OPEN_DOCUMENT_TREE exists from API 21, as the TargetApi annotation declares. The
		// result returns to the Camera activity's onActivityResult with request code 3.
		parent.parent.camera.startActivityForResult(intent, 3);
	}
}
