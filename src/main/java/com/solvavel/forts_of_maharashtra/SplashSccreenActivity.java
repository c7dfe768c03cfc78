/*
 * Shows a splash screen that fills a progress bar on a timer and then opens the launcher screen.
 * onCreate initializes the mobile ads SDK and starts a worker thread. That thread raises the
 * progress by 20 each second and posts every update through a Handler to the UI thread. Once the
 * status reaches 100 it waits a further 300 ms, starts LauncherActivity and finishes the splash.
 */
package com.solvavel.forts_of_maharashtra;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.widget.ProgressBar;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;

public class SplashSccreenActivity extends AppCompatActivity {
    InterstitialAd interstitial;
    ProgressBar progressBar;
    int progressBarValue = 0;
    int progressBarStatus;
    /**
     * Created while the activity is being built on the main thread, so the Runnables posted to it
     * run there, where the progress bar may be changed.
     */
    Handler progressBarHandler = new Handler();
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash_sccreen);
        MobileAds.initialize(this, getString(R.string.app_id));

        //Progress Bar
        progressBar=(ProgressBar)findViewById(R.id.progressBar);
        progressBar.setProgress(progressBarValue);
        progressBar.setMax(100);
        progressBarStatus=0;

        new Thread(new Runnable() {
            @Override
            public void run() {
                // Five passes set the status to 20, 40, 60, 80 and 100, each followed by a
                // one-second sleep, so the launch comes about 5.3 seconds after onCreate.
                while(progressBarStatus<100){
                    progressBarStatus+=20;
                    try {
                        Thread.sleep(1000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    progressBarHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            // The field is read when this Runnable runs, so it may already show a
                            // later value than the one that was current when it was posted.
                            progressBar.setProgress(progressBarStatus);
                        }
                    });
                }
                // The loop exits only once the status reaches 100. finish() keeps the splash
                // screen out of the back stack. A splash left with Back, or destroyed by a
                // rotation (whose new splash runs its own thread), opens nothing.
                if(progressBarStatus>=100){
                    try {
                        Thread.sleep(300);
                        if (isFinishing() || isDestroyed()) {
                            return;
                        }
                        Intent intent = new Intent(getBaseContext(),LauncherActivity.class);
                        startActivity(intent);
                        finish();
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }

                }
            }
        }).start();
    }
}
