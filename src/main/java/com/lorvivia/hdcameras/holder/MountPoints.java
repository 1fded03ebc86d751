package com.lorvivia.hdcameras.holder;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.util.Arrays;
import java.util.Hashtable;

/**
 * Reads the mount table.
 */
public class MountPoints {

    /**
     * The mount table read by getMountPoints.
     */
    public static String mountsFile = "/proc/mounts";

    /**
     * Mount-point path to device, one entry per line of the table ("device path type options
     * ..."). With writableOnly, read-only mounts are left out.
     */
    public static Hashtable<String, String> getMountPoints(boolean writableOnly) {
        Hashtable<String, String> mounts = new Hashtable<String, String>();
        try (BufferedReader reader = new BufferedReader(new FileReader(mountsFile))) {
            String line;
            while ((line = reader.readLine()) != null) {
                String[] fields = line.trim().split("\\s+");
                if (fields.length < 4)
                    continue;
                if (writableOnly && !Arrays.asList(fields[3].split(",")).contains("rw"))
                    continue;
                mounts.put(fields[1], fields[0]);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return mounts;
    }
}
