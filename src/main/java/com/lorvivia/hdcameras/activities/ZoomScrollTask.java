/*
 * Timer task for zooming with the volume keys. It finds the zoom item in the control panel, shows
 * it and keeps the panel visible the first time only, then steps the zoom by 5, up for volume up
 * and down for any other key.
 */
package com.lorvivia.hdcameras.activities;

import android.view.KeyEvent;

import com.lorvivia.hdcameras.ui.ItemList;
import com.lorvivia.hdcameras.ui.ZoomItem;

import java.util.TimerTask;

class ZoomScrollTask extends TimerTask
{

    Camera camera;
    int keyCode;

    ZoomScrollTask(Camera camera, int keyCode)
    {
        this.camera = camera;
        this.keyCode = keyCode;
    }

    @Override
    public void run()
    {

        ItemList zoomDataList = camera.controlPanel.getItemList();
        ZoomItem zoomItem = null;
        int zoomItemPosition = -1;
        // The loop does not stop at the first match, so the last ZoomItem found is used. Its
        // position is stored as one less than its index.
        for (int i = 0; i < zoomDataList.size(); ++i) {
            if (zoomDataList.get(i) instanceof ZoomItem) {
                zoomItem = (ZoomItem) zoomDataList.get(i);
                zoomItemPosition = i - 1;
            }
        }

        if (!camera.zoomItemShown) {

            camera.controlPanel.getItemList().showItem(zoomItem,
                    zoomItemPosition);
            camera.controlPanel.keepVisible(100000);
            camera.zoomItemShown = true;

        }
        zoomItem.changeValueBy((keyCode == KeyEvent.KEYCODE_VOLUME_UP) ? 5 : -5);
    }
}
