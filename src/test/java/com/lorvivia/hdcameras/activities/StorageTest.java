/*
 * Tests how the camera chooses a picture folder and how it reacts when storage appears, goes away
 * or refuses writes. Each test resets the simulated device and creates a folder named sdcard1
 * beside the simulated storage. mountCard then publishes that folder through Device.mounts as a
 * vfat volume. Tests launch Camera and use idleUntil to wait for dialogs or for
 * ImageManager.pictureDir to change. They then check the static ImageManager flags, the toasts and
 * the files written.
 */
package com.lorvivia.hdcameras.activities;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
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
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StorageTest {

    /**
     * The card folder. It exists but stays unmounted until mountCard runs.
     */
    File card;

    @Before
    public void setUp() throws Exception {
        Device.setUp();
        card = new File(Device.storage.getParentFile(), "sdcard1");
        card.mkdirs();
    }

    void mountCard() throws Exception {
        // One line in mount-table form: device, path, file system and rw options.
        Device.mounts("card " + card + " vfat rw\n");
    }

    /** A card whose root the app cannot write, as on Android 5 and later. */
    Camera launchWithLockedCard() throws Exception {
        mountCard();
        // A plain file sits where the card's DCIM folder would go. The wait below returns once the
        // activity has created selectSdDialog.
        new File(card, "DCIM").createNewFile();
        Camera camera = Device.launch();
        Device.idleUntil(() -> camera.selectSdDialog != null);
        return camera;
    }

    /**
     * The internal picture folder, which pictureDir holds while no card is in use.
     */
    String internalFolder() {
        return Device.storage + "/DCIM/Camera";
    }

    @Test
    public void noStorageShowsTheDialogUntilBackChecksAgain() throws Exception {
        // Deleting the storage folder before the build leaves no storage. The storage dialog
        // appears, and the shutter only shows the no_storage toast.
        Device.storage.delete();
        Device.controller = Robolectric.buildActivity(Camera.class, new Intent(Intent.ACTION_MAIN)).setup();
        Camera camera = Device.controller.get();
        Device.idleUntil(() -> camera.storageDialog != null);
        assertTrue(camera.storageDialog.isShowing());
        camera.onShutterClick();
        assertEquals(camera.getString(R.string.no_storage), ShadowToast.getTextOfLatestToast());

        Device.storage.mkdirs();
        // Back on the dialog, pressed after the folder has been recreated, triggers a new check.
        // The dialog closes once ImageManager.storageAccessible turns true.
        camera.storageDialog.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        Device.idleUntil(() -> ImageManager.storageAccessible);
        assertFalse(camera.storageDialog.isShowing());
    }

    @Test
    public void lockedCardAsksForAccessThenTakesPicturesThroughTheGrant() throws Exception {
        Camera camera = launchWithLockedCard();
        TextView text = (TextView) camera.selectSdDialog.findViewById(R.id.selectSdTextView);
        assertTrue(text.getText().toString().contains(card.getCanonicalPath()));
        camera.selectSdDialog.findViewById(R.id.selectBtn).performClick();
        Intent picker = shadowOf(camera).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_OPEN_DOCUMENT_TREE, picker.getAction());

        // Registers Device.Card as the documents provider for the authority in the tree Uri, with
        // the card as its root. Files written through the grant land on the card, and their paths
        // are recorded in Device.Card.written.
        Robolectric.setupContentProvider(Device.Card.class, "com.android.externalstorage.documents");
        Device.Card.root = card;
        // Returning the tree Uri as the picker's result grants access. pictureDir then switches to
        // the card's DCIM/Camera folder.
        shadowOf(camera).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(
                DocumentsContract.buildTreeDocumentUri("com.android.externalstorage.documents", ".")));
        String cardFolder = card.getCanonicalPath() + "/DCIM/Camera";
        Device.idleUntil(() -> cardFolder.equals(ImageManager.pictureDir));
        new File(card, "DCIM").delete(); // the documents provider writes where the app may not

        // Shutter, successful focus and shot together take one picture. Its recorded path must lie
        // on the card, and the provider must have seen exactly that one write, relative to the
        // tree root ".".
        camera.shutterButton.performClick();
        Device.focus(camera, true);
        Device.shoot(camera, Device.jpeg(16, 16, 0xFF3366CC));
        File picture = new File(Device.pictures.get(0).getAsString(MediaStore.Images.Media.DATA));
        assertEquals(cardFolder, picture.getParent());
        assertEquals(List.of("./DCIM/Camera/" + picture.getName()), Device.Card.written);
    }

    @Test
    public void cancellingTheCardDialogTurnsTheCardOff() throws Exception {
        Camera camera = launchWithLockedCard();
        camera.selectSdDialog.findViewById(R.id.cancelBtn).performClick();
        assertFalse(ImageManager.externalStorageEnabled);
    }

    @Test
    public void kitKatTurnsAnUnwritableCardOffWithAToast() throws Exception {
        Camera camera = launchWithLockedCard();
        // Clearing the card listener leaves the StorageCheckListener built for API level 19 as the
        // one reacting to this scan. It turns the card off and shows the KitKat toast.
        ImageManager.sdCardListener = null;
        StorageManager.getInstance().scanAsync(null, new StorageCheckListener(camera, 19));
        Device.idleUntil(() -> !ImageManager.externalStorageEnabled);
        assertTrue(ShadowToast.showedToast(camera.getString(R.string.no_storage_accessible_kitkat)));
    }

    @Test
    public void mediaEventsCheckStorageWhileResumedAndResumeChecksAgain() throws Exception {
        Camera camera = Device.launch();
        assertEquals(internalFolder(), ImageManager.pictureDir);
        mountCard();
        Uri path = Uri.fromFile(card);
        // A mount broadcast for the card path, received while the activity is resumed, moves
        // pictureDir to the card's DCIM/Camera folder.
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(Intent.ACTION_MEDIA_MOUNTED, path));
        Device.idleUntil(() -> !internalFolder().equals(ImageManager.pictureDir));
        assertTrue(ImageManager.pictureDir.endsWith("sdcard1/DCIM/Camera"));

        camera.pictureSaver.startCapture();
        // Pausing unregisters the media receiver, which the empty receiver list confirms. The card
        // is unmounted while paused, and resume checks again and returns to the internal folder.
        // The shutter is enabled even though a capture was started before the pause.
        Device.controller.pause();
        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getReceiversForIntent(
                new Intent(Intent.ACTION_MEDIA_MOUNTED, path)).isEmpty());
        Device.mounts("");
        Device.controller.resume();
        Device.idleUntil(() -> internalFolder().equals(ImageManager.pictureDir));
        assertEquals(internalFolder(), ImageManager.pictureDir);
        assertTrue(camera.shutterButton.isEnabled());
    }
}
