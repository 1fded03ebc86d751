/*
 * Timer task that posts an AdHider to the Camera activity's UI thread, since Android views may
 * only be changed there.
 */
package com.lorvivia.hdcameras.activities;

import java.util.Timer;
import java.util.TimerTask;

class AdHideTimerTask extends TimerTask
{

    Camera camera;
    Timer timer;

    AdHideTimerTask(Camera camera, Timer timer)
    {
        this.camera = camera;
        this.timer = timer;
    }

    @Override
    public void run()
    {
        camera.runOnUiThread(new AdHider(this));
    }
}
