/*
 * Reads the powade rows once in onCreate and binds them to the story list under a fixed Marathi
 * toolbar title. The database is opened just for the one query and closed straight after it. The
 * rows then live only in the list field.
 */
package com.solvavel.forts_of_maharashtra;

import android.app.Activity;
import android.os.Bundle;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.solvavel.forts_of_maharashtra.adapter.ShivajiStoriesListAdapter;
import com.solvavel.forts_of_maharashtra.database.DatabaseAccess;

import java.util.ArrayList;

/**
 * Lists the powade. A tap opens StoryDataActivity with the category "powade", which pages through
 * the same rows.
 */
public class PowadeActivity extends Activity {
    ListView listview;
    DatabaseAccess databaseAccess;
    ArrayList<Fort> list;
    private Toolbar toolbar;
    private TextView toolbar_title;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.shivaji_stories_list_fragment);
        databaseAccess = DatabaseAccess.getInstance(this);
        // open must come before getPowade and close after it. The returned list is kept, so the
        // screen no longer needs the database.
        databaseAccess.open();
        list = databaseAccess.getPowade();
        databaseAccess.close();
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar_title = (TextView) toolbar.findViewById(R.id.toolbar_title);
        listview = (ListView) findViewById(R.id.story_list);
        toolbar_title.setText("पोवाडे");
        // The "powade" tag goes with every row into the adapter, which passes it on when a row is
        // tapped.
        ShivajiStoriesListAdapter adapter = new ShivajiStoriesListAdapter(this, list, "powade");
        listview.setAdapter(adapter);
    }
}
