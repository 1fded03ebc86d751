package com.lorvivia.hdcameras;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.location.Location;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Build;
import android.provider.DocumentsContract;
import android.provider.DocumentsContract.Document;
import android.provider.MediaStore;

import com.lorvivia.hdcameras.holder.StorageManager;
import com.lorvivia.hdcameras.holder.StorageVolume;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Chooses the picture folder and saves pictures into it.
 */
public class ImageManager {

    /**
     * Whether pictures can be saved now.
     */
    public static boolean storageAccessible = false;
    /**
     * Whether the SD card may be used; set by the camera.
     */
    public static boolean externalStorageEnabled = true;
    /**
     * The SD card's tree that the user has granted access to, or null.
     */
    public static Uri sdCardTree;
    /**
     * Whether pictures go to the SD card through the granted tree.
     */
    private static boolean throughTree = false;
    /**
     * Asked to select the SD card when its root cannot be written.
     */
    public static SdCardListener sdCardListener;
    /**
     * The current picture folder, or null.
     */
    public static String pictureDir;

    public static void prepareStorage() {
        if (pictureDir != null)
            new File(pictureDir).mkdirs();
    }

    private static String folderOf(StorageVolume volume) {
        return volume.getPath() + "/DCIM/Camera";
    }

    private static boolean isWritable(String folder) {
        File dir = new File(folder);
        return dir.exists() ? dir.isDirectory() && dir.canWrite() : dir.mkdirs();
    }

    /**
     * Called after every scan: uses the SD card's folder when it is enabled and writable, else the
     * internal one.
     */
    @SuppressWarnings("unchecked")
    public static void onVolumesScanned(CameraStateListener listener) {
        StorageVolume internal = null, external = null;
        for (StorageVolume volume : new ArrayList<StorageVolume>(
                (List<StorageVolume>) StorageManager.getInstance().volumes)) {
            if (StorageManager.EXTERNAL_STORAGE_KEY.equals(volume.getType()))
                external = volume;
            else
                internal = volume;
        }
        boolean sdFound = externalStorageEnabled && external != null;
        boolean sdWritable = sdFound && isWritable(folderOf(external));
        boolean sdLocked = sdFound && !sdWritable && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;
        throughTree = sdLocked && sdCardTree != null;
        String folder = null;
        if (sdWritable || throughTree)
            folder = folderOf(external);
        else if (internal != null && isWritable(folderOf(internal)))
            folder = folderOf(internal);
        pictureDir = folder;
        storageAccessible = folder != null;
        if (sdLocked && sdCardTree == null && sdCardListener != null)
            sdCardListener.onSdCardSelected(true, external.getPath());
        listener.onStorageCheck(sdFound, sdWritable);
        listener.onCameraEvent(false, true);
    }

    /**
     * Opens a picture file for writing; on a card that only the granted tree lets write, through
     * the documents under that tree.
     */
    public static OutputStream openOutputStream(ContentResolver cr, File file) throws IOException {
        if (!throughTree) {
            file.getParentFile().mkdirs();
            return new FileOutputStream(file);
        }
        Uri document = DocumentsContract.buildDocumentUriUsingTree(sdCardTree,
                DocumentsContract.getTreeDocumentId(sdCardTree));
        for (String folder : new String[] {"DCIM", "Camera"})
            document = findOrCreate(cr, document, folder, Document.MIME_TYPE_DIR);
        return cr.openOutputStream(findOrCreate(cr, document, file.getName(), "image/jpeg"), "wt");
    }

    /**
     * The document named name in the folder, made when missing.
     */
    private static Uri findOrCreate(ContentResolver cr, Uri folder, String name, String mimeType)
            throws IOException {
        Cursor cursor = cr.query(DocumentsContract.buildChildDocumentsUriUsingTree(sdCardTree,
                DocumentsContract.getDocumentId(folder)), new String[] {
                Document.COLUMN_DOCUMENT_ID, Document.COLUMN_DISPLAY_NAME}, null, null, null);
        try {
            while (cursor != null && cursor.moveToNext()) {
                if (name.equals(cursor.getString(1)))
                    return DocumentsContract.buildDocumentUriUsingTree(sdCardTree,
                            cursor.getString(0));
            }
        } finally {
            if (cursor != null)
                cursor.close();
        }
        Uri document = DocumentsContract.createDocument(cr, folder, mimeType, name);
        if (document == null)
            throw new FileNotFoundException(name);
        return document;
    }

    /**
     * Writes the JPEG into the picture folder under a name not taken yet (a _1, _2 suffix while it
     * is), puts its EXIF rotation in degree[0] and adds it to the MediaStore.
     */
    public static Uri addImage(ContentResolver cr, String title, long dateTaken,
            Location location, String filename, Bitmap source, byte[] jpegData, int[] degree)
            throws IOException {
        File file = new File(pictureDir, filename);
        for (int i = 1; file.exists(); i++)
            file = new File(pictureDir, filename.replace(".jpg", "_" + i + ".jpg"));
        OutputStream out = openOutputStream(cr, file);
        try {
            out.write(jpegData);
        } finally {
            out.close();
        }
        switch (new ExifInterface(file.getPath()).getAttributeInt(
                ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL)) {
            case ExifInterface.ORIENTATION_ROTATE_90:
                degree[0] = 90;
                break;
            case ExifInterface.ORIENTATION_ROTATE_180:
                degree[0] = 180;
                break;
            case ExifInterface.ORIENTATION_ROTATE_270:
                degree[0] = 270;
                break;
            default:
                degree[0] = 0;
        }

        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.TITLE, title);
        values.put(MediaStore.Images.Media.DISPLAY_NAME, file.getName());
        values.put(MediaStore.Images.Media.DATE_TAKEN, dateTaken);
        values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
        values.put(MediaStore.Images.Media.ORIENTATION, degree[0]);
        values.put(MediaStore.Images.Media.DATA, file.getPath());
        values.put(MediaStore.Images.Media.SIZE, file.length());
        if (location != null) {
            values.put(MediaStore.Images.Media.LATITUDE, location.getLatitude());
            values.put(MediaStore.Images.Media.LONGITUDE, location.getLongitude());
        }
        return cr.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
    }

    /**
     * The file of a MediaStore picture, or null, also for a null uri.
     */
    public static String getPath(ContentResolver cr, Uri uri) {
        if (uri == null)
            return null;
        Cursor cursor = cr.query(uri, new String[] {MediaStore.Images.Media.DATA}, null, null,
                null);
        if (cursor == null)
            return null;
        try {
            return cursor.moveToFirst() ? cursor.getString(0) : null;
        } finally {
            cursor.close();
        }
    }
}
