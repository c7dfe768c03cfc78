/*
 * Lists users, each row showing a name, a status and a center-cropped profile picture. Rows are
 * inflated from the layout id given to the constructor and keep their three views in a Holder tag,
 * so recycled rows are only rebound. A profile picture value of "no image" loads the bundled
 * default picture instead of a stored address. No click handling is set by this adapter.
 */
package com.solvavel.forts_of_maharashtra.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.solvavel.forts_of_maharashtra.R;
import com.solvavel.forts_of_maharashtra.pojo.KattaAuthor;

import java.util.ArrayList;

public class KattaFollowFollowingAdapter extends BaseAdapter {

    Activity context;
    ArrayList<KattaAuthor> authorsList = new ArrayList<>();
    /**
     * The layout must contain the user_name, user_status and user_profile_pic views, or the
     * lookups return null and binding fails.
     */
    int layoutResourceId;
    // Constructor
    public KattaFollowFollowingAdapter(Activity context, int layoutResourceId, ArrayList<KattaAuthor> authorsList){
        this.layoutResourceId = layoutResourceId;
        this.context = context;
        this.authorsList = authorsList;
    }

    @Override
    public int getCount() {
        return authorsList.size();
    }

    @Override
    public Object getItem(int position) {
        // getItem and getItemId give null and 0 for every position; the author data is reached
        // only through authorsList.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        Holder holder=null;

        if(convertView==null){
            LayoutInflater inflater=(LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView=inflater.inflate(layoutResourceId, parent,false);
            holder=new Holder();
            holder.user_name=(TextView)convertView.findViewById(R.id.user_name);
            holder.user_status=(TextView)convertView.findViewById(R.id.user_status);
            holder.user_profile_pic=(ImageView)convertView.findViewById(R.id.user_profile_pic);
            convertView.setTag(holder);
        }
        else {

            holder=(Holder)convertView.getTag();
        }
        // Each bind reads the author at the current position, so recycled rows always show fresh
        // text.
        KattaAuthor author=authorsList.get(position);
        holder.user_name.setText(author.getUser_name());
        holder.user_status.setText(author.getStatus());
        // The picture value must not be null, since equals is called on it; both branches go
        // through Glide, so any earlier request on a recycled image view is replaced.
        if(!author.getProfile_pic().equals("no image"))
            Glide.with(context).load(author.getProfile_pic()).centerCrop().into(holder.user_profile_pic);
        else
            Glide.with(context).load(R.drawable.profile_image).centerCrop().into(holder.user_profile_pic);
        return convertView;
    }


    /* view holder class */
    static class Holder {
        TextView user_name;
        TextView user_status;
        ImageView user_profile_pic;
    }
}
