package com.lorvivia.hdcameras.holder;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.hardware.Camera;
import android.hardware.Camera.CameraInfo;

import com.lorvivia.hdcameras.activities.Device;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class CameraHolderTest {

    CameraHolder holder;

    @Before
    public void setUp() throws Exception {
        Device.setUp();
        holder = CameraHolder.getInstance();
    }

    @Test
    public void keptAliveCameraIsReusedAndClosedWithoutKeepAlive() {
        Camera first = holder.tryOpenCamera(0);
        assertNull("held cameras are not opened twice", holder.tryOpenCamera(0));
        holder.keepAlive();
        holder.release();
        assertFalse(shadowOf(first).isReleased());
        assertSame(first, holder.tryOpenCamera(0));

        holder.release();
        assertTrue(shadowOf(first).isReleased());
        assertNotSame(first, holder.tryOpenCamera(0));
    }

    @Test
    public void frontAndBackIdsFollowTheFacing() {
        assertEquals(0, holder.getBackCameraId());
        assertEquals(1, holder.getFrontCameraId());
        assertTrue(holder.isFrontFacing(1));
        assertFalse(holder.isFrontFacing(0));

        ShadowCamera.clearCameraInfo();
        CameraInfo front = new CameraInfo();
        front.facing = CameraInfo.CAMERA_FACING_FRONT;
        ShadowCamera.addCameraInfo(0, front);
        ReflectionHelpers.setStaticField(CameraHolder.class, "instance", null);
        assertEquals("no back camera falls back to 0", 0, CameraHolder.getInstance().getBackCameraId());
    }
}
