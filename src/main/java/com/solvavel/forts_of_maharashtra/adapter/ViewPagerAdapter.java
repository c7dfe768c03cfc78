/*
 * Builds one page per fort for a ViewPager: each page is inflated from view_pager_item, filled
 * from the Fort at that position, and styled from two stored preferences: a text-size theme read
 * through Base and a language mode read through SharedPreferenceManager. The widget fields are
 * overwritten by every instantiateItem call, so they refer only to the page built last; the click
 * listeners instead capture position and read fortlist when tapped. The fort-map button opens
 * FortMapActivity with the map image and fort name. The Google map button opens MapsActivity only
 * if a network is available at that moment.
 */
package com.solvavel.forts_of_maharashtra.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.github.siyamed.shapeimageview.OctogonImageView;
import com.solvavel.forts_of_maharashtra.Base;
import com.solvavel.forts_of_maharashtra.Fort;
import com.solvavel.forts_of_maharashtra.FortMapActivity;
import com.solvavel.forts_of_maharashtra.MapsActivity;
import com.solvavel.forts_of_maharashtra.NetworkConnection;
import com.solvavel.forts_of_maharashtra.R;
import com.solvavel.forts_of_maharashtra.sharedpreference.SharedPreferenceManager;

import java.util.ArrayList;

public class ViewPagerAdapter extends PagerAdapter {
    Context context;
    ArrayList<Fort> fortlist;
    ImageView fortMapBtn, googleMapBtn;
    TextView txvBuiltBy, txvBuiltIn, txvDescription, textviewBuiltIn, textviewBuiltBy;
    OctogonImageView fortImage;
    LinearLayout layout_builtby, layout_builtin;
    SharedPreferenceManager preferenceManager;
    String mode;
    /**
     * Network state sampled once in the constructor; the Google map button queries nc again on
     * each click instead of reading this value.
     */
    Boolean isInternetPresent = false;
    NetworkConnection nc;

    /**
     * fortlist is kept by reference, so getCount and each page reflect what the list holds when
     * the pager asks for them.
     */
    public ViewPagerAdapter(Context appContext, ArrayList<Fort> forts) {
        context = appContext;
        fortlist = forts;
        nc = new NetworkConnection(context);
        isInternetPresent = nc.isNetworkAvailable();
    }

    @Override
    public int getItemPosition(Object object) {
        return super.getItemPosition(object);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // The cast requires the root of view_pager_item to be a RelativeLayout, because
        // instantiateItem returns that root as the page key; destroyItem makes the same cast.
        return view == ((RelativeLayout) object);
    }

