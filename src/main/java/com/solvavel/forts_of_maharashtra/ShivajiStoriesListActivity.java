/*
 * Shows the stories of one category in a list, with the category named by the calling screen's
 * "category" extra. The same string filters the database query, titles the toolbar and is handed
 * to the adapter. The database is opened only around the query and closed before the views are set
 * up.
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

public class ShivajiStoriesListActivity extends Activity {
    ListView listview;
    DatabaseAccess databaseAccess;
    ArrayList<Fort> list;
    String category;
    private Toolbar toolbar;
    private TextView toolbar_title;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.shivaji_stories_list_fragment);
        // getStringExtra gives null when the caller left the extra out, and that null then reaches
        // the query, the title and the adapter.
        category=getIntent().getStringExtra("category");
        list=new ArrayList<Fort>();
        databaseAccess = DatabaseAccess.getInstance(this);
        databaseAccess.open();
        list=databaseAccess.getShivajiStories(category);
        databaseAccess.close();
        toolbar = (Toolbar)findViewById(R.id.toolbar);
        toolbar_title = (TextView)toolbar.findViewById(R.id.toolbar_title);
        listview = (ListView)findViewById(R.id.story_list);
        toolbar_title.setText(category);
        // The category goes to the adapter as well as the list, so the list rows have it too.
        ShivajiStoriesListAdapter adapter=new ShivajiStoriesListAdapter(this,list,category);
        listview.setAdapter(adapter);
    }
}
