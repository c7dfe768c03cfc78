/*
 * Shows a menu of five text items and opens a list or story screen for the one tapped, while every
 * third tap first tries to show an interstitial ad. The first four items are labelled from
 * categories read from the database in onCreate. onClick counts taps and either navigates at once
 * or defers navigation until the ad closes. openScreen picks the destination by which view was
 * tapped. The category list, the tap counter and the single interstitial instance are shared by
 * these methods.
 */
package com.solvavel.forts_of_maharashtra;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.solvavel.forts_of_maharashtra.database.DatabaseAccess;
import com.solvavel.forts_of_maharashtra.pojo.Stories;

import java.util.ArrayList;

public class ShivajiStoriesActivity extends Activity implements View.OnClickListener{

    DatabaseAccess databaseAccess;
    ArrayList<String> category;
    TextView txv1,txv2,txv3,txv4,txv5;
    private Toolbar toolbar;
    private TextView toolbar_title;
    public ArrayList<Stories> storiesArrayList = new ArrayList<Stories>();
    private InterstitialAd interstitial;
    /**
     * Taps since the last ad attempt; onClick resets it to 0 on the third tap.
     */
    private int count;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.shivaji_stories_fragment);
        // The ad starts loading here so that it may be ready by the third tap; later loads happen
        // only after an ad closes.
        interstitial = new InterstitialAd(this);
        // Set the adUnitId
        interstitial.setAdUnitId(getString(R.string.interstitial_id));

        AdRequest adRequest = new AdRequest.Builder().build();

        interstitial.loadAd(adRequest);

        category=new ArrayList<String>();
        databaseAccess = DatabaseAccess.getInstance(this);
        databaseAccess.open();
        // The query must return at least four categories, because indices 0 to 3 are read below
        // and get would throw IndexOutOfBoundsException on a shorter list.
        category=databaseAccess.getShivajiStoryCategory();
        databaseAccess.close();
        toolbar = (Toolbar)findViewById(R.id.toolbar);
        toolbar_title = (TextView)toolbar.findViewById(R.id.toolbar_title);
        toolbar_title.setText("शिवाजी महाराज");
        txv1=(TextView)findViewById(R.id.text1);
        txv2=(TextView)findViewById(R.id.text2);
        txv3=(TextView)findViewById(R.id.text3);
        txv4=(TextView)findViewById(R.id.text4);
        // txv5 keeps its layout text and is the one item not tied to a category.
        txv5=(TextView)findViewById(R.id.text5);
        txv1.setText(category.get(0));
        txv2.setText(category.get(1));
        txv3.setText(category.get(2));
        txv4.setText(category.get(3));
        txv1.setOnClickListener(this);
        txv2.setOnClickListener(this);
        txv3.setOnClickListener(this);
        txv4.setOnClickListener(this);
        txv5.setOnClickListener(this);
    }
    @Override
    public void onClick(final View v) {
        count++;
        System.out.println("count in shivaji stories :::: "+count);
        // Example: taps one and two open their screens directly, and tap three resets count to 0
        // and shows the ad if it has loaded, else opens the screen at once.
        if(count==3){
            count=0;
            if (interstitial.isLoaded()) {
                interstitial.show();
            }
            else{
                openScreen(v);
            }
            // Each new listener replaces the earlier one, so onAdClosed opens the screen for the
            // view of the latest third tap and then starts loading the next ad.
            interstitial.setAdListener(new AdListener() {
                @Override
                public void onAdClosed() {
                    openScreen(v);
                    AdRequest adRequest = new AdRequest.Builder().build();
                    interstitial.loadAd(adRequest);

                }
            });
        }
        else{
            openScreen(v);
        }

    }
    /**
     * Matches the tapped view by identity: txv1, txv2 and txv4 open the story list for their
     * category, txv3 opens the paged reader, and any other view opens the katha list.
     */
    private void openScreen(View v){
        if(v==txv1){
            Intent intent=new Intent(ShivajiStoriesActivity.this,ShivajiStoriesListActivity.class);
            intent.putExtra("category",category.get(0));
            startActivity(intent);
        }
        else if(v==txv2){
            Intent intent=new Intent(ShivajiStoriesActivity.this,ShivajiStoriesListActivity.class);
            intent.putExtra("category",category.get(1));
            startActivity(intent);
        }
        else  if(v==txv3){
            Intent intent=new Intent(ShivajiStoriesActivity.this,StoryDataActivity.class);
            // The third category goes straight to the reader starting at page 0 instead of a list.
            intent.putExtra("position",0);
            intent.putExtra("category",category.get(2));
            startActivity(intent);
        }
        else if(v==txv4){
            Intent intent=new Intent(ShivajiStoriesActivity.this,ShivajiStoriesListActivity.class);
            intent.putExtra("category",category.get(3));
            startActivity(intent);
        }
        else{
            Intent intent=new Intent(ShivajiStoriesActivity.this,ShivajiKathaListActivity.class);
            startActivity(intent);
        }
    }

}
