/*
 * List adapter that draws each entry of a list of HashMaps as a row with an icon and a label. It
 * reuses recycled row views through a holder kept in each view's tag.
 */
package com.lorvivia.hdcameras.activities;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import com.lorvivia.hdcameras.R;

import java.util.ArrayList;
import java.util.HashMap;

class AppListAdapter extends ArrayAdapter
{

    final Camera camera;
    private ArrayList items;
    private Activity activity;

    public AppListAdapter(Camera camera, Activity activity,
                          int textViewResourceId, ArrayList items)
    {
        super(activity, textViewResourceId, items);
        this.camera = camera;
        this.items = items;
        this.activity = activity;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        // A recycled row gets its holder back from the tag, which avoids repeating the view
        // lookups. A new row is inflated and tagged only once.
        View view = convertView;
        CameraListItemHolder holder;
        if (view == null) {
            LayoutInflater inflater =
                    (LayoutInflater) activity
                            .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            view = inflater.inflate(R.layout.app_list_item, null);
            holder = new CameraListItemHolder(this);
            holder.image = view.findViewById(R.id.list_image);
            holder.label = view.findViewById(R.id.text);
            view.setTag(holder);
        } else {
            holder = (CameraListItemHolder) view.getTag();
        }

        // Each item is cast to a HashMap holding a Drawable under "drawable" and a String under
        // "text". A null entry leaves whatever image and text the recycled row already showed.
        HashMap item =
                (HashMap) items.get(position);
        if (item != null) {
            holder.image
                    .setImageDrawable((Drawable) item.get("drawable"));

            holder.label.setText((String) item.get("text"));
        }
        return view;
    }
}
