/*
 * Exercises sharing, the store prompts, ad hiding and location tagging in the camera activity
 * under Robolectric. setUp resets the simulated device through Device, turns on only the GPS
 * provider and launches a fresh Camera. It keeps the shadowed LocationManager in a field. Tests
 * drive the activity through its views and helper objects, then read the results from Robolectric
 * shadows: the next started activity, the package manager's contents and the registered location
 * listeners.
 */
package com.lorvivia.hdcameras.activities;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.location.Location;
import android.location.LocationManager;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.lorvivia.hdcameras.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ShareTest {

    /**
     * The activity under test, launched anew before each test.
     */
    Camera camera;
    /**
     * Kept so tests can feed locations and inspect listeners through its shadow.
     */
    LocationManager locations;

    @Before
    public void setUp() throws Exception {
        Device.setUp();
        locations = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Activity.LOCATION_SERVICE);
        // GPS is on and network is off, so the GPS fix simulated in
        // gpsFixBeforeTheTimeoutGoesIntoThePicture is the only location source.
        shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(locations).setProviderEnabled(LocationManager.NETWORK_PROVIDER, false);
        // Launching comes last, so both provider states are already set when the activity is
        // created.
        camera = Device.launch();
    }

    /**
     * Clicking the thumbnail opens the chooser dialog. Its list is taken as the first child of the
     * dialog's content frame, and callers rely on that layout.
     */
    ListView openChooser() {
        camera.thumbnailHolder.performClick();
        return (ListView) ((ViewGroup) camera.appChooserDialog.findViewById(android.R.id.content)).getChildAt(0);
    }

    @Test
    public void thumbnailSharesThePictureOrOffersAService() throws Exception {
        ResolveInfo mail = new ResolveInfo();
        mail.activityInfo = new ActivityInfo();
        mail.activityInfo.packageName = "org.example.mail";
        mail.activityInfo.name = "org.example.mail.Send";
        // Registers a mail activity as a handler of image/jpeg sends. It becomes chooser entry 0,
        // ahead of the fixed service entries that follow it.
        shadowOf(camera.getPackageManager()).addResolveInfoForIntent(
                new Intent(Intent.ACTION_SEND).setType("image/jpeg"), mail);
        // Capture has to start before the shot, so the saver ends up with a saved Uri that the
        // share intent carries as EXTRA_STREAM.
        camera.pictureSaver.startCapture();
        Device.shoot(camera, Device.jpeg(16, 16, 0xFF808080));

        ListView list = openChooser();
        // Entry 2 of the chooser shows the package name com.instagram.android.
        assertEquals("com.instagram.android", ((TextView) list.getAdapter().getView(2, null, list).findViewById(R.id.text)).getText());
        shadowOf(list).performItemClick(0);
        Intent sent = shadowOf(camera).getNextStartedActivity();
        assertEquals("org.example.mail.Send", sent.getComponent().getClassName());
        assertEquals(camera.pictureSaver.getSavedUri(), sent.getParcelableExtra(Intent.EXTRA_STREAM));

        // The chooser is reopened because the first click already sent the share. Entry 1 brings
        // up the install dialog, and its positive button opens the store page for
        // com.dropbox.android once the looper idles.
        shadowOf(openChooser()).performItemClick(1);
        camera.installDialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Device.idle(0);
        assertEquals("market://details?id=com.dropbox.android",
                shadowOf(camera).getNextStartedActivity().getDataString());
    }

    @Test
    public void adsHideOnceTheDonationAppIsInstalled() throws Exception {
        View ad = camera.findViewById(R.id.adView);
        Device.idle(0);
        assertTrue(ad.isShown());
        PackageInfo donation = new PackageInfo();
        donation.packageName = "com.lorvivia.donatehdcu";
        shadowOf(camera.getPackageManager()).installPackage(donation);
        // The activity reacts to the install only after the looper runs, so the test idles until
        // the ad stops being shown.
        Device.idleUntil(() -> !ad.isShown());
        assertFalse(ad.isShown());
    }

    @Test
    public void promptsShowUntilDeclinedAndOpenTheStore() {
        // At launch, the activity starts the donation prompt and then the rating prompt, in that
        // order. The loop takes both from the queue of started activities.
        for (Class<?> prompt : new Class<?>[] {DonateActivity.class, Please5StarsActivity.class})
            assertEquals(prompt.getName(), shadowOf(camera).getNextStartedActivity().getComponent().getClassName());
        DonateActivity donate = Robolectric.setupActivity(DonateActivity.class);
        assertFalse(donate.isFinishing());
        // rate5Click on the donation screen opens the store page of the donation app.
        donate.rate5Click(null);
        assertEquals("market://details?id=com.lorvivia.donatehdcu",
                shadowOf(donate).getNextStartedActivity().getDataString());
        // Cancelling the rating screen records the decline, so the later showIfNeeded call starts
        // nothing.
        Robolectric.setupActivity(Please5StarsActivity.class).cancelClick(null);
        Please5StarsActivity.showIfNeeded(camera);
        assertNull(shadowOf(camera).getNextStartedActivity());
    }

    @Test
    public void gpsFixBeforeTheTimeoutGoesIntoThePicture() throws Exception {
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(48.5);
        fix.setLongitude(2.25);
        // The fix arrives before any capture. After one idle, the app has removed all of its
        // location listeners, and the saved picture still carries the fix's coordinates.
        shadowOf(locations).simulateLocation(fix);
        Device.idle(0);
        assertTrue(shadowOf(locations).getLocationUpdateListeners().isEmpty());
        camera.pictureSaver.startCapture();
        Device.shoot(camera, Device.jpeg(16, 16, 0xFF808080));
        // Device.pictures holds the values recorded for each saved picture. A delta of 0 demands
        // the exact coordinates.
        assertEquals(48.5, Device.pictures.get(0).getAsDouble(MediaStore.Images.Media.LATITUDE), 0);
        assertEquals(2.25, Device.pictures.get(0).getAsDouble(MediaStore.Images.Media.LONGITUDE), 0);
    }
}
