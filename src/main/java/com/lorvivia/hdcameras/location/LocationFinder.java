/*
 * Finds the device location using the GPS and network providers. The constructor records which
 * providers are enabled, and getBestLastLocation returns the newer of their last known fixes.
 * requestLocation registers listeners on the enabled providers and schedules a
 * LocationTimeoutTask. After 20 seconds that task removes the listeners and passes the best last
 * known fix to the stored callback.
 */
package com.lorvivia.hdcameras.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;

import java.util.Timer;

public class LocationFinder
{

    LocationManager locationManager;
    LocationCallback callback;
    Timer timer;
    LocationListener
            gpsListener = new GpsLocationListener(this),
            networkListener = new NetworkLocationListener(this);
    /**
     * A flag stays false if the provider query throws, so that provider is treated as unavailable.
     */
    private boolean gpsEnabled = false,
            networkEnabled = false;

    public LocationFinder(Context context)
    {
        locationManager = (LocationManager)
                context.getSystemService(Context.LOCATION_SERVICE);
        try {
            gpsEnabled = locationManager.
                    isProviderEnabled(LocationManager.GPS_PROVIDER);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        try {
            networkEnabled = locationManager.
                    isProviderEnabled(LocationManager.NETWORK_PROVIDER);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public Location getBestLastLocation()
    {
        // Fixes are compared by getTime. For example, GPS at 1000 ms and network at 1500 ms
        // returns the network fix. Equal times also return the network fix.
        Location gpsLocation = null, networkLocation = null;
        if (gpsEnabled)
            gpsLocation = locationManager
                    .getLastKnownLocation(LocationManager.GPS_PROVIDER);
        if (networkEnabled)
            networkLocation = locationManager
                    .getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
        if (gpsLocation != null && networkLocation != null) {
            return gpsLocation.getTime() > networkLocation.getTime() ?
                    gpsLocation : networkLocation;

        } else if (gpsLocation != null) {
            return gpsLocation;
        } else if (networkLocation != null) {
            return networkLocation;
        } else {
            return null;
        }
    }

    public boolean requestLocation(LocationCallback callback)
    {
        this.callback = callback;
        // When neither provider is enabled, returns false and schedules no timer, but the callback
        // is still stored.
        if (gpsEnabled || networkEnabled) {
            // A minimum time and distance of zero ask the provider for updates as often as it can
            // deliver them.
            if (gpsEnabled)
                locationManager.requestLocationUpdates(
                        LocationManager.GPS_PROVIDER,
                        0,
                        0,
                        gpsListener);
            if (networkEnabled)
                locationManager.requestLocationUpdates(
                        LocationManager.NETWORK_PROVIDER,
                        0,
                        0,
                        networkListener);

            timer = new Timer();
            timer.schedule(new LocationTimeoutTask(this), 20000);
            return true;
        } else {
            return false;
        }
    }

}
