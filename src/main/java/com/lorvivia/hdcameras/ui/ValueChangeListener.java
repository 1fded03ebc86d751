/*
 * Receives a slider value, that value as a percent of the maximum, and whether the user made the
 * change.
 */
package com.lorvivia.hdcameras.ui;

public interface ValueChangeListener {

    void onValueChanged(int value, float percent, boolean fromUser);
}
