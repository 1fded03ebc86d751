/*
 * Gives the display orientation for a camera mounted upside down: each right angle maps to itself
 * plus 180, mod 360, e.g. 90 gives 270. Any other value, such as 45, falls back to the orientation
 * the camera reports.
 */
package com.lorvivia.hdcameras.holder;

public class RotatingCameraHolder extends GingerbreadCameraHolder {

	@Override
	public int getDisplayOrientation(int idx, int degrees) {
		int result;
	    // Compensate for the 180 degrees rotated mount
	    switch (degrees) {
	    	case 0:
	    		result = 180;
	    		break;
	    	case 90:
	    		result = 270;
	    		break;
	    	case 180:
	    		result = 0;
	    		break;
	    	case 270:
	    		result = 90;
	    		break;
	    	default:
	    		result = cameraInfos[idx].orientation;
	 	    	break;
	    }
	    return result;
	}

}
