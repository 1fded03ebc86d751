/*
 * Tests zoom, processing mode and orientation handling in the camera activity. setUp marks camera
 * 0 as zoom-capable with a maximum of 30 and releases it before the launch. Zoom is driven through
 * the bar's listener, double taps, the volume keys and the first control panel item. Tests read
 * camera.zoomValue, zoomState, the bar's progress and the camera parameters.
 */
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
        // The bar's listener is called directly, so each drag step runs without touch events.
        SeekBar.OnSeekBarChangeListener drag = shadowOf(camera.controls).getOnSeekBarChangeListener();
        drag.onStartTrackingTouch(camera.controls);
        // Handler message 4 is absent while the user drags and is queued once tracking stops.
        assertFalse(camera.handler.hasMessages(4));
        drag.onProgressChanged(camera.controls, 10, true);
        assertEquals(10, camera.cameraDevice.getParameters().getZoom());
        drag.onStopTrackingTouch(camera.controls);
        assertTrue(camera.handler.hasMessages(4));

        // With smooth zoom reported, a change to 20 only sets zoomState to 1. The camera's zoom
        // callback reporting the stop at 20 then resets zoomState to 0 and sets zoomValue.
        camera.parameters.set("smooth-zoom-supported", "true");
        drag.onProgressChanged(camera.controls, 20, true);
        assertEquals(1, camera.zoomState);
        new ZoomChangeListener(camera).onZoomChange(20, true, camera.cameraDevice);
        assertEquals(0, camera.zoomState);
        assertEquals(20, camera.zoomValue);
    }

    /**
     * Sends two taps through Device.touch with a short idle after each, so the activity sees them
     * as a double tap.
     */
    void doubleTap() {
        for (int i = 0; i < 2; i++) {
            Device.touch(camera, MotionEvent.ACTION_DOWN);
            Device.touch(camera, MotionEvent.ACTION_UP);
            Device.idle(50);
        }
    }

    @Test
    public void doubleTapTogglesMaximumZoomUnlessSmoothZoomRuns() {
        // From zoom 0, a double tap jumps to the maximum of 30 and moves the bar with it, without
        // starting a capture. With zoomState forced to 1 a double tap changes nothing, and back at
        // 0 it returns the zoom to 0.
        doubleTap();
        assertEquals(30, camera.zoomValue);
        assertEquals(30, camera.controls.getProgress());
        assertEquals(0, camera.captureState);
        camera.zoomState = 1;
        doubleTap();
        assertEquals(30, camera.zoomValue);
        camera.zoomState = 0;
        doubleTap();
        assertEquals(0, camera.zoomValue);
    }

    @Test
    public void heldVolumeKeyZoomsFromTheCurrentZoomThroughThePanel() throws Exception {
        doubleTap();
        // Holding volume down lowers the zoom from 30, and the key is released as soon as the
        // value changes. The zoom ends at 25, and the long idle afterwards brings the first
        // control panel item into view.
        camera.onKeyDown(KeyEvent.KEYCODE_VOLUME_DOWN, null);
        Device.idleUntil(() -> camera.zoomValue != 30);
        camera.onKeyUp(KeyEvent.KEYCODE_VOLUME_DOWN, null);
        Device.idle(0);
        assertEquals(25, camera.zoomValue);
        assertFalse(camera.zoomItemShown);
        Device.idle(100000);
        assertTrue(camera.controlPanel.getItemList().get(0).isShown());

        ZoomItem item = (ZoomItem) camera.controlPanel.getItemList().get(0);
        // The item clamps to the zoom range: +35 from 25 stops at 30, and -40 from 30 stops at 0.
        item.changeValueBy(35);
        Device.idle(0);
        assertEquals(30, camera.zoomValue);
        item.changeValueBy(-40);
        Device.idle(0);
        assertEquals(0, camera.zoomValue);
    }

    @Test
    public void processingModeSavesTheNegative() throws Exception {
        ((CheckBox) camera.controlPanel.getItemList().get(1)).setChecked(true);
        // With the processing checkbox ticked, the file holds the inverted image. 0x3366CC becomes
        // 0xCC9933, and masking out each byte's low nibble gives 0xC09030, which allows for JPEG
        // rounding.
        camera.pictureSaver.startCapture();
        Device.shoot(camera, Device.jpeg(32, 16, 0xFF3366CC));
        File[] files = new File(ImageManager.pictureDir).listFiles();
        int pixel = BitmapFactory.decodeFile(files[0].getPath()).getPixel(10, 10);
        assertEquals("the negative of 0x3366CC", 0xC09030, pixel & 0xF0F0F0);
        assertEquals(0, (int) Device.pictures.get(0).getAsInteger(MediaStore.Images.Media.ORIENTATION));
        // The frame view is hidden right after the shot. After 500 of idle, the thumbnail shows
        // the saved Uri.
        assertEquals(View.INVISIBLE, camera.frameView.getVisibility());
        Device.idle(500);
        assertEquals(camera.pictureSaver.getSavedUri(), camera.thumbnail.getUri());
    }

    @Test
    public void turningTheDeviceTurnsIndicatorsAndPictures() {
        // The indicators turn to -90 and the parameters' picture rotation becomes 180. After
        // switching cameras, the first panel item also turns to -90.
        camera.orientationSensor.onOrientationChanged(45); // rounds to 90
        assertEquals(-90f, camera.shutterButton.getRotation(), 0);
        assertEquals(-90f, camera.controlPanel.getItemList().get(1).getRotation(), 0);
        camera.pictureSaver.takePicture();
        assertEquals(180, shadowOf(camera.parameters).getRotation());
        camera.switchButton.performClick();
        Device.idle(0);
        assertEquals(-90f, camera.controlPanel.getItemList().get(0).getRotation(), 0);
    }
}
