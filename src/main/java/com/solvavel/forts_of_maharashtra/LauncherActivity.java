/*
 * Builds a launch screen that lists other apps read from a Firebase Realtime Database node, and an
 * enter button that leads to SelectionActivity. Each record added under the crosspromotion node
 * becomes a CrossPromotion and is appended to arrayList, unless its package is already installed.
 * After each append, both views are rebuilt from the whole list: entries whose number is not "0"
 * go, sorted, into the top grid, and entries numbered "0" go into the list below. An interstitial
 * ad loaded in onCreate is shown before navigating or before the exit dialog when it is ready; its
 * close listener then does that step and requests a fresh ad.
 */
package com.solvavel.forts_of_maharashtra;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.firebase.database.ChildEventListener;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.GenericTypeIndicator;
import com.squareup.picasso.Picasso;
import com.solvavel.forts_of_maharashtra.adapter.CrossPromoAdapter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;

public class LauncherActivity extends Activity {
    TextView enter_btn, textView;
    /**
     * Handed to both adapters as the utm_source value in the referrer appended to each store link.
     */
    String UTM = "forts_of_maharashtra_new_ui";
    DatabaseReference databaseReference, newDatabaseReference;
    ChildEventListener childEventListener;
    private ArrayList<CrossPromotion> arrayList = new ArrayList<>();
    ListView listView;
    NetworkConnection ntwConnection;
    private GridView gridView0;
    private Animation animation_btn;
    /**
     * getTop3 and removeTop3 replace temp_top3 and removeTop3ArrayList with a new list on every
     * call, so earlier results handed to adapters are not altered.
     */
    private ArrayList<CrossPromotion> removeTop3ArrayList, temp_top3, sorted_top3,
            arrayList_removed, reverse_arrayList;
    ArrayList<CrossPromotion> temp1 = new ArrayList<>();

