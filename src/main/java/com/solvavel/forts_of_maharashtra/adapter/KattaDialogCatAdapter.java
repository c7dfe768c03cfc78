/*
 * Shows subcategory names as rounded buttons, each marked selected or not by a parallel int array
 * named state, where 1 picks the selected background and 0 the white one. Each position is
 * declared its own view type, so the list hands a recycled row back only to the same position.
 * That is why the name is set just once, when the row is inflated. The state array is kept by
 * reference, so changes the caller makes to its entries show on the next bind.
 */
package com.solvavel.forts_of_maharashtra.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.solvavel.forts_of_maharashtra.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class KattaDialogCatAdapter extends BaseAdapter {

    Activity context;
    List<HashMap<String, Object>> listHashMapSubCategories = new ArrayList<>();
    int layoutResourceId;
    Animation animation;
    /**
     * The array must be at least as long as the list; a value other than 0 or 1 leaves the row's
     * previous background in place.
     */
    int[] state;

    // Constructor
    public KattaDialogCatAdapter(Activity context, int layoutResourceId, List<HashMap<String, Object>> listHashMapSubCategories, int[] state){
        this.layoutResourceId = layoutResourceId;
        this.context = context;
        this.listHashMapSubCategories = listHashMapSubCategories;
        this.state = state;
    }

    @Override
    public int getCount() {
        return listHashMapSubCategories.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public int getViewTypeCount() {

        // One view type per item keeps rows from moving between positions, at the cost of a
        // separate recycle pool for each.
        return getCount();
    }

    @Override
    public int getItemViewType(int position) {

        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        Holder holder=null;
        if(convertView==null){
            LayoutInflater inflater=(LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView=inflater.inflate(layoutResourceId, parent,false);
            holder=new Holder();
            holder.txt = (TextView)convertView.findViewById(R.id.text_sub_cat);
            // The name is set only here, which is enough because a row is only ever reused for its
            // own position; a map without a "name" entry throws NullPointerException.
            holder.txt.setText(listHashMapSubCategories.get(position).get("name").toString());
            convertView.setTag(holder);
        }
        else {

            holder=(Holder)convertView.getTag();
        }
        if (state[position] == 1){
        holder.txt.setBackgroundResource(R.drawable.btn_bg_rounded_selected);
            // Setting a background can replace the view's padding with the drawable's own, so the
            // padding is set again after it.
            holder.txt.setPadding(25,10,25,10);
            }
        if (state[position] == 0){
            holder.txt.setBackgroundResource(R.drawable.btn_bg_rounded_white);
            holder.txt.setPadding(25,10,25,10);
        }

        return convertView;

    }

    /* view holder class */
    static class Holder {
        TextView txt;
    }
}
