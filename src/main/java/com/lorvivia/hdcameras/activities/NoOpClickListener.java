/*
 * Dialog button listener with an empty handler, so pressing the button only lets the dialog close.
 */
package com.lorvivia.hdcameras.activities;

import android.content.DialogInterface;

class NoOpClickListener implements DialogInterface.OnClickListener
{
    ResolveItemClickListener owner;

    NoOpClickListener(ResolveItemClickListener owner)
    {
        this.owner = owner;
    }

    @Override
    public void onClick(DialogInterface arg0, int arg1)
    {
    }
}
