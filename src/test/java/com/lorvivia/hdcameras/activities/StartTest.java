/*
 * Smoke test that opens the camera screen through the package's launch intent. It prints the
 * camera id, whether the preview runs, the picture folder and the resource names of the shown
 * views. Then it asserts that the preview runs and that the shutter and switch buttons are shown.
 */
package com.lorvivia.hdcameras.activities;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.view.ViewGroup;

import com.lorvivia.hdcameras.ImageManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The start: the camera screen as the launcher opens it, printed. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void launcherOpensTheCameraScreen() throws Exception {
        Device.setUp();
        Camera camera = Device.launch(RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage("com.lorvivia.hdcameras"));
        System.out.println("Camera " + camera.cameraId + ", preview running: "
                + shadowOf(camera.cameraDevice).isPreviewing() + ", pictures go to " + ImageManager.pictureDir);
        print(camera.getWindow().getDecorView());
        assertTrue(shadowOf(camera.cameraDevice).isPreviewing());
        assertTrue(camera.shutterButton.isShown());
        assertTrue(camera.switchButton.isShown());
    }

    /**
     * Walks the view tree depth first and prints the entry name of each shown view that has a
     * positive id. Views without an id are skipped, since getResourceEntryName needs a real
     * resource id.
     */
    static void print(View view) {
        if (view.isShown() && view.getId() > 0)
            System.out.println("  " + view.getResources().getResourceEntryName(view.getId()));
        // The loop condition includes the ViewGroup check, so a leaf view runs zero iterations and
        // the recursion ends there.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++)
            print(((ViewGroup) view).getChildAt(i));
    }
}
