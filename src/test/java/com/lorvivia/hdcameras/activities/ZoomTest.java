package com.lorvivia.hdcameras.activities;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.BitmapFactory;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.SeekBar;

import com.lorvivia.hdcameras.ImageManager;
import com.lorvivia.hdcameras.ui.ZoomItem;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ZoomTest {

    Camera camera;

    @Before
    public void setUp() throws Exception {
        Device.setUp();
        android.hardware.Camera device = android.hardware.Camera.open(0);
        device.getParameters().set("zoom-supported", "true");
        device.getParameters().set("max-zoom", "30");
        device.release();
        camera = Device.launch();
    }

    @Test
    public void draggingTheZoomBarZooms() {
        SeekBar.OnSeekBarChangeListener drag = shadowOf(camera.controls).getOnSeekBarChangeListener();
        drag.onStartTrackingTouch(camera.controls);
        assertFalse(camera.handler.hasMessages(4));
        drag.onProgressChanged(camera.controls, 10, true);
        assertEquals(10, camera.cameraDevice.getParameters().getZoom());
        drag.onStopTrackingTouch(camera.controls);
        assertTrue(camera.handler.hasMessages(4));

        camera.parameters.set("smooth-zoom-supported", "true");
        drag.onProgressChanged(camera.controls, 20, true);
        assertEquals(1, camera.zoomState);
        new ZoomChangeListener(camera).onZoomChange(20, true, camera.cameraDevice);
        assertEquals(0, camera.zoomState);
        assertEquals(20, camera.zoomValue);
    }

    void tap(long time) {
        camera.preview.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, 5, 5, 0));
        camera.preview.dispatchTouchEvent(MotionEvent.obtain(time, time + 20, MotionEvent.ACTION_UP, 5, 5, 0));
    }

    @Test
    public void doubleTapTogglesMaximumZoomUnlessSmoothZoomRuns() {
        tap(1000);
        tap(1100);
        assertEquals(30, camera.zoomValue);
        assertEquals(30, camera.controls.getProgress());
        Device.idle(1000);
        camera.zoomState = 1;
        tap(3000);
        tap(3100);
        assertEquals(30, camera.zoomValue);
        camera.zoomState = 0;
        tap(5000);
        tap(5100);
        assertEquals(0, camera.zoomValue);
    }

    @Test
    public void heldVolumeKeyZoomsThroughThePanel() throws Exception {
        camera.onKeyDown(KeyEvent.KEYCODE_VOLUME_UP, null);
        for (int i = 0; i < 5; i++) {
            Thread.sleep(120);
            Device.idle(0);
        }
        camera.onKeyUp(KeyEvent.KEYCODE_VOLUME_UP, null);
        Device.idle(0);
        assertTrue(camera.zoomValue >= 10);
        assertEquals(0, camera.zoomValue % 5);
        assertFalse(camera.zoomItemShown);
        assertTrue(camera.controlPanel.getItemList().get(0).isShown());
        Device.idle(100000);
        assertEquals(View.GONE, camera.controlPanel.getVisibility());
    }

    @Test
    public void processingModeSavesTheNegative() throws Exception {
        ((CheckBox) camera.controlPanel.getItemList().get(1)).setChecked(true);
        camera.pictureSaver.startCaptureTiming();
        Device.shoot(camera, Device.jpeg(32, 16, 0xFF3366CC));
        File[] files = new File(ImageManager.pictureDir).listFiles();
        int pixel = BitmapFactory.decodeFile(files[0].getPath()).getPixel(10, 10);
        assertEquals(0xCC, pixel >> 16 & 0xFF, 3);
        assertEquals(0x99, pixel >> 8 & 0xFF, 3);
        assertEquals(0x33, pixel & 0xFF, 3);
        assertEquals(0, (int) Device.pictures.get(0).getAsInteger(MediaStore.Images.Media.ORIENTATION));
        assertEquals(View.INVISIBLE, camera.frameView.getVisibility());
        Device.idle(500);
        assertEquals(camera.pictureSaver.getSavedUri(), camera.thumbnail.getUri());
    }

    @Test
    public void turningTheDeviceTurnsIndicatorsAndPictures() {
        camera.orientationSensor.onOrientationChanged(80);
        assertEquals(-90f, camera.shutterButton.getRotation(), 0);
        assertEquals(-90f, camera.controlPanel.getItemList().get(1).getRotation(), 0);
        camera.pictureSaver.takePicture();
        assertEquals(180, shadowOf(camera.parameters).getRotation());
    }

    @Test
    public void roundsToTheNearestRightAngle() {
        assertEquals(0, Camera.roundOrientation(44));
        assertEquals(90, Camera.roundOrientation(45));
        assertEquals(270, Camera.roundOrientation(314));
        assertEquals(0, Camera.roundOrientation(315));
    }

    @Test
    public void zoomItemStaysWithinItsRange() {
        ZoomItem item = (ZoomItem) camera.controlPanel.getItemList().get(0);
        item.changeValueBy(35);
        Device.idle(0);
        assertEquals(30, item.getProgress());
        assertEquals(30, camera.zoomValue);
        item.changeValueBy(-40);
        Device.idle(0);
        assertEquals(0, camera.zoomValue);
    }
}
