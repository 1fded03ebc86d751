package com.lorvivia.hdcameras.activities;

import android.content.DialogInterface;
import android.view.KeyEvent;

/**
 * Handles key events for a dialog :
 * <p/>
 * Dismisses the dialog and re-checks the storage when BACK button is hit.
 */
class BackKeyListener implements DialogInterface.OnKeyListener
{

    Camera camera;

    BackKeyListener(Camera camera)
    {
        this.camera = camera;
    }

    @Override
    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event)
    {
        // Only BACK is handled. Both branches return false, so the event is never consumed and the
        // dialog's default key handling still runs.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            dialog.dismiss();
            camera.checkStorage(null);
            return false;
        }

        return false;
    }
}
