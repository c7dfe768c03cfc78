package com.solvavel.forts_of_maharashtra;

import android.app.Activity;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.solvavel.forts_of_maharashtra.database.DatabaseAccess;
import com.solvavel.forts_of_maharashtra.pojo.Stories;

import java.util.ArrayList;

/**
 * Shows one story of getShivajiKatha(), the one at the "position" extra of the katha list.
 */
public class FullKathaActivity extends Activity {
    DatabaseAccess databaseAccess;
    ArrayList<Stories> list;
    int position;
    private Toolbar toolbar;
    private TextView toolbar_title;
    private TextView txvStory;
    private ImageView kathaImage;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_full_katha);
        position = getIntent().getIntExtra("position", 0);
        databaseAccess = DatabaseAccess.getInstance(this);
        databaseAccess.open();
        // Same query and order as ShivajiKathaListActivity, so the position picks the tapped row.
        list = databaseAccess.getShivajiKatha();
        databaseAccess.close();
        Stories story = list.get(position);

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar_title = (TextView) toolbar.findViewById(R.id.toolbar_title);
        txvStory = (TextView) findViewById(R.id.txt_story);
        kathaImage = (ImageView) findViewById(R.id.katha_image);
        toolbar_title.setText(story.storyTitle);
        txvStory.setText(story.storyText);
        // The image is a drawable named by the row; getIdentifier gives 0, no image, for an unknown name.
        kathaImage.setImageResource(getResources().getIdentifier(story.storyImage, "drawable", getPackageName()));

        // "AppliedTheme" unset gives size 18, "Small" 16, "Large" 26, as on the story pages.
        String applied = Base.preferenceGetString("AppliedTheme", "");
        if (applied.equals("")) {
            txvStory.setTextSize(18);
        } else if (applied.equals("Small")) {
            txvStory.setTextSize(16);
        } else if (applied.equals("Large")) {
            txvStory.setTextSize(26);
        }
    }
}