    /**
     * Removes the root view that instantiateItem added, using the object it returned as the key.
     */
    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        ((ViewPager) container).removeView((RelativeLayout) object);
    }

    @Override
    public int getCount() {
        // One page per fort; an empty list gives a pager with no pages.
        return fortlist.size();
    }

    /**
     * Every call inflates a fresh layout for one position, so nothing set here carries over from a
     * previously built page.
     */
    @Override
    public Object instantiateItem(ViewGroup container, final int position) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View itemView = inflater.inflate(R.layout.view_pager_item, container, false);
        txvBuiltBy = itemView.findViewById(R.id.text_builtby);
        txvBuiltIn = itemView.findViewById(R.id.text_builtin);
        textviewBuiltBy = itemView.findViewById(R.id.textview_builtby);
        textviewBuiltIn = itemView.findViewById(R.id.textview_builtin);
        fortMapBtn = itemView.findViewById(R.id.fort_map_btn);
        googleMapBtn = itemView.findViewById(R.id.google_map_btn);
        txvDescription = itemView.findViewById(R.id.txt_desc);
        fortImage = itemView.findViewById(R.id.fort_image);
        layout_builtby = itemView.findViewById(R.id.linear_builtby);
        layout_builtin = itemView.findViewById(R.id.linear_builtin);
        preferenceManager = new SharedPreferenceManager(context);
        mode = preferenceManager.getString("mode");
        final String pkgName = context.getPackageName();
        // Resolves the drawable by the name stored in the Fort, so an image value n shows
        // R.drawable.n; getIdentifier returns 0 when no drawable of that name exists.
        int imgid = context.getResources().getIdentifier(fortlist.get(position).getImage(), "drawable", pkgName);
        fortImage.setImageResource(imgid);
        // Text size in sp follows the AppliedTheme preference. Small gives 16, Large gives 26 and
        // an empty value gives 18. Any other non-empty value keeps the sizes set in the layout.
        if (!Base.preferenceGetString("AppliedTheme", "").equals("")) {
            System.out.println("if_in_data");
            if (Base.preferenceGetString("AppliedTheme", "").equals("Small")) {
                txvBuiltBy.setTextSize(16);
                txvBuiltIn.setTextSize(16);
                txvDescription.setTextSize(16);
                textviewBuiltBy.setTextSize(16);
                textviewBuiltIn.setTextSize(16);
            } else {
                if (Base.preferenceGetString("AppliedTheme", "").equals("Large")) {
                    System.out.println("large_in_font");
                    txvBuiltBy.setTextSize(26);
                    txvBuiltIn.setTextSize(26);
                    txvDescription.setTextSize(26);
                    textviewBuiltBy.setTextSize(26);
                    textviewBuiltIn.setTextSize(26);
                }
            }
        } else {
            System.out.println("else_in_data");
            txvBuiltBy.setTextSize(18);
            txvBuiltIn.setTextSize(18);
            txvDescription.setTextSize(18);
            textviewBuiltBy.setTextSize(18);
            textviewBuiltIn.setTextSize(18);
        }
        // Only the label views change with mode; any value other than marathi or english keeps the
        // layout's own label text, and the Fort values below are shown as stored.
        if (mode.equals("marathi")) {
            textviewBuiltBy.setText("\u092c\u093e\u0902\u0927\u0923\u093e\u0931\u094d\u092f\u093e\u091a\u0947 \u0928\u093e\u0935 :");
            textviewBuiltIn.setText("\u0935\u0930\u094d\u0937 :");
        } else if (mode.equals("english")) {
            textviewBuiltBy.setText("Built By :");
            textviewBuiltIn.setText("Built In :");
        }
        txvBuiltBy.setText(fortlist.get(position).getBuilt_by());
        txvBuiltIn.setText(fortlist.get(position).getBuilt_in());
        txvDescription.setText(fortlist.get(position).getDescription());

        // Because the page is freshly inflated, only hiding is needed, never restoring; an empty
        // built-by or built-in string hides that whole row.
        if (fortlist.get(position).getBuilt_by().equals("")) {
            layout_builtby.setVisibility(View.GONE);
        }
        if (fortlist.get(position).getBuilt_in().equals("")) {
            layout_builtin.setVisibility(View.GONE);
        }
        // The fort-map button shows only when the Fort names a map image, since FortMapActivity is
        // launched with that name.
        if (fortlist.get(position).getFort_map_img().equals("")) {
            fortMapBtn.setVisibility(View.GONE);
        } else {
            fortMapBtn.setVisibility(View.VISIBLE);
        }

        fortMapBtn.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent intent = new Intent(context, FortMapActivity.class);
                        intent.putExtra("img_nm", fortlist.get(position).getFort_map_img());
                        intent.putExtra("fort_nm", fortlist.get(position).getFort_name());
                        context.startActivity(intent);
                    }
                });
        googleMapBtn.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Checking at click time instead of reading isInternetPresent means a
                        // connection made after the adapter was built is seen; without one the
                        // settings alert is shown instead of opening the map.
                        if (nc.isNetworkAvailable()) {
                            Intent intent = new Intent(context, MapsActivity.class);
                            intent.putExtra("fort_nm", fortlist.get(position).getFort_name());
                            // mode is read from the field when tapped, so it carries the value
                            // from the most recent instantiateItem call.
                            intent.putExtra("mode", mode);
                            context.startActivity(intent);
                        } else {
                            nc.showSettingsAlert();
                        }
                    }
                });
        //Adds the view to the ViewPager
        ((ViewPager) container).addView(itemView);

        // The inflated root is both the child added to the pager and the key passed back to
        // isViewFromObject and destroyItem.
        return itemView;
    }
}
