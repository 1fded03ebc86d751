/*
 * Passes each platform orientation reading, in degrees or -1 when unknown, unchanged to the
 * listener given at construction, between the inherited enable and disable calls.
 */
package com.lorvivia.hdcameras;

import android.content.Context;
import android.view.OrientationEventListener;

/**
 * Forwards the orientation sensor's degrees to an OrientationListener.
 */
public class OrientationSensor extends OrientationEventListener {

    final OrientationListener listener;

    public OrientationSensor(Context context, OrientationListener listener) {
        super(context);
        this.listener = listener;
    }

    @Override
    public void onOrientationChanged(int degrees) {
        listener.onOrientationChanged(degrees);
    }
}