    ArrayList<CrossPromotion> arrayList_last3;
    private InterstitialAd interstitial;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cross_promotion);
        interstitial = new InterstitialAd(LauncherActivity.this);
        interstitial.setAdUnitId(getString(R.string.interstitial_id));
        AdRequest adRequest = new AdRequest.Builder().build();
        interstitial.loadAd(adRequest);
        textView = (TextView) findViewById(R.id.text);
        listView = (ListView) findViewById(R.id.list_View);
        ntwConnection = new NetworkConnection(this);
        gridView0 = (GridView) findViewById(R.id.grid_view1);
        animation_btn = AnimationUtils.loadAnimation(this, R.anim.button_scale_anim_main);

        enter_btn = (TextView) findViewById(R.id.enter_btn);

        databaseReference = FirebaseDatabase.getInstance().getReference();
        newDatabaseReference = databaseReference.child("forts_of_maharashtra_db").child("crosspromotion");
        // Asks Firebase to keep this node's local copy synced, so the records can be delivered
        // from the client cache.
        newDatabaseReference.keepSynced(true);
        // onChildAdded fires once for each existing child when the listener attaches, then once
        // for each child added later; changes, removals and moves are not handled, so the list
        // only grows while this activity lives.
        childEventListener = newDatabaseReference.addChildEventListener(new ChildEventListener() {
            @Override
            public void onChildAdded(DataSnapshot dataSnapshot, String s) {

                HashMap<String, Object> hashMap = dataSnapshot.getValue(new GenericTypeIndicator<HashMap<String, Object>>() {
                });
                String appLink = hashMap.get("link").toString();
                // Package name is the text after the last "=", e.g.
                // ".../details?id=com.example.app" gives "com.example.app"; with no "=",
                // lastIndexOf gives -1 and the whole link is used.
                String appLinkSubstring = appLink.substring(appLink.lastIndexOf("=") + 1);

                // Apps already on the device are skipped, so they are never added to arrayList or
                // shown.
                if (isPackageInstalled(appLinkSubstring, getApplicationContext())) {
                    System.out.println("IF CALLED");
                } else {
                    CrossPromotion crossPromotion = new CrossPromotion(hashMap.get("name").toString(),
                            hashMap.get("link").toString(),
                            hashMap.get("img").toString(),
                            hashMap.get("no").toString());

                    // Both adapters are rebuilt from the full list after every add, so N initial
                    // records cause N filter-and-sort passes.
                    arrayList.add(crossPromotion);

                    // setAdapter to listview
                    listView.setAdapter(new CrossPromoAdapter(LauncherActivity.this, removeTop3(arrayList), UTM));
                    // setAdapter to gridview0 (Top3)
                    gridView0.setAdapter(new TopCrossPromoAdapter(LauncherActivity.this, getTop3(arrayList), UTM));
                }
            }

            @Override
            public void onChildChanged(DataSnapshot dataSnapshot, String s) {

            }

            @Override
            public void onChildRemoved(DataSnapshot dataSnapshot) {

            }

            @Override
            public void onChildMoved(DataSnapshot dataSnapshot, String s) {

            }

            @Override
            public void onCancelled(DatabaseError databaseError) {

            }
        });
        enter_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (interstitial.isLoaded()) {
                    interstitial.show();
                } else {
                    Intent intent0 = new Intent(LauncherActivity.this, SelectionActivity.class);
                    startActivity(intent0);
                }
                // onAdClosed navigates because show() above did not; it also loads a new ad so a
                // later press can show one. The back handler replaces this listener, so it is set
                // again on every click.
                interstitial.setAdListener(new AdListener() {
                    @Override
                    public void onAdClosed() {
                        Intent intent0 = new Intent(LauncherActivity.this, SelectionActivity.class);
                        startActivity(intent0);
                        AdRequest adRequest = new AdRequest.Builder().build();
                        interstitial.loadAd(adRequest);
                    }
                });
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Detaches the listener so later database events do not touch this destroyed activity's
        // views.
        newDatabaseReference.removeEventListener(childEventListener);
    }

    // Checks whether the given package is installed
    private boolean isPackageInstalled(String packagename,
                                       Context context) {
        PackageManager pm = context.getPackageManager();
        try {
            // getPackageInfo throws NameNotFoundException for a package that is not installed,
            // which is the only false case here.
            pm.getPackageInfo(packagename, PackageManager.GET_ACTIVITIES);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * Takes a View so it fits the click-handler signature used by layout onClick attributes; it
     * starts MainActivity.
     */
    public void mainActivity(View v) {
        startActivity(new Intent(this, MainActivity.class));
    }

    // getTop3() returns the top CrossPromotion entries sorted by preference number
    public ArrayList<CrossPromotion> getTop3(ArrayList<CrossPromotion> crossPromotionArrayList) {
        temp_top3 = new ArrayList<>();

        for (int i = 0; i < crossPromotionArrayList.size(); i++) {
            if (!crossPromotionArrayList.get(i).preferenceNo.equals("0")) {
                temp_top3.add(new CrossPromotion(crossPromotionArrayList.get(i).name,
                        crossPromotionArrayList.get(i).link,
                        crossPromotionArrayList.get(i).img,
                        crossPromotionArrayList.get(i).preferenceNo));
            }
        }
        Collections.sort(temp_top3, new Comparator<CrossPromotion>() {
            @Override
            public int compare(CrossPromotion crossPromotion, CrossPromotion t1) {
                // Order follows the preference value's own compareTo; for numbers held as text,
                // "10" sorts before "2".
                return crossPromotion.getPreferenceNo().compareTo(t1.getPreferenceNo());
            }
        });

        return temp_top3;
    }

    // removeTop3() is used for other CrossPromotion Listview
    private ArrayList<CrossPromotion> removeTop3(ArrayList<CrossPromotion> crossPromotionArrayList) {
        removeTop3ArrayList = new ArrayList<>();

        for (int i = 0; i < crossPromotionArrayList.size(); i++) {
            if (crossPromotionArrayList.get(i).preferenceNo.equals("0")) {
                removeTop3ArrayList.add(new CrossPromotion(crossPromotionArrayList.get(i).name,
                        crossPromotionArrayList.get(i).link,
                        crossPromotionArrayList.get(i).img,
                        crossPromotionArrayList.get(i).preferenceNo));
            }
        }
        return removeTop3ArrayList;
    }

    // Custom ArrayAdapter for Top3 CrossPromotion
    public class TopCrossPromoAdapter extends ArrayAdapter<CrossPromotion> {
        ArrayList<CrossPromotion> arrayList = new ArrayList<>();
        Activity context;
        private ImageView myImage;
        private TextView myTitle;
        String utm;

        public TopCrossPromoAdapter(Activity context, ArrayList<CrossPromotion> arrayList, String utm) {
            // The same list goes to the superclass, but getCount and getView read the field copy.
            super(context, R.layout.crosspromotion_top_single_row, R.id.textView, arrayList);
            this.context = context;
            this.arrayList = arrayList;
            this.utm = utm;
        }

        @Override
        public int getCount() {
            return arrayList.size();
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // Reuses a recycled row when given one and inflates a new row only when convertView is
            // null.
            if (convertView == null) {
                LayoutInflater inflater = (LayoutInflater) context.getSystemService(LAYOUT_INFLATER_SERVICE);
                convertView = inflater.inflate(R.layout.crosspromotion_top_single_row, parent, false);
            }

            myImage = (ImageView) convertView.findViewById(R.id.frame);
            myTitle = (TextView) convertView.findViewById(R.id.textView);
            // Picasso fetches the image from the img URL in the background and sets it on the view
            // when ready.
            Picasso.with(context).load(arrayList.get(position).img).into(myImage);
            myTitle.setText(arrayList.get(position).name);
            // A new listener is attached on each bind, capturing the current position, so a
            // recycled row opens its current entry's link.
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openAppInPlayStore(context, arrayList.get(position).link, utm);
                }
            });
            return convertView;
        }

        // openAppInPlayStore() for opening Google play Products
        public void openAppInPlayStore(Activity activity, String url, String utm) {
            System.out.println("link " + url + "&referrer=utm_source%3D" + utm);
            // The referrer is joined with "&", which assumes the link already has a query. For
            // example, "...?id=com.example.app" becomes
            // "...?id=com.example.app&referrer=utm_source%3Dforts_of_maharashtra_new_ui", where
            // %3D is an encoded "=".
            Uri uri = Uri.parse(url + "&referrer=utm_source%3D" + utm);
            Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
            // If starting the view intent fails for any reason, such as no app handling the URI,
            // the user sees a short toast instead of a crash.
            try {
                // Adds the new-task flag so the store screen starts in a task of its own.
                goToMarket.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                activity.startActivity(goToMarket);
            } catch (Exception e) {
                Toast.makeText(activity, " Sorry, Not able to open!", Toast.LENGTH_SHORT).show();
            }
        }
    }

    // onBackPressed() for managing back button
    @Override
    public void onBackPressed() {
        // Back never closes the app directly. When an ad is ready it is shown and the dialog waits
        // for onAdClosed; otherwise the dialog appears now, and only its positive button calls
        // finish().
        if (interstitial.isLoaded()) {
            interstitial.show();
        } else {
            new AlertDialog.Builder(LauncherActivity.this)
                    .setIcon(R.mipmap.appicon)
                    .setTitle(R.string.app_name)
                    .setMessage("तुम्हाला अॅप बंद करायचे आहे का ?")
                    .setPositiveButton("हो", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            finish();
                        }
                    })
                    .setNegativeButton("नाही", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                        }
                    })
                    .show();
        }

        // Replaces any listener set by the enter button, so closing an ad after a back press shows
        // the exit dialog instead of opening SelectionActivity, and also queues the next ad.
        interstitial.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                AdRequest adRequest = new AdRequest.Builder().build();
                interstitial.loadAd(adRequest);
                new AlertDialog.Builder(LauncherActivity.this)
                        .setIcon(R.mipmap.appicon)
                        .setTitle(R.string.app_name)
                        .setMessage("तुम्हाला अॅप बंद करायचे आहे का ?")
                        .setPositiveButton("हो", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                finish();
                            }
                        })
                        .setNegativeButton("नाही", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                            }
                        })
                        .show();
            }
        });
    }
}
