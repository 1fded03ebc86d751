/*
 * When the animation ends, marks the Camera's hide animation as done, hides the animated image and
 * frees the bitmap it was showing.
 */
package com.lorvivia.hdcameras.activities;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.animation.Animation;
import android.widget.ImageView;

/**
 * Listens to the animation ending, hides the animated image and recycles
 * its bitmap.
 */
class HideAndRecycleListener implements Animation.AnimationListener
{

    Camera camera;
    ImageView imageView;

    HideAndRecycleListener(Camera camera, ImageView imageView)
    {
        this.camera = camera;
        this.imageView = imageView;
    }

    @Override
    public void onAnimationEnd(Animation animation)
    {
        // Set in every case, even when the view holds no drawable.
        camera.hideAnimationDone = true;

        //Cleanup
        imageView.setVisibility(View.INVISIBLE);

        Drawable drawable =
                imageView.getDrawable();
        if (drawable != null) {
            // The cast assumes the view was given a BitmapDrawable. Any other Drawable type throws
            // ClassCastException here.
            Bitmap thumbnail =
                    ((BitmapDrawable) drawable).getBitmap();
            // The view lets go of the bitmap before it is recycled, so the view never draws a
            // recycled bitmap.
            imageView.setImageBitmap(null);

            if (thumbnail != null && !thumbnail.isRecycled()) {
                thumbnail.recycle();
            }


        }
    }

    @Override
    public void onAnimationRepeat(Animation animation)
    {
    }

    @Override
    public void onAnimationStart(Animation animation)
    {
    }


}
