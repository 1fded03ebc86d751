package com.lorvivia.hdcameras.location;

import android.location.Location;

import java.util.TimerTask;

class LocationTimeoutTask extends TimerTask
{

    final LocationFinder finder;

    LocationTimeoutTask(LocationFinder finder)
    {
        this.finder = finder;
    }

    @Override
    public void run()
    {
        // Updates are removed first, so no fixes arrive after the result is chosen. The callback
        // runs on the Timer thread, which ends after this one task.
        finder.locationManager.removeUpdates(finder.gpsListener);
        finder.locationManager.removeUpdates(finder.networkListener);
        Location newLocation =
                finder.getBestLastLocation();
        finder.callback.onLocationFound(newLocation);
        finder.timer.cancel();
    }
}
