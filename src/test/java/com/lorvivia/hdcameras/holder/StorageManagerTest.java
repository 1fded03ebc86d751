package com.lorvivia.hdcameras.holder;

import static org.junit.Assert.assertEquals;

import com.lorvivia.hdcameras.activities.Device;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StorageManagerTest {

    StorageManager manager;

    @Before
    public void setUp() throws Exception {
        Device.setUp();
        manager = StorageManager.getInstance();
    }

    @Test
    public void volumeTypesFollowPathNameAndOrder() throws Exception {
        assertEquals("/", manager.getVolumeType(new StorageVolume("/")));
        assertEquals(StorageManager.EXTERNAL_STORAGE_KEY, manager.getVolumeType(new StorageVolume("/mnt/extSdCard")));
        assertEquals(StorageManager.EXTERNAL_STORAGE_KEY, manager.getVolumeType(new StorageVolume("/storage/sdcard1")));
        assertEquals(StorageManager.INTERNAL_STORAGE_KEY, manager.getVolumeType(new StorageVolume("/storage/emulated/0")));
        assertEquals("usb", manager.getVolumeType(new StorageVolume("/mnt/usb")));
        assertEquals("plain sdcard before any internal volume",
                StorageManager.EXTERNAL_STORAGE_KEY, manager.getVolumeType(new StorageVolume("/mnt/sdcard")));

        manager.scan(null, new com.lorvivia.hdcameras.CameraStateListener() { });
        assertEquals(StorageManager.INTERNAL_STORAGE_KEY, manager.getVolumeType(new StorageVolume("/mnt/sdcard")));
        for (int i = 0; i < 6; i++)
            manager.addVolume(new StorageVolume("/mnt/sdcard" + i));
        assertEquals("ids above 4 keep their name", "sdcard5",
                manager.getVolumeType(new StorageVolume("/mnt/sdcard5")));
    }
}
