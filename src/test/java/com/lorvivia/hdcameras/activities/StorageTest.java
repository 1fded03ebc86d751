package com.lorvivia.hdcameras.activities;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.KeyEvent;
import android.widget.TextView;

import com.lorvivia.hdcameras.ImageManager;
import com.lorvivia.hdcameras.R;
import com.lorvivia.hdcameras.holder.StorageManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class StorageTest {

    File card;

    @Before
    public void setUp() throws Exception {
        Device.setUp();
        card = new File(Device.storage.getParentFile(), "sdcard1");
        card.mkdirs();
    }

    void mountCard() throws Exception {
        Device.mounts("card " + card + " vfat rw\n");
    }

    void lockCard() throws Exception {
        mountCard();
        new File(card, "DCIM").createNewFile();
    }

    String internalFolder() {
        return Device.storage + "/DCIM/Camera";
    }

    @Test
    public void writableCardHoldsThePictures() throws Exception {
        mountCard();
        Device.launch();
        assertEquals(card.getCanonicalPath() + "/DCIM/Camera", ImageManager.pictureDir);
        assertTrue(new File(ImageManager.pictureDir).isDirectory());
    }

    @Test
    public void noStorageShowsTheDialogUntilBackChecksAgain() throws Exception {
        Device.storage.delete();
        Device.controller = Robolectric.buildActivity(Camera.class, new Intent(Intent.ACTION_MAIN)).setup();
        Camera camera = Device.controller.get();
        Device.idleUntil(() -> camera.storageDialog != null);
        assertTrue(camera.storageDialog.isShowing());
        camera.onShutterClick();
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.no_storage), ShadowToast.getTextOfLatestToast());
        assertEquals(0, camera.captureState);

        Device.storage.mkdirs();
        camera.storageDialog.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        Device.idleUntil(() -> ImageManager.storageAccessible);
        assertFalse(camera.storageDialog.isShowing());
        assertEquals(internalFolder(), ImageManager.pictureDir);
    }

    @Test
    public void lockedCardAsksForAccessAndKeepsTheGrant() throws Exception {
        lockCard();
        Camera camera = Device.launch();
        Device.idleUntil(() -> camera.selectSdDialog != null);
        TextView text = (TextView) camera.selectSdDialog.findViewById(R.id.selectSdTextView);
        assertTrue(text.getText().toString().contains(card.getCanonicalPath()));
        camera.selectSdDialog.findViewById(R.id.selectBtn).performClick();
        Intent picker = shadowOf(camera).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_OPEN_DOCUMENT_TREE, picker.getAction());

        shadowOf(camera).receiveResult(picker, Activity.RESULT_OK,
                new Intent().setData(Uri.parse("content://com.android.externalstorage.documents/tree/1234")));
        assertTrue(ImageManager.sdAccessGranted);
        assertEquals(internalFolder(), ImageManager.pictureDir);
    }

    @Test
    public void cancellingTheCardDialogTurnsTheCardOff() throws Exception {
        lockCard();
        Camera camera = Device.launch();
        Device.idleUntil(() -> camera.selectSdDialog != null);
        camera.selectSdDialog.findViewById(R.id.cancelBtn).performClick();
        assertFalse(ImageManager.externalStorageEnabled);
        assertFalse(camera.selectSdDialog.isShowing());
    }

    @Test
    public void kitKatTurnsAnUnwritableCardOffWithAToast() throws Exception {
        lockCard();
        Camera camera = Device.launch();
        ImageManager.sdCardListener = null;
        StorageManager.getInstance().scanAsync(null, new StorageCheckListener(camera, 19));
        Device.idleUntil(() -> !ImageManager.externalStorageEnabled);
        assertTrue(ShadowToast.showedToast(camera.getString(R.string.no_storage_accessible_kitkat)));
    }

    @Test
    public void mediaEventsCheckStorageWhileResumed() throws Exception {
        Camera camera = Device.launch();
        assertEquals(internalFolder(), ImageManager.pictureDir);
        mountCard();
        Uri path = Uri.fromFile(card);
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(Intent.ACTION_MEDIA_MOUNTED, path));
        Device.idleUntil(() -> !internalFolder().equals(ImageManager.pictureDir));
        assertTrue(ImageManager.pictureDir.endsWith("sdcard1/DCIM/Camera"));

        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_FINISHED, path));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(camera.thumbnailUpdated);

        Device.controller.pause();
        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getReceiversForIntent(
                new Intent(Intent.ACTION_MEDIA_MOUNTED, path)).isEmpty());
    }
}
