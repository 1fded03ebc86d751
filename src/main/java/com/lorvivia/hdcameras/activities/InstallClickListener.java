/*
 * Dialog button handler that opens the store listing for packageId, launching it through the
 * owner's camera activity.
 */
package com.lorvivia.hdcameras.activities;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

/**
 * Opens the store page of a suggested service.
 */
class InstallClickListener implements DialogInterface.OnClickListener
{
    ResolveItemClickListener owner;
    String packageId;

    InstallClickListener(ResolveItemClickListener owner, String packageId)
    {
        this.owner = owner;
        this.packageId = packageId;
    }

    @Override
    public void onClick(DialogInterface dialog, int which)
    {
        // Every button wired to this listener does the same thing, because the which argument is
        // not read.
        owner.camera.startActivity(new Intent("android.intent.action.VIEW",
                Uri.parse("market://details?id=" + packageId)));
    }
}
