/*
 * Does the mount-point part of a storage scan. It adds the sizes of non-excluded mounts to the
 * manager and adds their canonical volumes. It then drops the volume at the excluded path, keeps
 * only volumes classified as internal or external, tags each with that type, and reports through
 * ImageManager.
 */
package com.lorvivia.hdcameras.holder;

import com.lorvivia.hdcameras.CameraStateListener;
import com.lorvivia.hdcameras.ImageManager;

import java.util.Hashtable;
import java.util.Iterator;
import java.util.Locale;

class StorageScanTask implements Runnable {
	final StorageManager manager;
	final String path;
	final CameraStateListener listener;

	StorageScanTask(StorageManager manager, String path, CameraStateListener listener) {
		this.manager = manager;
		this.path = path;
		this.listener = listener;
	}

	@Override
	public void run() {
		Hashtable<String, String> mountPoints = MountPoints.getMountPoints(true);
		// totalSize restarts at 0 on each run; largestSize is not reset here, so it keeps the
		// maximum across runs.
		manager.totalSize = 0L;
		for (String volPath : mountPoints.keySet()) {
			String volPathLow = volPath.toLowerCase(Locale.US);
			// Exclude some types of storage volumes
			if (volPathLow.startsWith("/dev")
					|| volPathLow.indexOf("/system") > -1
					|| volPathLow.indexOf("vendor") > -1
					|| volPathLow.indexOf("/fuse") > -1
			) {
				continue;
			}
			StorageVolume storageVolume = new StorageVolume(volPath);
			if (!storageVolume.isExcluded()) {
				if (storageVolume.getSize() > 0) {
					manager.totalSize += storageVolume.getSize();
					manager.largestSize = Math.max(manager.largestSize, storageVolume.getSize());
				}
				// addIfValid ignores null and volumes already listed.
				manager.addIfValid(storageVolume.getCanonical());
			}
		}

		// Drop the volume at the excluded path.
		if (path != null) {
			// Removal goes through the iterator; removing from the Vector directly while looping
			// would throw ConcurrentModificationException.
			Iterator<StorageVolume> it = manager.volumes.iterator();
			while (it.hasNext()) {
				StorageVolume storageVolume = it.next();
				if (storageVolume.getPath().equals(path)) {
					it.remove();
				}
			}
		}

		// Keep only internal and external volumes and tag them with their type
		Iterator<StorageVolume> it = manager.volumes.iterator();
		while (it.hasNext()) {
			StorageVolume storageVolume = it.next();
			// Example: a volume at "/" is typed "/" and removed, while one named "sdcard" becomes
			// internal once internal storage has been found.
			String volType = manager.getVolumeType(storageVolume);
			if (!(StorageManager.EXTERNAL_STORAGE_KEY.equals(volType))
					&& !(StorageManager.INTERNAL_STORAGE_KEY.equals(volType))) {
				it.remove();
				continue;
			}
			storageVolume.setType(volType);
		}

		// Report the finished scan.
		ImageManager.onVolumesScanned(listener);
	}

}
