/*
 * Binds promoted-app rows from three parallel string lists. Each bind puts the name into the title
 * view and has Picasso load the image address into the image view. It also starts the scale
 * animation from R.anim.button_scale_anim_main on that image. The link list is public and this
 * adapter never reads it, so click handling is left to whoever holds the adapter.
 */
package com.solvavel.forts_of_maharashtra.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.solvavel.forts_of_maharashtra.R;

import java.util.ArrayList;

/**
 * app_name, app_link and img_link are parallel lists indexed by position. The row count comes from
 * app_name, so the other two lists must be at least that long.
 */
public class CrossPromotionAdapter extends ArrayAdapter<String> {
    Context context;
    ArrayList<String> app_name = new ArrayList<>();
    public ArrayList<String> app_link = new ArrayList<>();
    ArrayList<String> img_link = new ArrayList<>();
    /**
     * Loaded once in the constructor and reused for every row, rather than loaded again on each
     * bind.
     */
    final Animation animation_btn;

    public CrossPromotionAdapter(Context context, ArrayList<String> app_name, ArrayList<String> app_link, ArrayList<String> img_link) {
        // The superclass gets app_name, so ArrayAdapter's count and items come from that list
        // alone.
        super(context, R.layout.crosspromotion_single_row, R.id.textView, app_name);
        this.context = context;
        this.app_name = app_name;
        this.app_link = app_link;
        this.img_link = img_link;
        this.animation_btn = AnimationUtils.loadAnimation(context, R.anim.button_scale_anim_main);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        View row = convertView;

        // A recycled row keeps its inflated layout; only a missing row is inflated here.
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            row = inflater.inflate(R.layout.crosspromotion_single_row, parent, false);
        }
        // With no holder, both views are looked up again on every bind.
        ImageView myImage = (ImageView) row.findViewById(R.id.frame);
        TextView myTitle = (TextView) row.findViewById(R.id.textView);

        Picasso.with(context).load(img_link.get(position)).into(myImage);
        // The animation starts on each bind, so it replays whenever a row scrolls back into view.
        myImage.startAnimation(animation_btn);
        myTitle.setText(app_name.get(position));

        return row;
    }
}
