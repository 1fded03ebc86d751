/*
 * Tests CameraHolder's reuse of an open camera and its choice of back camera. keepAlive before
 * release keeps the device open, so the next tryOpenCamera returns the same object. A release
 * without keepAlive closes it, and the next open returns a different one. When the only camera
 * faces front, getBackCameraId returns id 0.
 */
package com.lorvivia.hdcameras.holder;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.hardware.Camera;
import android.hardware.Camera.CameraInfo;

import com.lorvivia.hdcameras.activities.Device;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowCamera;

@RunWith(RobolectricTestRunner.class)
public class CameraHolderTest {

    @Test
    public void keptAliveCameraIsReusedAndClosedWithoutKeepAlive() throws Exception {
        Device.setUp();
        CameraHolder holder = CameraHolder.getInstance();
        Camera first = holder.tryOpenCamera(0);
        holder.keepAlive();
        holder.release();
        assertFalse(shadowOf(first).isReleased());
        assertSame(first, holder.tryOpenCamera(0));

        holder.release();
        assertTrue(shadowOf(first).isReleased());
        assertNotSame(first, holder.tryOpenCamera(0));
    }

    @Test
    public void noBackCameraFallsBackToTheFirst() throws Exception {
        Device.setUp();
        ShadowCamera.clearCameraInfo();
        CameraInfo front = new CameraInfo();
        front.facing = CameraInfo.CAMERA_FACING_FRONT;
        ShadowCamera.addCameraInfo(0, front);
        assertEquals(0, CameraHolder.getInstance().getBackCameraId());
    }
}
