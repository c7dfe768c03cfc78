/*
 * Shows a list of user profiles, either the people being followed or the followers depending on
 * the "type" intent extra, and opens a profile screen when a row is tapped. onCreate reads the
 * user ids from the "follow" extra, binds an adapter to the kattaAuthor list, then starts one
 * single-value Firebase read per id. Each completed read appends one author and refreshes the
 * adapter, so rows appear in the order responses arrive, not the order of the ids. In the
 * followers branch, each id first triggers a read under the follower reference, and the profile
 * read starts only after that read returns. All callbacks share shownUserIds so that a user id
 * gets at most one row.
 */
package com.solvavel.forts_of_maharashtra;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.ValueEventListener;
import com.google.gson.Gson;
import com.solvavel.forts_of_maharashtra.adapter.KattaFollowFollowingAdapter;
import com.solvavel.forts_of_maharashtra.pojo.KattaAuthor;
import com.solvavel.forts_of_maharashtra.util.KattaFirebaseLinks;

import java.util.ArrayList;
import java.util.HashMap;

public class KattaFollowFollowingActivity extends AppCompatActivity {

    ListView listView;
    DatabaseReference databaseReferenceFollowing, databaseReferenceFollower;
    /**
     * Replaced in onCreate by the "follow" extra. Each id in it leads to one profile read.
     */
    ArrayList<String> list = new ArrayList<>();
    /**
     * Backing list for the adapter. The Firebase callbacks append to it and click positions index
     * into it, so its order follows the order in which reads complete.
     */
    ArrayList<KattaAuthor> kattaAuthor = new ArrayList<>();
    /**
     * Maps user ids that already have a row. The value is always true and only the presence of a
     * key is checked.
     */
    HashMap<String, Boolean> shownUserIds;
    String type;
    private Toolbar toolbar;
    TextView toolbar_text;

