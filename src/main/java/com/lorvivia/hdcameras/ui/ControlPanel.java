/*
 * Floating panel that stacks settings views in one column. refresh swaps in a new item list and
 * shows the panel. keepVisible shows the panel for a while and posts one shared hider to hide it
 * again. setOrientation rotates the current items.
 */
package com.lorvivia.hdcameras.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

/**
 * Shows the camera's settings, one item under another.
 */
public class ControlPanel extends FrameLayout {

    final LinearLayout column;
    /**
     * refresh keeps the passed list itself, not a copy, so getItemList returns that same list.
     */
    ItemList items = new ItemList();
    /**
     * This is one shared instance, so removeCallbacks can cancel a hide that is still pending.
     */
    final Runnable hider = new VisibilitySetter(this, View.GONE);

    public ControlPanel(Context context, AttributeSet attrs) {
        super(context, attrs);
        column = new LinearLayout(context);
        column.setOrientation(LinearLayout.VERTICAL);
        addView(column);
    }

    public void refresh(ItemList group) {
        items = group;
        column.removeAllViews();
        for (View item : group) {
            // A view can have only one parent, so an item still held by another container is
            // detached first.
            if (item.getParent() != null)
                ((ViewGroup) item.getParent()).removeView(item);
            column.addView(item, new LinearLayout.LayoutParams(
                    LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        }
        // This shows the panel without scheduling a hide.
        setVisibility(View.VISIBLE);
    }

    public ItemList getItemList() {
        return items;
    }

    /**
     * Shows the panel and hides it after ms; a panel already showing stays. May be called from any
     * thread.
     */
    public void keepVisible(int ms) {
        // While the panel is showing, the pending hide is left alone, so repeated calls do not
        // extend the time.
        if (getVisibility() == View.VISIBLE)
            return;
        // Any earlier hide is cancelled first, then the show and the hide are both posted, so the
        // hide runs ms after the show.
        removeCallbacks(hider);
        post(new VisibilitySetter(this, View.VISIBLE));
        postDelayed(hider, ms);
    }

    public void setOrientation(int degrees) {
        // Each item turns by minus degrees, e.g. 90 gives a rotation of -90.
        for (View item : items)
            item.setRotation(-degrees);
    }
}
