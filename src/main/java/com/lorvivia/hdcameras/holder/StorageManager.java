package com.lorvivia.hdcameras.holder;

import android.os.Build;

import com.lorvivia.hdcameras.CameraStateListener;

import java.util.List;
import java.util.Vector;

/**
 * Keeps track of the storage volumes found on the device and their sizes.
 */
public class StorageManager {
	/**
	 * Raw list of StorageVolume. A Vector makes each single add or remove synchronized, but
	 * iterating over it is not.
	 */
	@SuppressWarnings("rawtypes")
	public final List volumes = new Vector();

	private static StorageManager instance;

	private Boolean firstScan = true;
	public static String EXTERNAL_STORAGE_KEY = "__external_storage";
	public static String INTERNAL_STORAGE_KEY = "__internal_storage";

	private Boolean foundInternal = false;
	private Boolean foundExternal = false;

	Long totalSize = 0L;
	Long largestSize = 0L;

	public synchronized static StorageManager getInstance() {
		if (instance == null) {
			instance = new StorageManager();
		}
		return instance;
	}

	/**
	 * Removes all volumes.
	 */
	private void clearVolumes() {
		volumes.clear();
	}

	/**
	 * Rebuilds the list: internal and removable storage first, then the mount-point scan. The
	 * first scan runs on a new thread but is joined, so every call blocks until it finishes.
	 * foundInternal and foundExternal are never cleared.
	 */
	final synchronized void scan(String pathToExclude, CameraStateListener listener) {
		clearVolumes();

		// Phone internal storage
		if (addIfValid(StorageVolume.getInternalStorage()))
			foundInternal = true;

		// Removable sd-card
		if (addIfValid(StorageVolume.getRemovableStorage(false)))
			foundExternal = true;

		Runnable scanJob = new StorageScanTask(this, pathToExclude, listener);

		if (firstScan) {
			Thread scanThread = new Thread(scanJob);
			scanThread.start();
			try {
				scanThread.join();
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		} else {
			scanJob.run();
		}
		if (firstScan) {
			firstScan = false;
		}
	}

	/**
	 * Add a volume if it is valid.
	 * 
	 * @return True if the volume was added.
	 */
	final boolean addIfValid(StorageVolume v) {
		boolean added = false;
		// A volume is added only when isValid is false for it (not yet listed, or no path) and it
		// is usable. A removable volume must also report more than zero total space.
		if (v == null)
			return false;
		// If the volume is not known yet and is usable, add it
		if (!isValid(v) && (!v.isRemovable() || v.getTotalSpace() > 0)
				&& v.isUsable()) {
			// Actually add it
			addVolume(v);

			added = true;
		}
		return added;
	}

	/**
	 * Add a certain storage volume.
	 */
	public void addVolume(StorageVolume v) {
		if (!volumes.contains(v)) {
			volumes.add(v);
		}
	}

	/**
	 * Scans the storage volumes on a background thread.
	 */
	public void scanAsync(String pathToExclude, CameraStateListener listener) {
		new Thread(new StorageScanStarter(this, pathToExclude, listener)).start();
	}

	public boolean isValid(StorageVolume volume) {
		boolean result = true;
		if (volume != null) {
			if (volume.getPath() == null)
				result = false; // must have a set directory
			else {
				if (!volumes.contains(volume))
					result = false; // must be associated with this storage
										// manager
			}
		}
		return result;
	}

	public String getVolumeType(StorageVolume v) {
		String result;
		int volId = v.getId();

		// Volumes with an id above 4 keep their name as the type, so the scan's type filter drops
		// them.
		if (volId > 4)
			return v.getName();

		String volPath = v.getPath().toLowerCase();
		String volName = v.getName().toLowerCase();

		// Order matters: "ext" and "sdcard1" are tested before the plain "sdcard" match. That
		// plain match counts as internal only after an internal volume has been found.
		if (volPath.equals("/")) {
			result = "/";
		} else if (volName.indexOf("ext") > -1 || volName.equals("sdcard1")) {
			result = EXTERNAL_STORAGE_KEY;
		} else if (Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN
				&& volPath.equals("/storage/emulated/0")) {
			result = INTERNAL_STORAGE_KEY; // emulated/0 on newer Android versions
		} else if (volName.indexOf("sdcard") > -1) {
			if (foundInternal) {
				result = INTERNAL_STORAGE_KEY;
			} else {
				result = EXTERNAL_STORAGE_KEY;
			}
		} else {
			result = v.getName();
		}
		return result;
	}
}
