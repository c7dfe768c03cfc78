/*
 * Shows the bookmarked posts kept in the local Katta database as a list, or a short toast when
 * there are none. All the work happens once in onCreate: it installs the toolbar as the action bar
 * with an up arrow, titles it with the bookmark string, then asks KattaDatabaseAccess for the
 * bookmarked posts and hands them to KattaPostAdapter.
 */
package com.solvavel.forts_of_maharashtra;

import android.os.Bundle;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.solvavel.forts_of_maharashtra.adapter.KattaPostAdapter;
import com.solvavel.forts_of_maharashtra.database.KattaDatabaseAccess;

public class KattaBookMarkActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.katta_activity_book_mark);

        // Adding Toolbar to Main screen
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        TextView toolbar_text = (TextView) toolbar.findViewById(R.id.toolbar_text);
        toolbar_text.setText(getString(R.string.bookmark));
        KattaDatabaseAccess databaseAccess=KattaDatabaseAccess.getInstance(this);
        // getBookMarkedPost is called once to test for emptiness and again to fill the adapter;
        // with an empty result the list gets no adapter at all and only the toast appears.
        if(databaseAccess.getBookMarkedPost().size()>0){
            ListView listView = (ListView) findViewById(R.id.list_view);

            if (listView!=null)
                listView.setAdapter(new KattaPostAdapter(this, R.layout.katta_home_fragment_item, databaseAccess.getBookMarkedPost()));
        }
        else
            Toast.makeText(this,getString(R.string.nobookmarks),Toast.LENGTH_SHORT).show();
    }
}
