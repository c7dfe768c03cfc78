/*
 * Fills a grid with district names, one text cell per string in the list. New cells are inflated
 * from grid_view_item and tagged with a Holder that keeps their text view. Recycled cells
 * therefore skip the lookup and only have their text replaced.
 */
package com.solvavel.forts_of_maharashtra.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.solvavel.forts_of_maharashtra.R;

import java.util.ArrayList;

public class GridViewAdapter extends BaseAdapter {

    Context context;
    ArrayList<String> district_name;


    public GridViewAdapter(Context context, ArrayList<String> district_name) {

        this.context = context;
        this.district_name = district_name;

    }

    /* view holder class */
    public class Holder {
        /**
         * The text view that receives the district name for the cell's current position.
         */
        TextView districtNameImg;
    }

    @Override
    public int getCount() {

        return district_name.size();

    }

    @Override
    public Object getItem(int i) {
        // Returns the boxed position, not the name, so the name has to be read from district_name
        // by the same index.
        return i;

    }

    @Override
    public long getItemId(int i) {
        return i;
    }




    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        Holder holder = null;

        if (view == null) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            view = inflater.inflate(R.layout.grid_view_item, viewGroup, false);
            // The holder is created only for a new cell and stored as its tag, so it lives as long
            // as the view.
            holder = new Holder();
            holder.districtNameImg = (TextView) view.findViewById(R.id.district_name_image);
            view.setTag(holder);
        }
        else {
            // This relies on every cell having been tagged when it was inflated.
            holder = (Holder) view.getTag();
        }

        holder.districtNameImg.setText(district_name.get(i));

        return view;
    }
}
