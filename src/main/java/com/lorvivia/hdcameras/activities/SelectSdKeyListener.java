/*
 * The key handler of the SD card dialog. Back closes the dialog and turns external storage off, as
 * cancel does, and returns true so the dialog skips its own back handling. Other keys return false
 * and go on to the dialog.
 */
package com.lorvivia.hdcameras.activities;

import android.content.DialogInterface;
import android.view.KeyEvent;

class SelectSdKeyListener implements DialogInterface.OnKeyListener {
	final SelectSdDialogRunnable parent;
	
	SelectSdKeyListener(SelectSdDialogRunnable p) {
		parent = p;
	}
	
	@Override
	public boolean onKey(DialogInterface dialog, int keyCode,
			KeyEvent event) {
        if(keyCode == KeyEvent.KEYCODE_BACK) {
        	parent.parent.camera.selectSdDialog.dismiss();
    		parent.parent.camera.setExternalStorageEnabled(false);
            return true;
        }
        return false;
	}
}
