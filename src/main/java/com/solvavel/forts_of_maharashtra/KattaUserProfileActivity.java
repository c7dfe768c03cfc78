/*
 * Decodes the author passed in and shows the name in the toolbar. The author's posts are listed
 * through a KattaPostRecyclerAdapter built on a query for posts whose author/user_id equals that
 * author's id. The adapter is attached and given the header only when the network is available;
 * otherwise a settings prompt appears and the list stays empty. onDestroy calls the adapter's
 * cleanup.
 */
package com.solvavel.forts_of_maharashtra;

import android.os.Bundle;
import android.view.MenuItem;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.solvavel.forts_of_maharashtra.adapter.KattaPostRecyclerAdapter;
import com.solvavel.forts_of_maharashtra.pojo.KattaAuthor;
import com.solvavel.forts_of_maharashtra.pojo.KattaPost;
import com.solvavel.forts_of_maharashtra.util.KattaFirebaseLinks;
import com.solvavel.forts_of_maharashtra.util.NetworkConnection;
import com.solvavel.forts_of_maharashtra.util.VerticalLineDecorator;

/**
 * Another user's profile: the header (picture, name, status, counts and the follow button) above
 * that user's posts, as the my-profile page shows them for the signed-in user. The "author" extra
 * is the Gson JSON of a KattaAuthor or KattaUserDetails.
 */
public class KattaUserProfileActivity extends AppCompatActivity {

    private KattaPostRecyclerAdapter mFirebaseAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.katta_user_profile_activity);

        String json = getIntent().getStringExtra("author");
        // Gson skips JSON fields that KattaAuthor has no field for, so the extra decodes the same
        // way whichever of the two types produced it.
        KattaAuthor author = new Gson().fromJson(json, KattaAuthor.class);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowTitleEnabled(false);
        }
        ((TextView) toolbar.findViewById(R.id.toolbar_text)).setText(author.getUser_name());

        RecyclerView recyclerView = findViewById(R.id.postRecyclerView);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        // Reversed, so the header (the last adapter position) and the newest post are on top.
        layoutManager.setStackFromEnd(true);
        layoutManager.setReverseLayout(true);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addItemDecoration(new VerticalLineDecorator(2));

        // Equality on the nested path author/user_id, so only posts whose author id matches
        // exactly are returned.
        mFirebaseAdapter = new KattaPostRecyclerAdapter(this, KattaPost.class, R.layout.katta_home_fragment_item,
                KattaPostRecyclerAdapter.PostViewHolder.class,
                KattaFirebaseLinks.getPostRef().orderByChild("author/user_id").equalTo(author.getUser_id()), recyclerView, false);

        NetworkConnection networkConnection = new NetworkConnection(this);
        if (networkConnection.isNetworkAvailable()) {
            recyclerView.setAdapter(mFirebaseAdapter);
            // setHeader receives the raw JSON string from the intent, not the decoded author.
            mFirebaseAdapter.setHeader(true, json);
        } else {
            // Offline, the adapter is never attached, so the list stays empty until the screen is
            // opened again.
            networkConnection.showSettingsAlert();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Called whether or not the adapter was attached, since the adapter is built in both
        // branches.
        mFirebaseAdapter.cleanup();
    }
}
