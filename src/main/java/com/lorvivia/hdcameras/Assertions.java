/*
 * Two static helpers: check throws AssertionError when its condition is false, and
 * getDisplayRotation maps the default display's rotation constant to degrees, giving 0 for
 * ROTATION_0 and any other value.
 */
package com.lorvivia.hdcameras;

import android.app.Activity;
import android.view.Surface;

public class Assertions {

    public static void check(boolean condition) {
        if (!condition)
            throw new AssertionError();
    }

    /**
     * The display rotation in degrees: 0, 90, 180 or 270.
     */
    public static int getDisplayRotation(Activity activity) {
        switch (activity.getWindowManager().getDefaultDisplay().getRotation()) {
            case Surface.ROTATION_90:
                return 90;
            case Surface.ROTATION_180:
                return 180;
            case Surface.ROTATION_270:
                return 270;
            default:
                return 0;
        }
    }
}
