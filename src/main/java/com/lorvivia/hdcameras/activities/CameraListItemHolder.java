/*
 * Keeps the image and label views of one list row together with the AppListAdapter that created
 * it.
 */
package com.lorvivia.hdcameras.activities;

import android.widget.ImageView;
import android.widget.TextView;

class CameraListItemHolder {
	public ImageView image;
	public TextView label;

	final AppListAdapter owner;
	
	CameraListItemHolder(AppListAdapter owner){
		this.owner = owner;
	}
	
}
