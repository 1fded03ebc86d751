/*
 * Test helpers built on static state. setUp rebuilds the fixture before each test, launch starts
 * the activity and waits for storage, and shoot replays the camera's capture callbacks. The same
 * class serves as the media store's content provider: it keeps inserted pictures in a list where a
 * row's id is its index plus one. Card reuses the class as a documents provider backed by a
 * directory.
 */
package com.lorvivia.hdcameras.activities;

import static org.robolectric.Shadows.shadowOf;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.database.MatrixCursor;
import android.hardware.Camera.CameraInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.os.ParcelFileDescriptor;
import android.os.SystemClock;
import android.provider.DocumentsContract;
import android.provider.DocumentsContract.Document;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;

import com.lorvivia.hdcameras.ImageManager;
import com.lorvivia.hdcameras.holder.CameraHolder;
import com.lorvivia.hdcameras.holder.MountPoints;
import com.lorvivia.hdcameras.holder.StorageManager;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowView;
import org.robolectric.util.ReflectionHelpers;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * The device the tests run the camera on: a back and a front camera, a phone storage named sdcard
 * with a mount table of its own, and a media store. Process-wide singletons start anew.
 */
public class Device extends ContentProvider {

    /**
     * The temporary folder used as external storage; each setUp replaces it.
     */
    public static File storage;
    /**
     * Controller of the most recently launched activity, kept so tests can pause, stop and destroy
     * it.
     */
    static ActivityController<Camera> controller;
    /**
     * Rows inserted into the media store, in order, where row id n is element n-1. The list is
     * static, so the provider instance Robolectric creates and the tests see the same rows.
     */
    static final List<ContentValues> pictures = new ArrayList<ContentValues>();

    public static void setUp() throws IOException {
        // Both singletons are nulled by reflection so no state carries over from an earlier test.
        ReflectionHelpers.setStaticField(CameraHolder.class, "instance", null);
        ReflectionHelpers.setStaticField(StorageManager.class, "instance", null);
        for (int id = 0; id < 2; id++) { // 0 faces back, 1 front
            CameraInfo info = new CameraInfo();
            info.facing = id;
            // Id 0 gets 90 degrees and id 1 gets 90 + 180 = 270.
            info.orientation = 90 + 180 * id;
            ShadowCamera.addCameraInfo(id, info);
        }
        // Each setUp gets a fresh temporary directory, so files from one test do not reach the
        // next.
        storage = new File(Files.createTempDirectory("device").toFile(), "sdcard");
        storage.mkdirs();
        ShadowEnvironment.setExternalStorageDirectory(storage.toPath());
        // With an empty mount table MountPoints finds no mounts unless a test calls mounts again.
        mounts("");
        // This is reset so that launch waits for this activity to make storage accessible, not an
        // earlier one.
        ImageManager.storageAccessible = false;
        pictures.clear();
        ShadowView.setUseRealViewAnimations(false);
        // Registers this class under the MediaStore authority, so the app's inserts, queries and
        // updates against the media store come here.
        Robolectric.setupContentProvider(Device.class, MediaStore.AUTHORITY);
    }

    public static void mounts(String table) throws IOException {
        // Writes the table to a new temporary file and points MountPoints at it, so later reads
        // see this table.
        MountPoints.mountsFile = Files.writeString(Files.createTempFile("mounts", null), table).toString();
    }

    public static void idleUntil(BooleanSupplier condition) throws InterruptedException {
        // Polls up to 500 times, 10 ms apart, which is about five seconds at most; the real sleep
        // lets other threads run between polls.
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        // A last idle runs whatever the final step posted, even when the condition never held; a
        // timeout raises no failure.
        shadowOf(Looper.getMainLooper()).idle();
    }

    static Camera launch(Intent intent) throws InterruptedException {
        // setup takes the activity through creation to a resumed, visible state.
        controller = Robolectric.buildActivity(Camera.class, intent).setup();
        Camera camera = controller.get();
        // Returns once storage is reported accessible or once polling gives up.
        idleUntil(() -> ImageManager.storageAccessible);
        return camera;
    }

    static Camera launch() throws InterruptedException {
        return launch(new Intent(Intent.ACTION_MAIN));
    }

