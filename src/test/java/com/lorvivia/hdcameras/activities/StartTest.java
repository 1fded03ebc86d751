package com.lorvivia.hdcameras.activities;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lorvivia.hdcameras.ImageManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

/** The start: the camera screen as the launcher opens it, printed and saved as a picture. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartTest {

    @Test
    public void launcherOpensTheCameraScreen() throws Exception {
        Device.setUp();
        Camera camera = Device.launch(RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage("com.lorvivia.hdcameras"));
        System.out.println("Camera " + camera.cameraId + ", preview running: "
                + shadowOf(camera.cameraDevice).isPreviewing() + ", pictures go to " + ImageManager.pictureDir);
        View screen = camera.getWindow().getDecorView();
        print(screen);
        Bitmap picture = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(picture));
        try (FileOutputStream out = new FileOutputStream("target/start-screen.png")) {
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        assertTrue(shadowOf(camera.cameraDevice).isPreviewing());
        assertTrue(camera.shutterButton.isShown());
        assertTrue(camera.switchButton.isShown());
    }

    static void print(View view) {
        if (view.getVisibility() != View.VISIBLE)
            return;
        if (view.getId() > 0)
            System.out.println("  " + view.getResources().getResourceEntryName(view.getId())
                    + (view instanceof TextView ? " \"" + ((TextView) view).getText() + "\"" : ""));
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++)
            print(((ViewGroup) view).getChildAt(i));
    }
}
