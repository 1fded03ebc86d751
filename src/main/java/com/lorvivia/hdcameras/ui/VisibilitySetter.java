/*
 * Runnable that sets a view's visibility when it runs, so callers can post the change to the
 * view's thread.
 */
package com.lorvivia.hdcameras.ui;

import android.view.View;

class VisibilitySetter implements Runnable {

    final View view;
    final int visibility;

    VisibilitySetter(View view, int visibility) {
        this.view = view;
        this.visibility = visibility;
    }

    @Override
    public void run() {
        view.setVisibility(visibility);
    }
}
