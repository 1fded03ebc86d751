/*
 * Posted runnable that, when run, has the thumbnail query and show the newest stored picture.
 */
package com.lorvivia.hdcameras.ui;

class ThumbnailRefresher implements Runnable {

    final Thumbnail thumbnail;

    ThumbnailRefresher(Thumbnail thumbnail) {
        this.thumbnail = thumbnail;
    }

    @Override
    public void run() {
        thumbnail.showNewest();
    }
}
