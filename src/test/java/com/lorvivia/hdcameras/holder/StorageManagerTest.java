/*
 * Tests how StorageManager names volumes and which mounts a scan keeps. getVolumeType depends on
 * the path and on what the manager has recorded, so /mnt/sdcard is typed external before a scan
 * and internal after it. scan reads the mount table written by Device.mounts and keeps the
 * internal volume plus the usable card mounts.
 */
package com.lorvivia.hdcameras.holder;

import static org.junit.Assert.*;

import com.lorvivia.hdcameras.CameraStateListener;
import com.lorvivia.hdcameras.activities.Device;

import java.io.File;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StorageManagerTest {

    StorageManager manager;
    /**
     * An empty listener relying on the interface's default methods, so scans report to nothing.
     */
    final CameraStateListener listener = new CameraStateListener() { };

    @Before
    public void setUp() throws Exception {
        Device.setUp();
        manager = StorageManager.getInstance();
    }

    @Test
    public void volumeTypesFollowPathNameAndOrder() throws Exception {
        assertEquals("/", manager.getVolumeType(new StorageVolume("/")));
        assertEquals(StorageManager.EXTERNAL_STORAGE_KEY, manager.getVolumeType(new StorageVolume("/mnt/extSdCard")));
        assertEquals(StorageManager.INTERNAL_STORAGE_KEY, manager.getVolumeType(new StorageVolume("/storage/emulated/0")));
        assertEquals("usb", manager.getVolumeType(new StorageVolume("/mnt/usb")));
        assertEquals(StorageManager.EXTERNAL_STORAGE_KEY, manager.getVolumeType(new StorageVolume("/mnt/sdcard")));

        manager.scan(null, listener);
        assertEquals(StorageManager.INTERNAL_STORAGE_KEY, manager.getVolumeType(new StorageVolume("/mnt/sdcard")));
        // After six numbered card volumes are added, /mnt/sdcard5 is typed by its last path
        // segment.
        for (int i = 0; i < 6; i++)
            manager.addVolume(new StorageVolume("/mnt/sdcard" + i));
        assertEquals("sdcard5", manager.getVolumeType(new StorageVolume("/mnt/sdcard5")));
    }

    @Test
    public void scanKeepsUsableInternalAndExternalVolumesOnly() throws Exception {
        File root = Device.storage.getParentFile();
        File card = new File(root, "sdcard1"), usb = new File(root, "usb");
        card.mkdirs();
        usb.mkdirs();
        // Besides the internal volume, the scan keeps only the sdcard1 mount. The others are the
        // root and system mounts, a path with no folder, the usb folder and a read-only mount.
        Device.mounts("rootfs / rootfs rw 0 0\n"
                + "a /system ext4 rw 0 0\n"
                + "b " + card + " vfat rw 0 0\n"
                + "c " + new File(root, "extMissing") + " vfat rw 0 0\n"
                + "d " + usb + " vfat rw 0 0\n"
                + "e " + new File(root, "extReadOnly") + " vfat ro 0 0\n");
        new File(root, "extReadOnly").mkdirs();
        manager.scan(null, listener);
        assertEquals(2, manager.volumes.size());
        assertEquals(StorageManager.INTERNAL_STORAGE_KEY, ((StorageVolume) manager.volumes.get(0)).getType());
        assertEquals(card.getCanonicalPath(), ((StorageVolume) manager.volumes.get(1)).getPath());

        // Scanning with the card's canonical path as the argument leaves a single volume.
        manager.scan(card.getCanonicalPath(), listener);
        assertEquals(1, manager.volumes.size());
    }
}
