/*
 * Implements the holder on the multi-camera API. The constructor caches one CameraInfo per camera
 * id, and the orientation and facing lookups read that cache. openCamera reuses the held Camera
 * when the same id is asked for again, reconnecting it and restoring the saved parameters;
 * otherwise it releases the held camera and opens the new id. Either way it takes the single
 * reference and cancels any pending delayed close.
 */
package com.lorvivia.hdcameras.holder;

import android.hardware.Camera;
import android.util.Log;

import com.lorvivia.hdcameras.Assertions;
import com.lorvivia.hdcameras.CameraException;

import java.io.IOException;

public class GingerbreadCameraHolder extends CameraHolder {

    /**
     * Indexed by camera id from 0 to numberOfCameras - 1; an id outside that range throws
     * ArrayIndexOutOfBoundsException.
     */
    protected Camera.CameraInfo[] cameraInfos;

    protected GingerbreadCameraHolder() {
        numberOfCameras = Camera.getNumberOfCameras();
        cameraInfos = new Camera.CameraInfo[numberOfCameras];
        for (int i = 0; i < numberOfCameras; i++) {
            cameraInfos[i] = new Camera.CameraInfo();
            Camera.getCameraInfo(i, cameraInfos[i]);
        }
    }

    @Override
    public int getDisplayOrientation(int cameraId, int degrees) {
        // Returns the sensor orientation and ignores degrees.
        return cameraInfos[cameraId].orientation;
    }

    @Override
    public boolean isFrontFacing(int id) {
        return cameraInfos[id].facing == Camera.CameraInfo.CAMERA_FACING_FRONT;
    }

    @Override
    public int getNumberOfCameras() {
        return numberOfCameras;
    }

    @Override
    public synchronized Camera openCamera(int cameraId) throws CameraException {
        Assertions.check(refCount == 0);
        // A camera kept alive for a different id is released first, so only one Camera is held.
        if (camera != null && openedCameraId != cameraId) {
            camera.release();
            camera = null;
            openedCameraId = -1;
        }
        if (camera == null) {
            try {
                Log.v("GingerbreadCameraHolder", "open camera " + cameraId);
                // If Camera.open throws, the error is wrapped, and camera stays null with
                // openedCameraId at -1.
                camera = Camera.open(cameraId);
                openedCameraId = cameraId;
            } catch (RuntimeException e) {
                Log.e("GingerbreadCameraHolder", "fail to connect Camera", e);
                throw new CameraException(e);
            }
            // These parameters are captured on a fresh open and are written back on the reconnect
            // path.
            parameters = camera.getParameters();
        } else {
            try {
                // Reached when a kept-alive camera with the same id is reopened after a release.
                camera.reconnect();
            } catch (IOException e) {
                Log.e("GingerbreadCameraHolder", "reconnect failed.");
                throw new CameraException(e);
            }
            camera.setParameters(parameters);
        }
        refCount++;
        // Removes the pending close so the handler cannot free the camera that was just reopened.
        // Resetting the deadline makes the next release close at once unless keepAlive is called
        // again.
        handler.removeMessages(1);
        keepAliveUntil = 0;
        return camera;
    }

    @Override
    public int getFrontCameraId() {
        // Queries the platform on each call instead of the cache; returns 0 when no camera faces
        // front.
        int numberOfCameras = getNumberOfCameras();
        Camera.CameraInfo cameraInfo = new Camera.CameraInfo();
        for (int i = 0; i < numberOfCameras; i++) {
            Camera.getCameraInfo(i, cameraInfo);
            if (cameraInfo.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
                return i;
            }
        }
        return 0;
    }

    @Override
    public int getBackCameraId() {
        int numberOfCameras = getNumberOfCameras();
        Camera.CameraInfo cameraInfo = new Camera.CameraInfo();
        for (int i = 0; i < numberOfCameras; i++) {
            Camera.getCameraInfo(i, cameraInfo);
            if (cameraInfo.facing == Camera.CameraInfo.CAMERA_FACING_BACK) {
                return i;
            }
        }
        return 0;
    }

    @Override
    public double getPictureAspectRatio() {
        // Needs an earlier successful openCamera, because only that sets parameters. Example:
        // 4000x3000 gives 1.333.
        Camera.Size s = parameters.getPictureSize();
        return (double) s.width / s.height;
    }
}
