package com.lorvivia.hdcameras.location;

import android.location.Location;

/**
 * Callback receiver used by {@link LocationFinder}.
 */
public abstract class LocationCallback
{

    /**
     * loc is null when neither enabled provider has a last known fix.
     */
    public abstract void onLocationFound(Location loc);

}
