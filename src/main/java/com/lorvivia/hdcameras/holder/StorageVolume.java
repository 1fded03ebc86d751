/*
 * Describes one directory for pictures and answers questions about it: its name, its size, whether
 * it can be read, whether it can be removed and whether it lies under a system path. A volume is
 * built from a path, from the primary external storage or from the SECONDARY_STORAGE variable.
 * Equality and hashing use the path alone, and getId relies on this when it looks the volume up in
 * the storage manager's list.
 */
package com.lorvivia.hdcameras.holder;

import android.os.Environment;

import java.io.File;
import java.io.IOException;

/**
 * A storage volume: a mounted directory that pictures may be written to.
 */
public class StorageVolume {

    /**
     * These are system areas; a path equal to one of them or below one counts as excluded.
     */
    private static final String[] EXCLUDED = {"/proc", "/sys", "/data", "/cache", "/acct",
            "/mnt/asec", "/mnt/obb", "/mnt/secure"};

    private final String path;
    /**
     * Starts as true; within this class only getInternalStorage sets it to false, and getCanonical
     * carries it over.
     */
    private boolean removable = true;
    /**
     * This class never sets it; it stays null until setType is called.
     */
    private String type;

    public StorageVolume(String path) {
        this.path = path;
    }

    /**
     * The primary external-storage directory, which is not removable.
     */
    public static StorageVolume getInternalStorage() {
        StorageVolume volume = new StorageVolume(Environment.getExternalStorageDirectory().getPath());
        volume.removable = false;
        return volume;
    }

    /**
     * The first removable card that the device names in SECONDARY_STORAGE, or null.
     */
    public static StorageVolume getRemovableStorage(boolean canonical) {
        String paths = System.getenv("SECONDARY_STORAGE");
        // An unset or empty variable means there is no removable card, so null is returned.
        if (paths == null || paths.length() == 0)
            return null;
        // The variable holds a colon-separated list and only its first entry is used, e.g.
        // "/storage/sdcard1:/storage/usb" gives /storage/sdcard1.
        StorageVolume volume = new StorageVolume(paths.split(":")[0]);
        return canonical ? volume.getCanonical() : volume;
    }

    public String getPath() {
        return path;
    }

    public String getName() {
        // The last path segment, e.g. /storage/sdcard1 gives sdcard1.
        return new File(path).getName();
    }

    /**
     * The order in which the last scan found this volume, or -1.
     */
    public int getId() {
        // indexOf goes through equals, so any instance with the same path is found.
        return StorageManager.getInstance().volumes.indexOf(this);
    }

    public boolean isRemovable() {
        return removable;
    }

    public long getTotalSpace() {
        // Gives 0 when the path does not exist.
        return new File(path).getTotalSpace();
    }

    public long getSize() {
        return getTotalSpace();
    }

    public boolean isUsable() {
        File dir = new File(path);
        // isDirectory already implies the directory exists; one that cannot be read counts as
        // unusable.
        return dir.isDirectory() && dir.canRead();
    }

    public boolean isExcluded() {
        for (String excluded : EXCLUDED) {
            // The added slash stops /datafoo from matching /data, while /data/media still matches.
            if (path.equals(excluded) || path.startsWith(excluded + "/"))
                return true;
        }
        return false;
    }

    public StorageVolume getCanonical() {
        try {
            // This resolves symbolic links and dot segments; if that throws, the volume itself is
            // returned unchanged.
            StorageVolume volume = new StorageVolume(new File(path).getCanonicalPath());
            volume.removable = removable;
            return volume;
        } catch (IOException e) {
            return this;
        }
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof StorageVolume && path.equals(((StorageVolume) o).path);
    }

    @Override
    public int hashCode() {
        return path.hashCode();
    }
}
