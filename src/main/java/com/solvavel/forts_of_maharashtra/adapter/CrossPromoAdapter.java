/*
 * Shows a list of promoted apps, one row per CrossPromotion item, with the item's image loaded by
 * Picasso and its name as the title. Tapping a row adds a referrer query part carrying the utm
 * value given at construction to the item's link. It then opens the result with an ACTION_VIEW
 * intent, and shows a short toast instead if that fails.
 */
package com.solvavel.forts_of_maharashtra.adapter;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.squareup.picasso.Picasso;
import com.solvavel.forts_of_maharashtra.CrossPromotion;
import com.solvavel.forts_of_maharashtra.R;

import java.util.ArrayList;

public class CrossPromoAdapter extends ArrayAdapter<CrossPromotion> {

    Activity context;
    /**
     * The constructor replaces this empty list with the caller's list, and the row count and every
     * bound row read from that list.
     */
    ArrayList<CrossPromotion> arrayList = new ArrayList<>();
    String utm;

    /**
     * myTitle and myImage hold only the views of the row bound most recently; each getView call
     * overwrites them before use.
     */
    private TextView myTitle;
    private ImageView myImage;

    public CrossPromoAdapter(Activity context, ArrayList<CrossPromotion> arrayList,String utm) {
        super(context, R.layout.crosspromotion_single_row, R.id.textView, arrayList);
        this.context = context;
        this.arrayList = arrayList;
        this.utm = utm;

    }

    @Override
    public int getCount() {
        // The count comes from the stored list, which is the same list handed to the superclass.
        return arrayList.size();

    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        View row = convertView;

        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
            row = inflater.inflate(R.layout.crosspromotion_single_row, parent, false);
        }

        myImage = (ImageView) row.findViewById(R.id.frame);
        myTitle = (TextView) row.findViewById(R.id.textView);

        // Picasso loads the image asynchronously into the row's image view, keyed by the item at
        // this position.
        Picasso.with(context).load(arrayList.get(position).img).into(myImage);
        myTitle.setText(arrayList.get(position).name);

        // The listener is set again on every bind, so a recycled row opens the link of its current
        // position, not the one it showed before.
        row.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openAppInPlayStore(context, arrayList.get(position).link, utm);
            }
        });


        return row;
    }

    public void openAppInPlayStore(Activity context, String url,String utm_source) {
        System.out.println("link " + url + "&referrer=utm_source%3D"+utm_source);
        // The referrer part starts with "&", so the link is expected to carry a query string
        // already; e.g. "…?id=app" with utm "abc" gives "…?id=app&referrer=utm_source%3Dabc",
        // where %3D is an encoded "=".
        Uri uri = Uri.parse(url + "&referrer=utm_source%3D"+utm_source);
        Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
        try {
            goToMarket.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(goToMarket);
        } catch (Exception e) {
            Toast.makeText(context, " Sorry, Not able to open!", Toast.LENGTH_SHORT).show();
        }
    }
}
