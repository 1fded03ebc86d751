/*
 * Shows the dialog asking the user to pick the SD card root, on the UI thread where
 * SdCardSelectListener posts it. The dialog is built once and kept in the Camera activity's
 * selectSdDialog field. The select, cancel and key listeners dismiss it through that field.
 */
package com.lorvivia.hdcameras.activities;

import android.app.Dialog;
import android.text.Html;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.lorvivia.hdcameras.R;

class SelectSdDialogRunnable implements Runnable {
	
	final SdCardSelectListener parent;
	
	final String path;
	
	SelectSdDialogRunnable(SdCardSelectListener p, String s) {
		parent = p;
		path = s;
	}

	@Override
	@SuppressWarnings("deprecation")
	public void run() {
		// The dialog is built only while the field is null, so the path text is filled in on the
		// first run. A later run with another path reuses the existing dialog and text. Touches
		// outside do not cancel it, so it closes only through its buttons or the back key.
		if (parent.camera.selectSdDialog == null) {
			parent.camera.selectSdDialog = new Dialog(parent.camera);
			parent.camera.selectSdDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			parent.camera.selectSdDialog.setCanceledOnTouchOutside(false);
			parent.camera.selectSdDialog.setContentView(R.layout.select_sdcard_dialog);
			Button selectBtn = parent.camera.selectSdDialog.findViewById(R.id.selectBtn);
			TextView selectSdTextView = parent.camera.selectSdDialog.findViewById(R.id.selectSdTextView);
			selectSdTextView.setText(
					Html.fromHtml(parent.camera.getResources().
							getString(R.string.select_root_sd_text, 
							path))
					);
			selectBtn.setOnClickListener(new SelectSdClickListener(this));
			Button cancelBtn = parent.camera.selectSdDialog.findViewById(R.id.cancelBtn);
			cancelBtn.setOnClickListener(new SelectSdCancelListener(this));
			parent.camera.selectSdDialog.setOnKeyListener(new SelectSdKeyListener(this));
		}
		
		// The runnable can be posted again while the dialog is open, so show is skipped when it is
		// already visible.
		if (!parent.camera.selectSdDialog.isShowing()) {
			parent.camera.selectSdDialog.show();
		}
	}
}
