/*
 * Callback ImageManager calls with the card's path when that card's root cannot be written.
 */
package com.lorvivia.hdcameras;

public interface SdCardListener {

    void onSdCardSelected(boolean isRootDirSelected, String sdCardPath);
}
