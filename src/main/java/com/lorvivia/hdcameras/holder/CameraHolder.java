/*
 * Shares one device camera across callers through a process-wide singleton whose subclass is
 * picked from the platform level and the device model. Opening the camera takes the single
 * reference. release gives it back and calls closeIfIdle, which frees the camera at once or, while
 * a keepAlive window is open, posts message 1 to a background handler so the check runs again when
 * the window ends. State changes happen under the instance lock, which HolderHandler also takes.
 */
package com.lorvivia.hdcameras.holder;

import android.hardware.Camera;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;

import com.lorvivia.hdcameras.Assertions;
import com.lorvivia.hdcameras.CameraException;

public abstract class CameraHolder {

    private static CameraHolder instance;
    protected Camera.Parameters parameters;
    protected Camera camera;
    protected int numberOfCameras;
    /**
     * Wall-clock deadline in milliseconds before which an idle camera is kept open; 0 means no
     * window.
     */
    protected long keepAliveUntil = 0;
    /**
     * release and closeIfIdle assert 1 and 0, so at most one caller holds the camera at a time.
     */
    protected int refCount = 0;
    protected int openedCameraId = -1;
    /**
     * Runs on its own "CameraHolder" thread, so a delayed close never runs on the caller's thread.
     */
    protected final Handler handler;

    protected CameraHolder() {
        HandlerThread ht = new HandlerThread("CameraHolder");
        ht.start();
        handler = new HolderHandler(this, ht.getLooper());
    }

    /**
     * Chooses the subclass once, on the first call. The synchronized lock stops two threads from
     * each building an instance.
     */
    public static synchronized CameraHolder getInstance() {
        if (instance == null) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
                if (Build.MODEL.equals("PC36100") || Build.MODEL.equals("HTC Desire S"))
                    instance = new FixedOrientationCameraHolder();
                else if (Build.MODEL.equals("SAMSUNG-SGH-I897"))
                    instance = new RotatingCameraHolder();
                else
                    instance = new GingerbreadCameraHolder();
            } else {
                if (Build.DEVICE.equals("p990") || Build.DEVICE.equals("p999"))
                    instance = new LegacyCameraHolder();
                else
                    instance = new SingleCameraHolder();
            }
        }
        return instance;
    }

    public abstract int getDisplayOrientation(int cameraId, int degrees);

    public abstract boolean isFrontFacing(int id);

    public abstract int getNumberOfCameras();

    public abstract Camera openCamera(int cameraId) throws CameraException;

    public abstract int getFrontCameraId();

    /**
     * Returns null instead of throwing, either while the camera is already held or when opening
     * fails; on an "eng" build a failure is rethrown as a RuntimeException.
     */
    public synchronized Camera tryOpenCamera(int cameraId) {
        Camera camera = null;
        try {
            if (refCount == 0)
                camera = openCamera(cameraId);
        } catch (CameraException e) {
            if ("eng".equals(Build.TYPE))
                throw new RuntimeException(e);
        }
        return camera;
    }

    public abstract int getBackCameraId();

    public abstract double getPictureAspectRatio();

    /**
     * The preview is stopped before closeIfIdle, so the camera is idle whether it is freed now or
     * kept.
     */
    public synchronized void release() {
        Assertions.check(refCount == 1);
        refCount--;
        camera.stopPreview();
        closeIfIdle();
    }

    /**
     * Example: keepAlive at t=1000 sets the deadline to 4000; a release at 2500 posts message 1
     * delayed 1500 ms, and the handler calls back here near 4000 and releases the camera.
     */
    protected synchronized void closeIfIdle() {
        Assertions.check(refCount == 0);
        Assertions.check(camera != null);
        long now = System.currentTimeMillis();
        if (now < keepAliveUntil) {
            handler.sendEmptyMessageDelayed(1, keepAliveUntil - now);
        } else {
            camera.release();
            camera = null;
            openedCameraId = -1;
        }
    }

    public synchronized void keepAlive() {
        Assertions.check(refCount == 1 || refCount == 0);
        keepAliveUntil = System.currentTimeMillis() + 3000;
    }

}
