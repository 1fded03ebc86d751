package com.lorvivia.hdcameras.holder;

/**
 * Overrides the front camera display orientation; used on PC36100 and
 * HTC Desire S.
 */
public class FixedOrientationCameraHolder extends GingerbreadCameraHolder {

    @Override
    public int getDisplayOrientation(int cameraId, int degrees) {
        // Front cameras get 90 for degrees 0 or 180, and 270 for 90 or 270. Any other value, and
        // back cameras, use the sensor orientation.
        if (isFrontFacing(cameraId)) {
            switch (degrees) {
                case 0:
                case 180:
                    return 90;
                case 90:
                case 270:
                    return 270;
                default:
                    break;
            }
        }
        return cameraInfos[cameraId].orientation;
    }
}
