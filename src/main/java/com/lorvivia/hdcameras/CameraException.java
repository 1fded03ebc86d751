/*
 * Checked exception that only carries a cause, such as a failed camera start.
 */
package com.lorvivia.hdcameras;

public class CameraException extends Exception {

    public CameraException(Throwable cause) {
        super(cause);
    }
}
