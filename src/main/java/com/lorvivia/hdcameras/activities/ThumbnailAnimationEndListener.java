/*
 * When the thumbnail animation ends, passes the bitmap of the animated view to the Camera's
 * thumbnail holder along with the current orientation compensation. Unlike HideAndRecycleListener,
 * it leaves the view and the bitmap as they are.
 */
package com.lorvivia.hdcameras.activities;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.animation.Animation;
import android.widget.ImageView;

/**
 * Listens to thumbnail animation ending, adds the thumbnail to thumbnail
 * holder.
 */
class ThumbnailAnimationEndListener implements Animation.AnimationListener
{

    Camera camera;
    ImageView imageView;

    ThumbnailAnimationEndListener(Camera camera, ImageView imageView)
    {
        this.camera = camera;
        this.imageView = imageView;
    }

    @Override
    public void onAnimationEnd(Animation animation)
    {
        Drawable drawable =
                imageView.getDrawable();
        // With no drawable there is nothing to pass on. A drawable that is not a BitmapDrawable
        // would throw ClassCastException at the cast.
        if (drawable != null) {
            Bitmap thumbnail =
                    ((BitmapDrawable) drawable).getBitmap();
            camera.thumbnailHolder.setThumbnail(thumbnail, camera.orientationCompensation, false);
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
