/*
 * Home menu with six buttons that each open a section, plus a banner ad and an interstitial
 * offered on every third click. Every click passes through onClick, which counts clicks. On the
 * third click it shows the ad if loaded and opens the target from onAdClosed; otherwise it calls
 * openScreen at once. openScreen logs a Flurry event and starts the matching activity. The two
 * language buttons first store "mode" in shared preferences, then open DistrictActivity.
 */
package com.solvavel.forts_of_maharashtra;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.flurry.android.FlurryAgent;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.solvavel.forts_of_maharashtra.sharedpreference.SharedPreferenceManager;

public class MainActivity extends AppCompatActivity implements View.OnClickListener {
    private TextView txvEnglish, txvMarathi, txvShivajiStory, txvSambhajiStory;
    TextView powadeBtn;
    Toolbar toolbar;
    TextView toolbar_title;
    SharedPreferenceManager preferenceManager;
    private AdView mAdView;
    private ImageView setWallpaperBtn;
    /**
     * Clicks since the last ad attempt; it cycles 1, 2, 3 and then resets to 0.
     */
    private int count;
    private InterstitialAd interstitial;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        mAdView = (AdView) findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);
        interstitial = new InterstitialAd(MainActivity.this);
        interstitial.setAdUnitId(getString(R.string.interstitial_id));
        AdRequest adRequest1 = new AdRequest.Builder().build();
        interstitial.loadAd(adRequest1);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar_title = (TextView) toolbar.findViewById(R.id.toolbar_title);
        toolbar_title.setText("महाराष्ट्रातील किल्ले");

        preferenceManager = new SharedPreferenceManager(MainActivity.this);
        txvEnglish = (TextView) findViewById(R.id.textview_english);
        txvMarathi = (TextView) findViewById(R.id.textview_marathi);
        txvShivajiStory = (TextView) findViewById(R.id.textview_shivaji_stories);
        txvSambhajiStory = (TextView) findViewById(R.id.textview_sambhaji_stories);
        setWallpaperBtn = (ImageView) findViewById(R.id.wallpaper_btn);
        powadeBtn = (TextView) findViewById(R.id.powade_btn);

        txvEnglish.setOnClickListener(this);
        txvMarathi.setOnClickListener(this);
        txvShivajiStory.setOnClickListener(this);
        txvSambhajiStory.setOnClickListener(this);
        setWallpaperBtn.setOnClickListener(this);
        powadeBtn.setOnClickListener(this);
    }

    @Override
    public void onClick(final View v) {
        count++;
        // For example, the first two clicks open screens directly; the third resets count to 0 and
        // goes through the ad path.
        if (count == 3) {
            count = 0;
            if (interstitial.isLoaded()) {
                interstitial.show();
            } else {
                openScreen(v);
            }
            // Set on each third click and captures v, so closing the ad opens the screen for the
            // click that showed it and loads the next ad.
            interstitial.setAdListener(new AdListener() {
                @Override
                public void onAdClosed() {
                    openScreen(v);
                    AdRequest adRequest = new AdRequest.Builder().build();
                    interstitial.loadAd(adRequest);
                }
            });
        } else {
            openScreen(v);
        }
    }

    private void openScreen(View v) {
        if (v.getId() == R.id.textview_english) {
            FlurryAgent.logEvent(getResources().getString(R.string.english_click));
            // The chosen language is saved under "mode" before DistrictActivity starts.
            preferenceManager.setString("mode", "english");
            startActivity(new Intent(this, DistrictActivity.class));
        } else if (v.getId() == R.id.textview_marathi) {
            FlurryAgent.logEvent(getResources().getString(R.string.marathi_click));
            preferenceManager.setString("mode", "marathi");
            startActivity(new Intent(this, DistrictActivity.class));
        } else if (v.getId() == R.id.textview_shivaji_stories) {
            FlurryAgent.logEvent(getResources().getString(R.string.shivaji_click));
            startActivity(new Intent(this, ShivajiStoriesActivity.class));
        } else if (v.getId() == R.id.textview_sambhaji_stories) {
            FlurryAgent.logEvent(getResources().getString(R.string.sambhaji_click));
            Intent intent = new Intent(this, ShivajiStoriesListActivity.class);
            // Reuses the stories list screen, passing a fixed Marathi category text in the
            // "category" extra.
            intent.putExtra("category", "संभाजी महाराज");
            startActivity(intent);
        } else if (v == setWallpaperBtn) {
            FlurryAgent.logEvent(getResources().getString(R.string.wallpaper_click));
            startActivity(new Intent(this, WallpaperActivity.class));
        } else {
            FlurryAgent.logEvent(getResources().getString(R.string.powade_click));
            startActivity(new Intent(this, PowadeActivity.class));
        }
    }
}
