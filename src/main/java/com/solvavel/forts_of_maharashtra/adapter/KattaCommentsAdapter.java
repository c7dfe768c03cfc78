/*
 * Lists comments, each row showing the author's picture, the author's name, the comment text and a
 * relative time. Rows are inflated from the layout id given to the constructor and cache their
 * views in a Holder tag. Tapping a row packs the author's name, picture, id and status into a
 * KattaAuthor. That object is serialized to JSON with Gson and passed as the "author" extra to
 * KattaUserProfileActivity.
 */
package com.solvavel.forts_of_maharashtra.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.solvavel.forts_of_maharashtra.KattaUserProfileActivity;
import com.solvavel.forts_of_maharashtra.R;
import com.solvavel.forts_of_maharashtra.pojo.KattaAuthor;
import com.solvavel.forts_of_maharashtra.pojo.KattaComment;
import com.solvavel.forts_of_maharashtra.pojo.KattaUserDetails;

import java.util.ArrayList;

public class KattaCommentsAdapter extends BaseAdapter {

   Activity context;
    ArrayList<KattaComment> commentsList = new ArrayList<>();
    int layoutResourceId;

    // Constructor
    public KattaCommentsAdapter(Activity context, int layoutResourceId, ArrayList<KattaComment> commentsList){
        this.layoutResourceId = layoutResourceId;
        this.context = context;
        this.commentsList = commentsList;
    }

    @Override
    public int getCount() {
        return commentsList.size();
    }

    @Override
    public Object getItem(int position) {
        // getItem and getItemId give null and 0 for every position; comment data is reached only
        // through commentsList.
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
            // Views are looked up once per inflated row; recycled rows reuse them through the tag.
            holder=new Holder();
            holder.userprofile_pic=(ImageView)convertView.findViewById(R.id.comment_author_icon);
            holder.comment_text=(TextView)convertView.findViewById(R.id.comment_text);
            holder.user_name=(TextView)convertView.findViewById(R.id.comment_name);
            holder.comment_time=(TextView)convertView.findViewById(R.id.comment_time);
            convertView.setTag(holder);
        }
        else {

            holder=(Holder)convertView.getTag();
        }
        // comment and author are final because the click listener below captures author, and every
        // bind captures the values for its current position.
        final KattaComment comment=commentsList.get(position);
        final KattaUserDetails author = comment.getAuthor();
        // "no image" marks an author without a profile picture, and such rows show the default one.
        if(!author.getProfile_pic().equals("no image")){
            Glide.with(context).load(author.getProfile_pic())
                    .placeholder(R.drawable.profile_image)
                    .into(holder.userprofile_pic);
        }
        else {
            // The default picture also goes through Glide, so it replaces any earlier Glide
            // request still pending on this recycled image view.
            Glide.with(context).load(R.drawable.profile_image).into(holder.userprofile_pic);
        }
        holder.comment_text.setText(comment.getText());
        holder.user_name.setText(author.getUser_name());
        // The timestamp is turned into text and parsed as milliseconds, e.g. a value two minutes
        // before now shows "2 minutes ago" in English; a value that is not a whole number throws
        // NumberFormatException here.
        holder.comment_time.setText(DateUtils.getRelativeTimeSpanString(Long.parseLong(comment.getTimestamp().toString())).toString());
        //set listener to open user profile
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent_user_profile = new Intent(context,KattaUserProfileActivity.class);
                // Only name, picture, id and status come from the comment author; the remaining
                // three KattaAuthor fields get empty strings.
                KattaAuthor authorj = new KattaAuthor(author.getUser_name(), author.getProfile_pic(), author.getUser_id(), author.getStatus(), "", "", "");
                String author_string = new Gson().toJson(authorj);
                intent_user_profile.putExtra("author", author_string);
                context.startActivity(intent_user_profile);
            }
        });
        return convertView;
    }


    /* view holder class */
    static class Holder {
        ImageView userprofile_pic;
        TextView comment_text;
        TextView user_name;
        TextView comment_time;
    }
}
