/*
 * Runs a full StorageManager.scan with the given excluded path and listener. scanAsync starts it
 * on a new thread so the caller does not block.
 */
package com.lorvivia.hdcameras.holder;

import com.lorvivia.hdcameras.CameraStateListener;

class StorageScanStarter implements Runnable {
    final StorageManager manager;
    final String path;
    final CameraStateListener listener;

    StorageScanStarter(StorageManager manager, String path, CameraStateListener listener) {
        this.manager = manager;
        this.path = path;
        this.listener = listener;
    }

    @Override
    public void run() {
        manager.scan(path, listener);
    }

}