    private static final String TAG = KattaFollowFollowingActivity.class.getSimpleName();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.katta_follow_following_layout);

        listView = findViewById(R.id.list_view);
        // Any value other than exactly "following" selects the followers branch below.
        type = getIntent().getStringExtra("type");
        list = getIntent().getStringArrayListExtra("follow");

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar_text = (TextView) toolbar.findViewById(R.id.toolbar_text);

        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        // Created before any read starts, so every callback checks the same map.
        shownUserIds = new HashMap<>();

        // The adapter holds the kattaAuthor list itself. Later additions reach the screen only
        // after notifyDataSetChanged.
        final KattaFollowFollowingAdapter followFollowingAdapter = new KattaFollowFollowingAdapter(KattaFollowFollowingActivity.this,
                R.layout.katta_follow_following_list_item, kattaAuthor);
        listView.setAdapter(followFollowingAdapter);

        if (type.equals("following")) {

            toolbar_text.setText(getResources().getString(R.string.following));
            // Each pass starts an asynchronous read, and the loop ends before any result arrives.
            // The field keeps only the last reference, and the callbacks do not use it.
            for (int i = 0; i < list.size(); i++) {
                databaseReferenceFollowing = KattaFirebaseLinks.getPeopleRef().child(list.get(i)).child("profile");
                databaseReferenceFollowing.addListenerForSingleValueEvent(new ValueEventListener() {
                    @Override
                    public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                        // The profile node is read as a raw map and looked up by the key constants
                        // below.
                        HashMap profile = (HashMap) dataSnapshot.getValue();
                        if (profile != null) {
                            // All seven fields must be non-null, or the profile is skipped without
                            // notice. For example, 5 ids where one profile lacks a DOB give 4
                            // rows.
                            if (profile.get(KattaFirebaseLinks.USER_NAME_KEY) != null && profile.get(KattaFirebaseLinks.PROFILE_PIC_KEY) != null &&
                                    profile.get(KattaFirebaseLinks.USER_ID_KEY) != null && profile.get(KattaFirebaseLinks.USER_STATUS_KEY)!= null &&
                                    profile.get(KattaFirebaseLinks.USER_MOB_KEY)!= null && profile.get(KattaFirebaseLinks.EMAIL_ID_KEY) != null
                                    && profile.get(KattaFirebaseLinks.DOB_KEY) != null){
                                // If an id appears twice in the list, both reads return the same
                                // user id, and only the first response to arrive adds a row.
                                if (!shownUserIds.containsKey(profile.get(KattaFirebaseLinks.USER_ID_KEY))) {
                                    KattaAuthor author = new KattaAuthor((String) profile.get(KattaFirebaseLinks.USER_NAME_KEY),
                                            (String) profile.get(KattaFirebaseLinks.PROFILE_PIC_KEY),
                                            (String) profile.get(KattaFirebaseLinks.USER_ID_KEY),
                                            (String) profile.get(KattaFirebaseLinks.USER_STATUS_KEY),
                                            (String) profile.get(KattaFirebaseLinks.USER_MOB_KEY),
                                            (String) profile.get(KattaFirebaseLinks.EMAIL_ID_KEY),
                                            (String) profile.get(KattaFirebaseLinks.DOB_KEY));
                                    kattaAuthor.add(author);
                                    shownUserIds.put((String) profile.get(KattaFirebaseLinks.USER_ID_KEY), true);
                                    // Refreshes after each addition, so the list fills in
                                    // gradually while reads are still pending.
                                    followFollowingAdapter.notifyDataSetChanged();
                                }
                            }
                        }
                    }

                    @Override
                    public void onCancelled(@NonNull DatabaseError databaseError) {
                        // A failed read shows a toast for that id only, and the other reads carry
                        // on.
                        Toast.makeText(KattaFollowFollowingActivity.this, getResources().getString(R.string.try_again), Toast.LENGTH_SHORT).show();
                    }
                });
            }

        } else {
            toolbar_text.setText(getResources().getString(R.string.followers));

            for (int i = 0; i < list.size(); i++) {
                // One follower node is read per id before its profile is fetched.
                databaseReferenceFollower = KattaFirebaseLinks.getFollowerRef().child(list.get(i));
                databaseReferenceFollower.addListenerForSingleValueEvent(new ValueEventListener() {
                    @Override
                    public void onDataChange(@NonNull final DataSnapshot dataSnapshot) {
                        // getKey returns the last path segment, which is list.get(i). The profile
                        // read therefore uses the same id whether or not the follower node holds
                        // data.
                        databaseReferenceFollowing = KattaFirebaseLinks.getPeopleRef().child(dataSnapshot.getKey()).child("profile");
                        databaseReferenceFollowing.addListenerForSingleValueEvent(new ValueEventListener() {
                            @Override
                            public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                                HashMap profile = (HashMap) dataSnapshot.getValue();

                                if (profile != null) {
                                    if (profile.get(KattaFirebaseLinks.USER_NAME_KEY) != null && profile.get(KattaFirebaseLinks.PROFILE_PIC_KEY) != null &&
                                            profile.get(KattaFirebaseLinks.USER_ID_KEY) != null && profile.get(KattaFirebaseLinks.USER_STATUS_KEY)!= null &&
                                            profile.get(KattaFirebaseLinks.USER_MOB_KEY)!= null && profile.get(KattaFirebaseLinks.EMAIL_ID_KEY) != null
                                            && profile.get(KattaFirebaseLinks.DOB_KEY) != null) {
                                        if (!shownUserIds.containsKey(profile.get(KattaFirebaseLinks.USER_ID_KEY))) {
                                            KattaAuthor author = new KattaAuthor((String) profile.get(KattaFirebaseLinks.USER_NAME_KEY),
                                                    (String) profile.get(KattaFirebaseLinks.PROFILE_PIC_KEY),
                                                    (String) profile.get(KattaFirebaseLinks.USER_ID_KEY),
                                                    (String) profile.get(KattaFirebaseLinks.USER_STATUS_KEY),
                                                    (String) profile.get(KattaFirebaseLinks.USER_MOB_KEY),
                                                    (String) profile.get(KattaFirebaseLinks.EMAIL_ID_KEY),
                                                    (String) profile.get(KattaFirebaseLinks.DOB_KEY));

                                            kattaAuthor.add(author);
                                            shownUserIds.put((String) profile.get(KattaFirebaseLinks.USER_ID_KEY), true);
                                            followFollowingAdapter.notifyDataSetChanged();
                                            // Writes the string form of the whole list to the
                                            // debug log after each addition.
                                            Log.d(TAG, "kattaAuthor size " + kattaAuthor.toString());

                                        }

                                    }
                                }
                            }

                            // A failed profile read shows the same retry toast as in the following
                            // branch.
                            @Override
                            public void onCancelled(@NonNull DatabaseError databaseError) {
                                Toast.makeText(KattaFollowFollowingActivity.this, getResources().getString(R.string.try_again), Toast.LENGTH_SHORT).show();
                            }
                        });


                    }

                    // If the follower read fails, nothing is shown and no profile read starts for
                    // that id.
                    @Override
                    public void onCancelled(@NonNull DatabaseError databaseError) {

                    }
                });

            }
        }
        // The position indexes kattaAuthor directly because the adapter was built on that list.
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                Intent intent = new Intent(KattaFollowFollowingActivity.this, KattaUserProfileActivity.class);
                // The author is serialized with Gson and passed as the "author" extra, so the
                // profile screen receives a JSON copy rather than the object.
                intent.putExtra("author", new Gson().toJson(kattaAuthor.get(position)));
                startActivity(intent);
            }
        });
    }
}
