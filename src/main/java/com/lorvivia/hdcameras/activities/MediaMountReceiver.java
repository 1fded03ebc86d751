/*
 * Reacts to storage broadcasts for the Camera activity. Mounted, unmounted and checking events,
 * and a finished media scan, all trigger a storage re-check. On Lollipop and later this goes
 * through checkStorage unless the storage dialog is showing; on earlier versions it goes through
 * updateStorageState with the unmounted path. A finished scan also refreshes the thumbnail if the
 * thumbnail has not been updated yet.
 */
package com.lorvivia.hdcameras.activities;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

/**
 * Receives media-mount and media-unmount system broadcasts, executes callback
 * {@linkplain Camera#updateStorageState(String)} as per run-time state of this Camera
 * UI.
 */
class MediaMountReceiver extends BroadcastReceiver
{

    Camera camera;

    MediaMountReceiver(Camera camera)
    {
        this.camera = camera;
    }

    @Override
    public void onReceive(Context context, Intent intent)
    {

        int sdkVersion =
                Build.VERSION.SDK_INT;

        String action =
                intent.getAction();
        // Only unmount and eject fill in a path. For every other action it stays null, so
        // updateStorageState is then called with null.
        String activePath = null;

        if (action.equalsIgnoreCase(Intent.ACTION_MEDIA_UNMOUNTED)
                || action.equalsIgnoreCase(Intent.ACTION_MEDIA_EJECT)) {
            activePath = intent.getData().getPath();
        }


        if (action.equals(Intent.ACTION_MEDIA_MOUNTED) ||
                action.equals(Intent.ACTION_MEDIA_UNMOUNTED) ||
                action.equals(Intent.ACTION_MEDIA_CHECKING)) {

            if (sdkVersion >= Build.VERSION_CODES.LOLLIPOP) {

                // A storage dialog that is already showing suppresses the check, so the check is
                // not repeated on top of the open dialog.
                if (camera.storageDialog == null ||
                        !camera.storageDialog.isShowing()) {
                    camera.checkStorage(null);
                }

            } else {

                camera.updateStorageState(activePath);

            }


        } else if (action.equals(Intent.ACTION_MEDIA_SCANNER_FINISHED)) {

            if (sdkVersion >= Build.VERSION_CODES.LOLLIPOP) {

                if (camera.storageDialog == null ||
                        !camera.storageDialog.isShowing()) {
                    camera.checkStorage(null);
                }

            } else {

                camera.updateStorageState(activePath);

            }

            if (!camera.thumbnailUpdated) {
                camera.updateThumbnail();
            }
        }
    }
}
