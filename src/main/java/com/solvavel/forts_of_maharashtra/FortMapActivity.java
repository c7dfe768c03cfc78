/*
 * Shows one fort's map image with pinch zoom, titled with the fort name. The drawable name and the
 * title both come from the Intent extras "img_nm" and "fort_nm".
 */
package com.solvavel.forts_of_maharashtra;

import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.solvavel.forts_of_maharashtra.database.DatabaseAccess;
import com.solvavel.forts_of_maharashtra.sharedpreference.SharedPreferenceManager;

import uk.co.senab.photoview.PhotoViewAttacher;

public class FortMapActivity extends AppCompatActivity {

    private ImageView FortMapImage;
    private Toolbar toolbar;
    private TextView toolbar_title;
    DatabaseAccess databaseAccess;
    SharedPreferenceManager prefmanager;
    String image_nm,fortName;
    PhotoViewAttacher mAttacher;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fort_map);

        image_nm = this.getIntent().getStringExtra("img_nm");
        fortName=this.getIntent().getStringExtra("fort_nm");

        FortMapImage=(ImageView)findViewById(R.id.fort_map_image);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar_title = (TextView) toolbar.findViewById(R.id.toolbar_title);
        toolbar_title.setText(fortName);

        // Looks up the drawable by its name at run time; getIdentifier returns 0 when no drawable
        // has that name.
        int id = getResources().getIdentifier(image_nm, "drawable", getPackageName());
        FortMapImage.setImageResource(id);

        // Attach a PhotoViewAttacher, which takes care of all of the zooming functionality.
        mAttacher = new PhotoViewAttacher(FortMapImage);
    }
}
