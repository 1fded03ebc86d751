package com.lorvivia.hdcameras.ui;

import android.view.View;

import java.util.ArrayList;

/**
 * The items of the control panel.
 */
public class ItemList extends ArrayList<View> {

    /**
     * Makes the item visible in the panel. May be called from any thread.
     */
    public void showItem(View item, int position) {
        item.post(new VisibilitySetter(item, View.VISIBLE));
    }
}
