package com.lorvivia.hdcameras.location;

import android.location.Location;
import android.location.LocationListener;

/**
 * Takes the first fix: stops the timeout and both providers' updates, then reports the fix.
 */
class GpsLocationListener implements LocationListener
{

    final LocationFinder finder;

    GpsLocationListener(LocationFinder finder)
    {
        this.finder = finder;
    }

    @Override
    public void onLocationChanged(Location location)
    {
        finder.timer.cancel();
        finder.locationManager.removeUpdates(finder.gpsListener);
        finder.locationManager.removeUpdates(finder.networkListener);
        finder.callback.onLocationFound(location);
    }
}
