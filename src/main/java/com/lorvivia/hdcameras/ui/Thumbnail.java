/*
 * Keeps the thumbnail view showing a picture. update turns a content URI into a file path, decodes
 * a downsampled bitmap and hands it to the holder. refresh schedules a MediaStore query for the
 * newest image, which then goes through update. The URI of the last picture shown is kept for
 * getUri.
 */
package com.lorvivia.hdcameras.ui;

import android.content.ContentResolver;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;

import com.lorvivia.hdcameras.ImageManager;

/**
 * Loads a small bitmap of a picture into the thumbnail holder.
 */
public class Thumbnail {

    final ContentResolver contentResolver;
    final ThumbnailHolder holder;
    /**
     * Set only after a bitmap decodes, so it names the picture actually on screen.
     */
    private Uri uri;

    public Thumbnail(ContentResolver contentResolver, ThumbnailHolder holder) {
        this.contentResolver = contentResolver;
        this.holder = holder;
    }

    public void update(Uri uri) {
        // With no path nothing changes: the current thumbnail and URI stay.
        String path = ImageManager.getPath(contentResolver, uri);
        if (path == null)
            return;
        BitmapFactory.Options options = new BitmapFactory.Options();
        // Each side is read at one eighth, e.g. a 4000x3000 picture decodes to 500x375, which is
        // one sixty-fourth of the pixels.
        options.inSampleSize = 8;
        Bitmap bitmap = BitmapFactory.decodeFile(path, options);
        if (bitmap != null) {
            this.uri = uri;
            // The holder's own rotation is passed back negated, so setThumbnail keeps it: -(-r) =
            // r, cut to whole degrees by the int cast.
            holder.setThumbnail(bitmap, (int) -holder.getRotation(), true);
        }
    }

    /**
     * Shows the newest picture in the MediaStore after delayMs.
     */
    public void refresh(int delayMs) {
        // The query runs on the holder view's thread once the delay ends, not now.
        holder.postDelayed(new ThumbnailRefresher(this), delayMs);
    }

    void showNewest() {
        // Rows are sorted by DATE_TAKEN descending, so the first row is the newest picture.
        Cursor cursor = contentResolver.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[] {MediaStore.Images.Media._ID}, null, null,
                MediaStore.Images.Media.DATE_TAKEN + " DESC");
        // query may return null, and then nothing is shown.
        if (cursor == null)
            return;
        try {
            // An empty store leaves the thumbnail as it is.
            if (cursor.moveToFirst())
                update(Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                        cursor.getString(0)));
        } finally {
            cursor.close();
        }
    }

    /**
     * The picture shown, or null.
     */
    public Uri getUri() {
        return uri;
    }
}
