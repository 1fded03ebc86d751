package com.lorvivia.hdcameras;

/**
 * Told about the camera's storage and state. Each implementer overrides the one it needs.
 */
public interface CameraStateListener {

    default void onCameraEvent(boolean stopped, boolean async) {
    }

    default void onStorageCheck(boolean isStateCamera, boolean wasFound) {
    }
}
