/*
 * Loads the Shivaji katha entries from the database once in onCreate and shows them in a list
 * under a fixed Marathi toolbar title. The database is opened just for the read and closed before
 * any view is looked up, and the resulting list goes straight to the adapter that fills the
 * ListView.
 */
package com.solvavel.forts_of_maharashtra;

import android.app.Activity;
import android.os.Bundle;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.solvavel.forts_of_maharashtra.adapter.ShivajiKathaAdapter;
import com.solvavel.forts_of_maharashtra.database.DatabaseAccess;
import com.solvavel.forts_of_maharashtra.pojo.Stories;

import java.util.ArrayList;

public class ShivajiKathaListActivity extends Activity {
    ListView listview;
    DatabaseAccess databaseAccess;
    ArrayList<Stories> list;
    String category;
    private Toolbar toolbar;
    private TextView toolbar_title;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.shivaji_stories_list_fragment);
        list=new ArrayList<Stories>();
        databaseAccess = DatabaseAccess.getInstance(ShivajiKathaListActivity.this);
        databaseAccess.open();
        list=databaseAccess.getShivajiKatha();
        databaseAccess.close();
        toolbar = (Toolbar)findViewById(R.id.toolbar);
        // The title TextView is searched inside the toolbar view, not the whole layout.
        toolbar_title = (TextView)toolbar.findViewById(R.id.toolbar_title);
        listview = (ListView)findViewById(R.id.story_list);
        toolbar_title.setText("शिवाजी महाराज कथा");
        // The adapter gets the list as returned by the query, so an empty result shows an empty
        // list rather than failing.
        ShivajiKathaAdapter adapter=new ShivajiKathaAdapter(ShivajiKathaListActivity.this,list);
        listview.setAdapter(adapter);
    }
}
