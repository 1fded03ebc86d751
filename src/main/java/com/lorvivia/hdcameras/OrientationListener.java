package com.lorvivia.hdcameras;

public interface OrientationListener {

    /**
     * degrees is -1 when the orientation is unknown.
     */
    void onOrientationChanged(int degrees);
}