    static void idle(long ms) {
        // Moves the main looper's clock forward by ms and runs whatever falls due, with no real
        // waiting.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /** A touch at the middle of the screen, through the window. */
    static void touch(Camera camera, int action) {
        View screen = camera.getWindow().getDecorView();
        long now = SystemClock.uptimeMillis();
        // Down time and event time are both now, and the point is the decor view's centre, e.g.
        // 240,400 on a 480x800 screen.
        camera.dispatchTouchEvent(MotionEvent.obtain(now, now, action, screen.getWidth() / 2f, screen.getHeight() / 2f, 0));
    }

    static void focus(Camera camera, boolean success) {
        // Completes the pending autofocus with the given result, synchronously.
        shadowOf(camera.cameraDevice).invokeAutoFocusCallback(success, camera.cameraDevice);
    }

    /**
     * Builds a JPEG of one solid colour at quality 100, for feeding to shoot.
     */
    static byte[] jpeg(int width, int height, int color) {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
        return out.toByteArray();
    }

    /**
     * Replays a capture in device order: a preview frame, the shutter, empty raw and postview
     * pictures, and then the JPEG.
     */
    static void shoot(Camera camera, byte[] jpeg) {
        android.hardware.Camera device = camera.cameraDevice;
        // One YUV 4:2:0 frame of 640x480 is 640 * 480 * 3 / 2 = 460800 bytes.
        shadowOf(device).invokePreviewCallback(new byte[640 * 480 * 3 / 2]);
        // The capture callbacks are read by reflection from the camera's private fields and called
        // directly.
        ReflectionHelpers.<android.hardware.Camera.ShutterCallback>getField(device, "mShutterCallback").onShutter();
        for (String callback : new String[] {"mRawImageCallback", "mPostviewCallback"})
            ReflectionHelpers.<android.hardware.Camera.PictureCallback>getField(device, callback)
                    .onPictureTaken(null, device);
        ReflectionHelpers.<android.hardware.Camera.PictureCallback>getField(device, "mJpegCallback")
                .onPictureTaken(jpeg, device);
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        // The values are copied, so later changes to the caller's object do not alter the stored
        // row.
        pictures.add(new ContentValues(values));
        // The new row's id is the list size, e.g. the third insert returns .../3.
        return Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                String.valueOf(pictures.size()));
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
        MatrixCursor cursor = new MatrixCursor(projection);
        // Ids are walked from newest to oldest, so rows come out in reverse insertion order
        // whatever order is asked for; selection and its arguments are ignored.
        for (int id = pictures.size(); id > 0; id--) {
            // The collection URI matches every row; an item URI matches only the row whose id
            // equals its last segment.
            if (!uri.equals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI)
                    && !uri.getLastPathSegment().equals(String.valueOf(id)))
                continue;
            Object[] row = new Object[projection.length];
            // The _ID column gets the id and other columns come from the stored values, with null
            // where a value is absent.
            for (int i = 0; i < projection.length; i++)
                row[i] = projection[i].equals(MediaStore.Images.Media._ID) ? id
                        : pictures.get(id - 1).get(projection[i]);
            cursor.addRow(row);
        }
        return cursor;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] args) {
        // The id in the last segment picks element id-1 and the values are merged into it; the
        // result is always 1, and a non-numeric id throws.
        pictures.get(Integer.parseInt(uri.getLastPathSegment()) - 1).putAll(values);
        return 1;
    }

    @Override
    public int delete(Uri uri, String selection, String[] args) {
        // Deletion does nothing and reports zero rows.
        return 0;
    }

    @Override
    public String getType(Uri uri) {
        return "image/jpeg";
    }

    /** The system's documents provider for a card at root: document ids are paths under it. */
    public static class Card extends Device {

        /**
         * The directory that stands for the card; document ids are resolved as paths under it.
         */
        static File root;
        /**
         * Ids passed to openFile, in order, so tests can see which documents were opened.
         */
        static final List<String> written = new ArrayList<String>();

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            String folder = DocumentsContract.getDocumentId(uri);
            MatrixCursor cursor = new MatrixCursor(projection);
            // Each row holds the child's id and then its name, so the projection must have exactly
            // these two columns.
            for (String name : new File(root, folder).list())
                cursor.addRow(new Object[] {folder + "/" + name, name});
            return cursor;
        }

        @Override
        public Bundle call(String method, String arg, Bundle extras) {
            // Serves document creation whatever the method name: the new id is the parent id, a
            // slash and the display name, e.g. DCIM and IMG.jpg give DCIM/IMG.jpg.
            Uri folder = extras.getParcelable(DocumentsContract.EXTRA_URI);
            String id = DocumentsContract.getDocumentId(folder) + "/" + extras.getString(Document.COLUMN_DISPLAY_NAME);
            // Only folders are made here; a file appears on disk when openFile opens it in a write
            // mode.
            if (Document.MIME_TYPE_DIR.equals(extras.getString(Document.COLUMN_MIME_TYPE)))
                new File(root, id).mkdir();
            Bundle out = new Bundle();
            // The result URI is built under the parent's tree, so later calls resolve it to the
            // same id.
            out.putParcelable(DocumentsContract.EXTRA_URI, DocumentsContract.buildDocumentUriUsingTree(folder, id));
            return out;
        }

        @Override
        public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
            // Every opened id is recorded, whether it is opened for reading or writing.
            written.add(DocumentsContract.getDocumentId(uri));
            return ParcelFileDescriptor.open(new File(root, DocumentsContract.getDocumentId(uri)), ParcelFileDescriptor.parseMode(mode));
        }
    }
}
