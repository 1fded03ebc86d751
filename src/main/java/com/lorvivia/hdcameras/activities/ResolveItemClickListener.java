/*
 * Handles a pick in the app chooser list. If the entry has an install package id, a non-cancelable
 * dialog without a title offers to install it. Otherwise the stored intent is pointed at the
 * entry's activity and started. In both cases the chooser dialog is dismissed afterwards.
 */
package com.lorvivia.hdcameras.activities;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;

import com.lorvivia.hdcameras.R;

import java.util.ArrayList;
import java.util.HashMap;

class ResolveItemClickListener implements AdapterView.OnItemClickListener
{

    Camera camera;
    Intent intent;
    ArrayList items;

    ResolveItemClickListener(Camera camera, ArrayList items, Intent intent)
    {
        this.camera = camera;
        this.items = items;
        this.intent = intent;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id)
    {
        // Items are HashMaps. A null "installPackageId" sends the click down the launch path,
        // which then expects a ResolveInfo under "resolveInfo".
        String packageId = (String) ((HashMap) items.get(position)).get("installPackageId");

        if (packageId == null) {
            ResolveInfo info = (ResolveInfo) (((HashMap) items.get(position)).get("resolveInfo"));
            // The shared intent is changed in place, so its target class stays set for any later
            // click.
            intent.setClassName(info.activityInfo.packageName, info.activityInfo.name);
            camera.startActivity(intent);
        } else {
            camera.installDialog = new AlertDialog.Builder(camera)
                    .setMessage(camera.getBaseContext().getString(R.string.ask_add_service_support))
                    .setNegativeButton(android.R.string.no, new NoOpClickListener(this))
                    .setPositiveButton(R.string.install_details, new InstallClickListener(this, packageId))
                    .setCancelable(false)
                    .create();
            camera.installDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            camera.installDialog.show();
        }

        camera.appChooserDialog.dismiss();
    }
}
