package com.lorvivia.hdcameras.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;

import org.robolectric.RuntimeEnvironment;

import com.lorvivia.hdcameras.ImageManager;
import com.lorvivia.hdcameras.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowCamera;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The start: launches the camera as the launcher does and prints what its screen shows.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartTest {

    @Test
    public void launcherOpensTheCameraScreen() throws Exception {
        Device.setUp();
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage("com.lorvivia.hdcameras");
        Camera camera = Robolectric.buildActivity(Camera.class, launch).setup().get();
        Device.idleUntil(() -> ImageManager.storageAccessible);

        View screen = camera.getWindow().getDecorView();
        System.out.println("Screen of " + camera.getClass().getName());
        System.out.println("  camera id: " + camera.cameraId + ", preview running: "
                + shadowOf(camera.cameraDevice).isPreviewing());
        System.out.println("  picture folder: " + ImageManager.pictureDir);
        printVisible(screen, "  ");

        Bitmap picture = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(picture));
        File png = new File("target/start-screen.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("  screenshot: " + png.getAbsolutePath());
        assertEquals(0, ShadowCamera.getLastOpenedCameraId());
        assertTrue(shadowOf(camera.cameraDevice).isPreviewing());
        assertTrue(camera.findViewById(R.id.shutter_button).isShown());
        assertTrue(camera.findViewById(R.id.switch_camera).isShown());
    }

    static void printVisible(View view, String indent) {
        if (view.getVisibility() != View.VISIBLE)
            return;
        String name = view.getId() > 0 ? view.getResources().getResourceEntryName(view.getId()) : "";
        String text = view instanceof android.widget.TextView ? " \"" + ((android.widget.TextView) view).getText() + "\"" : "";
        if (!name.isEmpty() || !text.isEmpty())
            System.out.println(indent + view.getClass().getSimpleName() + " " + name + text);
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
                printVisible(((ViewGroup) view).getChildAt(i), indent);
    }
}
