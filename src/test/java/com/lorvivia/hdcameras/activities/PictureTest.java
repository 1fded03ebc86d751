/*
 * Robolectric tests that drive the camera activity end to end on the Device fixture. Each test
 * rebuilds the fixture and launches the activity, then fires touches or clicks and plays camera
 * callbacks through Device.focus and Device.shoot. It then checks the activity's fields, the media
 * store rows, the broadcasts and the results. The paths covered are the shutter's press, focus and
 * shot, preview taps and long presses, silent mode, capture intents, camera switching, recovery
 * from a failed start and a dead server, and the keep-screen-on timeout.
 */
package com.lorvivia.hdcameras.activities;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.AudioManager;
import android.net.Uri;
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

/**
 * Native graphics mode makes bitmaps compress and decode for real, which the JPEG and thumbnail
 * checks use.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PictureTest {

    @Before
    public void setUp() throws Exception {
        // Runs before every test, so the singletons, the storage and the stored pictures start
        // anew each time.
        Device.setUp();
    }

    @Test
    public void tappedShutterFocusesThenSavesThePicture() throws Exception {
        Camera camera = Device.launch();
        // A file already exists for each of the next five seconds, so the saved name is expected
        // to carry the _1 suffix checked below.
        for (long time = System.currentTimeMillis(), i = 0; i < 5; i++) // pictures taken in these five seconds
            new File(ImageManager.pictureDir, camera.createName(time + 1000 * i) + ".jpg").createNewFile();
        // A raw down event reaches ShutterTouchListener, which calls setPressedState with true.
        camera.shutterButton.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        assertEquals(1, camera.focusState);
        // Focus success arrives synchronously, so the state and the tone can be checked at once.
        Device.focus(camera, true);
        assertEquals(3, camera.focusState);
        assertEquals(1, ShadowToneGenerator.getPlayedTones().size());

        // The click after the press takes the shot, and captureState is checked before any capture
        // callback arrives.
        camera.shutterButton.performClick();
        assertEquals(2, camera.captureState);
        Device.shoot(camera, Device.jpeg(64, 48, 0xFF3366CC));

        // The DATA column of the first media store row holds the saved file's path.
        File picture = new File(Device.pictures.get(0).getAsString(MediaStore.Images.Media.DATA));
        // The name is IMG_, eight digits, an underscore, six digits, then _1.jpg.
        assertTrue(picture.getName().matches("IMG_\\d{8}_\\d{6}_1\\.jpg"));
        assertEquals("com.android.camera.NEW_PICTURE",
                shadowOf(camera.getApplication()).getBroadcastIntents().get(0).getAction());
        // Right after the shot the preview is stopped; one second of looper time later it runs
        // again and the hide animation has finished.
        assertFalse(camera.previewing);
        Device.idle(1000);
        assertTrue(camera.previewing);
        assertTrue(camera.hideAnimationDone);
        assertNotNull(camera.thumbnailHolder.getDrawable());
        ImageManager.pictureDir = picture.getPath(); // a file, not a folder: saving fails
        // A second capture, whose save fails.
        camera.pictureSaver.startCapture();
        Device.shoot(camera, Device.jpeg(8, 8, 0));
        // The failed save sent no broadcast, so the count stays at one.
        assertEquals(1, shadowOf(camera.getApplication()).getBroadcastIntents().size());
        Device.controller.pause().stop().destroy();
        // A relaunched activity shows the same picture's URI in its thumbnail.
        assertEquals(camera.thumbnail.getUri(), Device.launch().thumbnail.getUri());
    }

    @Test
    public void tapOnThePreviewDoesNothingAndLongPressShoots() throws Exception {
        Camera camera = Device.launch();
        // A quick tap, down and then up before the long-press timeout, requests no autofocus.
        Device.touch(camera, MotionEvent.ACTION_DOWN);
        Device.touch(camera, MotionEvent.ACTION_UP);
        Device.idle(ViewConfiguration.getLongPressTimeout() + 100);
        assertFalse(shadowOf(camera.cameraDevice).hasRequestedAutoFocus());
        // A touch held past the long-press timeout requests autofocus.
        Device.touch(camera, MotionEvent.ACTION_DOWN);
        Device.idle(ViewConfiguration.getLongPressTimeout() + 100);
        assertTrue(shadowOf(camera.cameraDevice).hasRequestedAutoFocus());
        assertEquals(2, camera.focusState);
        // Even a failed focus leads on to the capture.
        Device.focus(camera, false);
        assertEquals(2, camera.captureState);
    }

    @Test
    public void silentModeMutesTheShotAndSkipsTheBeep() throws Exception {
        Camera camera = Device.launch();
        camera.audioManager.setRingerMode(AudioManager.RINGER_MODE_SILENT);
        // Presses the shutter directly, without a touch event.
        camera.setPressedState(camera.shutterButton, true);
        Device.focus(camera, true);
        // In silent mode the focus tone is not played.
        assertTrue(ShadowToneGenerator.getPlayedTones().isEmpty());
        camera.shutterButton.performClick();
        // After the first preview frame the system stream is muted, and the shot's callbacks
        // unmute it again.
        shadowOf(camera.cameraDevice).invokePreviewCallback(new byte[640 * 480 * 3 / 2]);
        assertTrue(camera.audioManager.isStreamMute(AudioManager.STREAM_SYSTEM));
        Device.shoot(camera, Device.jpeg(64, 48, 0xFF000000));
        assertFalse(camera.audioManager.isStreamMute(AudioManager.STREAM_SYSTEM));
    }

    @Test
    public void captureIntentReturnsThePicture() throws Exception {
        Uri output = Uri.parse("content://caller/picture.jpg");
        ByteArrayOutputStream written = new ByteArrayOutputStream();
        // Whatever is written to the output URI lands in this buffer.
        shadowOf(RuntimeEnvironment.getApplication().getContentResolver()).registerOutputStream(output, written);
        Camera camera = Device.launch(new Intent(MediaStore.ACTION_IMAGE_CAPTURE).putExtra(MediaStore.EXTRA_OUTPUT, output));
        byte[] jpeg = Device.jpeg(64, 48, 0xFFFFFFFF);
        camera.pictureSaver.startCapture();
        Device.shoot(camera, jpeg);
        // With EXTRA_OUTPUT the exact JPEG bytes go to the caller's URI, the activity finishes
        // with RESULT_OK, and nothing is added to the media store.
        assertArrayEquals(jpeg, written.toByteArray());
        assertEquals(Activity.RESULT_OK, shadowOf(camera).getResultCode());
        assertTrue(camera.isFinishing());
        assertTrue(Device.pictures.isEmpty());

        Device.controller.pause().stop().destroy();
        // Without EXTRA_OUTPUT the result's data extra is a small bitmap: the 64-pixel-wide shot
        // comes back 8 wide, one eighth.
        camera = Device.launch(new Intent(MediaStore.ACTION_IMAGE_CAPTURE));
        camera.pictureSaver.startCapture();
        Device.shoot(camera, jpeg);
        Bitmap small = shadowOf(camera).getResultIntent().getParcelableExtra("data");
        assertEquals(8, small.getWidth());
    }

    @Test
    public void switchButtonTurnsToTheFrontCamera() throws Exception {
        Camera camera = Device.launch();
        // The click goes through SwitchCameraClickListener and selects camera 1, the front one.
        camera.switchButton.performClick();
        assertEquals(1, camera.cameraId);
        // With the front camera at 270 degrees and the orientation set by hand to 90, the expected
        // JPEG rotation is 270 - 90 = 180.
        camera.orientation = 90;
        camera.pictureSaver.startCapture();
        Device.shoot(camera, Device.jpeg(64, 48, 0xFF00FF00));
        assertEquals(180, shadowOf(camera.parameters).getRotation());
        // Half a second after the shot the preview is still stopped; by 1.5 seconds it runs again.
        Device.idle(500);
        assertFalse(camera.previewing);
        Device.idle(1000);
        assertTrue(camera.previewing);
    }

    @Test
    public void failedStartOffersAResetAndServerDeathReopens() throws Exception {
        CameraHolder holder = CameraHolder.getInstance();
        // Camera 0 is opened through the holder before launch, and the launched activity is
        // expected to report that its preview start failed.
        holder.tryOpenCamera(0);
        Camera camera = Device.launch();
        assertTrue(camera.previewStartFailed);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // The holder is released before the dialog's positive button is clicked, and after that
        // the preview runs.
        holder.release();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Device.idle(0);
        assertTrue(shadowOf(camera.cameraDevice).isPreviewing());

        android.hardware.Camera first = camera.cameraDevice;
        // A server-died error on the first device, followed by restartPreview, leaves that device
        // released and a new device previewing.
        new CameraErrorListener().onError(android.hardware.Camera.CAMERA_ERROR_SERVER_DIED, first);
        camera.restartPreview();
        assertTrue(shadowOf(first).isReleased());
        assertTrue(shadowOf(camera.cameraDevice).isPreviewing());
    }

    @Test
    public void screenStaysOnForTwoIdleMinutes() throws Exception {
        Camera camera = Device.launch();
        int keepOn = WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON;
        assertEquals(keepOn, camera.getWindow().getAttributes().flags & keepOn);
        // 120100 ms is two minutes plus 100 ms, just past the idle limit, after which the keep-on
        // flag is cleared.
        Device.idle(120100);
        assertEquals(0, camera.getWindow().getAttributes().flags & keepOn);
    }
}
