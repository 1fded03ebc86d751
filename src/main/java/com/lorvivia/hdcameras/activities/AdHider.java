/*
 * Runs on the UI thread. Once the Camera reports ad-free, it disables the ad view, removes it from
 * the layout and cancels the owning timer, so no further runs of the task are scheduled.
 */
package com.lorvivia.hdcameras.activities;

import android.view.View;

import com.google.android.gms.ads.AdView;
import com.lorvivia.hdcameras.R;

class AdHider implements Runnable
{

    AdHideTimerTask task;

    AdHider(AdHideTimerTask task)
    {
        this.task = task;
    }

    @Override
    public void run()
    {
        boolean hideAds = task.camera.isAdFree();
        AdView adView = task.camera.findViewById(R.id.adView);
        if (hideAds) {
            adView.setEnabled(false);
            adView.setVisibility(View.GONE);
            task.timer.cancel();
        }
    }
}
