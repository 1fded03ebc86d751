package com.lorvivia.hdcameras.activities;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.view.WindowManager;

import com.lorvivia.hdcameras.ImageManager;
import com.lorvivia.hdcameras.holder.CameraHolder;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToneGenerator;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PictureTest {

    AudioManager audio;

    @Before
    public void setUp() throws Exception {
        Device.setUp();
        audio = (AudioManager) RuntimeEnvironment.getApplication().getSystemService(Activity.AUDIO_SERVICE);
    }

    static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    @Test
    public void tappedShutterFocusesThenSavesThePicture() throws Exception {
        Camera camera = Device.launch(new Intent(Intent.ACTION_MAIN));
        shadowOf(camera.shutterButton).getOnTouchListener().onTouch(camera.shutterButton,
                MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        assertEquals(1, camera.focusState);
        shadowOf(camera.cameraDevice).invokeAutoFocusCallback(true, camera.cameraDevice);
        assertEquals(3, camera.focusState);
        assertEquals(1, ShadowToneGenerator.getPlayedTones().size());

        camera.shutterButton.performClick();
        assertEquals(2, camera.captureState);
        Device.shoot(camera, Device.jpeg(64, 48, 0xFF3366CC));

        File[] files = new File(ImageManager.pictureDir).listFiles();
        assertEquals(1, files.length);
        assertTrue(files[0].getName().matches("IMG_\\d{8}_\\d{6}\\.jpg"));
        assertEquals(files[0].getPath(), Device.pictures.get(0).getAsString(MediaStore.Images.Media.DATA));
        Intent broadcast = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().get(0);
        assertEquals("com.android.camera.NEW_PICTURE", broadcast.getAction());
        assertEquals(camera.pictureSaver.getSavedUri(), camera.thumbnail.getUri());
        assertFalse(camera.previewing);
        idle(1000);
        assertTrue(camera.previewing);
        assertEquals(0, camera.captureState);
        assertTrue(camera.hideAnimationDone);
        assertNotNull(camera.thumbnailHolder.getDrawable());
        assertTrue(camera.picturesRemaining > 0);
    }

    @Test
    public void longPressOnThePreviewShoots() throws Exception {
        Camera camera = Device.launch(new Intent(Intent.ACTION_MAIN));
        long now = SystemClock.uptimeMillis();
        camera.preview.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
        idle(ViewConfiguration.getLongPressTimeout() + 100);
        assertTrue(shadowOf(camera.cameraDevice).hasRequestedAutoFocus());
        assertEquals("shoots once focus ends", 2, camera.focusState);
        shadowOf(camera.cameraDevice).invokeAutoFocusCallback(false, camera.cameraDevice);
        assertEquals(2, camera.captureState);
    }

    @Test
    public void silentModeMutesTheShotAndSkipsTheBeep() throws Exception {
        audio.setRingerMode(AudioManager.RINGER_MODE_SILENT);
        Camera camera = Device.launch(new Intent(Intent.ACTION_MAIN));
        camera.setPressedState(camera.shutterButton, true);
        shadowOf(camera.cameraDevice).invokeAutoFocusCallback(true, camera.cameraDevice);
        assertTrue(ShadowToneGenerator.getPlayedTones().isEmpty());
        camera.shutterButton.performClick();
        shadowOf(camera.cameraDevice).invokePreviewCallback(new byte[640 * 480 * 3 / 2]);
        assertTrue(audio.isStreamMute(AudioManager.STREAM_SYSTEM));
        Device.shoot(camera, Device.jpeg(64, 48, 0xFF000000));
        assertFalse(audio.isStreamMute(AudioManager.STREAM_SYSTEM));
    }

    @Test
    public void captureIntentReturnsThePicture() throws Exception {
        Uri output = Uri.parse("content://caller/picture.jpg");
        ByteArrayOutputStream written = new ByteArrayOutputStream();
        shadowOf(RuntimeEnvironment.getApplication().getContentResolver()).registerOutputStream(output, written);
        Camera camera = Device.launch(new Intent(MediaStore.ACTION_IMAGE_CAPTURE).putExtra(MediaStore.EXTRA_OUTPUT, output));
        byte[] jpeg = Device.jpeg(64, 48, 0xFFFFFFFF);
        camera.pictureSaver.startCaptureTiming();
        Device.shoot(camera, jpeg);
        assertArrayEquals(jpeg, written.toByteArray());
        assertEquals(Activity.RESULT_OK, shadowOf(camera).getResultCode());
        assertTrue(camera.isFinishing());
        assertTrue(Device.pictures.isEmpty());

        Device.controller.pause().stop().destroy();
        camera = Device.launch(new Intent(MediaStore.ACTION_IMAGE_CAPTURE));
        camera.pictureSaver.startCaptureTiming();
        Device.shoot(camera, jpeg);
        Bitmap small = shadowOf(camera).getResultIntent().getParcelableExtra("data");
        assertEquals(8, small.getWidth());
        assertTrue(camera.isFinishing());
    }

    @Test
    public void switchButtonTurnsToTheFrontCamera() throws Exception {
        Camera camera = Device.launch(new Intent(Intent.ACTION_MAIN));
        camera.findViewById(com.lorvivia.hdcameras.R.id.switch_camera).performClick();
        assertEquals(1, camera.cameraId);
        assertTrue(shadowOf(camera.cameraDevice).isPreviewing());
        camera.orientation = 90;
        camera.pictureSaver.startCaptureTiming();
        Device.shoot(camera, Device.jpeg(64, 48, 0xFF00FF00));
        assertEquals(180, shadowOf(camera.parameters).getRotation());
        idle(500);
        assertFalse("the front camera restarts after 1200 ms", camera.previewing);
        idle(1000);
        assertTrue(camera.previewing);
    }

    @Test
    public void failedStartOffersAResetAndServerDeathReopens() throws Exception {
        CameraHolder holder = CameraHolder.getInstance();
        holder.tryOpenCamera(0);
        Camera camera = Device.launch(new Intent(Intent.ACTION_MAIN));
        assertTrue(camera.previewStartFailed);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        holder.release();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(shadowOf(camera.cameraDevice).isPreviewing());

        android.hardware.Camera first = camera.cameraDevice;
        new CameraErrorListener().onError(android.hardware.Camera.CAMERA_ERROR_SERVER_DIED, first);
        camera.restartPreview();
        assertTrue(shadowOf(first).isReleased());
        assertTrue(shadowOf(camera.cameraDevice).isPreviewing());
    }

    @Test
    public void screenStaysOnForTwoIdleMinutes() throws Exception {
        Camera camera = Device.launch(new Intent(Intent.ACTION_MAIN));
        int flags = camera.getWindow().getAttributes().flags;
        assertTrue((flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0);
        idle(2 * 60 * 1000 + 100);
        flags = camera.getWindow().getAttributes().flags;
        assertEquals(0, flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    @Test
    public void shutterClickDependsOnTheFocusState() throws Exception {
        Camera camera = Device.launch(new Intent(Intent.ACTION_MAIN));
        camera.onShutterClick();
        assertEquals("idle: focus, then shoot", 2, camera.focusState);
        assertEquals(0, camera.captureState);
        shadowOf(camera.cameraDevice).invokeAutoFocusCallback(true, camera.cameraDevice);
        assertEquals(2, camera.captureState);

        camera.restartPreview();
        camera.setPressedState(camera.shutterButton, true);
        camera.onShutterClick();
        assertEquals("focusing: shoot when it ends", 2, camera.focusState);
        assertEquals(0, camera.captureState);

        camera.restartPreview();
        camera.focusState = 4;
        camera.onShutterClick();
        assertEquals("failed focus shoots at once", 2, camera.captureState);
    }
}
