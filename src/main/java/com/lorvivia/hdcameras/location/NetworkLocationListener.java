package com.lorvivia.hdcameras.location;

/**
 * The network provider's listener; a fix is handled as a GPS fix is.
 */
class NetworkLocationListener extends GpsLocationListener
{

    NetworkLocationListener(LocationFinder finder)
    {
        super(finder);
    }
}
