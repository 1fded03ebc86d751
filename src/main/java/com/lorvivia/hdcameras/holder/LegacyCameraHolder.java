package com.lorvivia.hdcameras.holder;

/**
 * Holder for the pre-Gingerbread p990 and p999 devices.
 */
public class LegacyCameraHolder extends SingleCameraHolder {
}
