package com.solvavel.forts_of_maharashtra;

import android.app.WallpaperManager;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import java.io.IOException;

/**
 * Shows the fort pictures; tapping one sets it as the home and lock screen wallpaper.
 */
public class WallpaperActivity extends AppCompatActivity implements View.OnClickListener {
    /**
     * Matched by index: the picture shown in each view is the one it sets.
     */
    int[] views = {R.id.wallpaper1, R.id.wallpaper2, R.id.wallpaper3, R.id.wallpaper4};
    int[] images = {R.drawable.fort1, R.drawable.fort2, R.drawable.fort3, R.drawable.fort4};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wallpaper);
        for (int i = 0; i < views.length; i++) {
            ImageView imageView = (ImageView) findViewById(views[i]);
            imageView.setImageResource(images[i]);
            imageView.setTag(images[i]);
            imageView.setOnClickListener(this);
        }
    }

    @Override
    public void onClick(View v) {
        try {
            WallpaperManager.getInstance(this).setResource((Integer) v.getTag());
            Toast.makeText(this, R.string.wallpaper_set, Toast.LENGTH_SHORT).show();
        } catch (IOException e) {
            Toast.makeText(this, R.string.wallpaper_not_set, Toast.LENGTH_SHORT).show();
        }
    }
}
