/*
 * Image view for the last picture's thumbnail. setThumbnail swaps the bitmap, rotates the view by
 * minus the orientation and can fade the view in.
 */
package com.lorvivia.hdcameras.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.animation.AlphaAnimation;
import android.widget.ImageView;

/**
 * Shows the last picture.
 */
public class ThumbnailHolder extends ImageView {

    public ThumbnailHolder(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setThumbnail(Bitmap bitmap, int orientation, boolean animate) {
        setImageBitmap(bitmap);
        // The orientation is negated, e.g. 90 turns the view to -90 degrees.
        setRotation(-orientation);
        if (animate) {
            AlphaAnimation fadeIn = new AlphaAnimation(0f, 1f);
            // A 300 ms fade from transparent to opaque.
            fadeIn.setDuration(300);
            startAnimation(fadeIn);
        }
    }
}
