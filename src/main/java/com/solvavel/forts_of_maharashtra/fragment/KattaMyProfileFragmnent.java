/*
 * Shows the signed-in user's own posts in a pull-to-refresh list. onCreateView reads the stored
 * author from preferences and builds a KattaPostRecyclerAdapter over the post reference, filtered
 * by "author/user_id" equal to that author's id. The adapter is attached only when the network is
 * up. An observer on the adapter ends the refresh spinner and scrolls when a row lands at the end,
 * and onDestroyView calls cleanup on the adapter built for that view.
 */
package com.solvavel.forts_of_maharashtra.fragment;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.firebase.database.DatabaseReference;
import com.google.gson.Gson;
import com.solvavel.forts_of_maharashtra.R;
import com.solvavel.forts_of_maharashtra.adapter.KattaPostRecyclerAdapter;
import com.solvavel.forts_of_maharashtra.pojo.KattaAuthor;
import com.solvavel.forts_of_maharashtra.pojo.KattaPost;
import com.solvavel.forts_of_maharashtra.sharedpreference.SharedPreferenceManager;
import com.solvavel.forts_of_maharashtra.util.KattaFirebaseLinks;
import com.solvavel.forts_of_maharashtra.util.NetworkConnection;
import com.solvavel.forts_of_maharashtra.util.VerticalLineDecorator;

public class KattaMyProfileFragmnent extends Fragment implements SwipeRefreshLayout.OnRefreshListener {
    private String TAG = "MyProfileActivity";
    private int no_of_records = 10;
    private KattaAuthor currentUser;
    private DatabaseReference databaseReferencePost;
    private SwipeRefreshLayout swipeRefreshLayout;
    private KattaPostRecyclerAdapter mFirebaseAdapter;
    private boolean isListLoading;
    private NetworkConnection networkConnection;

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.katta_profile_frag, container, false);
        swipeRefreshLayout = view.findViewById(R.id.swipe_refresh_layout);
        swipeRefreshLayout.setOnRefreshListener(this);
        RecyclerView mPostRecyclerView = view.findViewById(R.id.postRecyclerView);
        LinearLayoutManager mLinearLayoutManager = new LinearLayoutManager(getActivity());
        mLinearLayoutManager.setStackFromEnd(true);


        SharedPreferenceManager preferenceManager = new SharedPreferenceManager(getContext());
        Gson gson = new Gson();
        // "user_data" must already hold an author as JSON; Gson returns null for a missing value,
        // and the query below then has no user id to read.
        String json = preferenceManager.getString("user_data");
        currentUser = gson.fromJson(json, KattaAuthor.class);

        databaseReferencePost = KattaFirebaseLinks.getPostRef();
        // The adapter gets a query that keeps only posts whose nested author/user_id equals the
        // current user's id, so other users' posts are not asked for.
        mFirebaseAdapter = new KattaPostRecyclerAdapter((AppCompatActivity) getActivity(), KattaPost.class, R.layout.katta_home_fragment_item, KattaPostRecyclerAdapter.PostViewHolder.class, databaseReferencePost.orderByChild("author/user_id").equalTo(currentUser.getUser_id()), mPostRecyclerView, false);

        // With reverseLayout on, adapter position 0 is drawn at the bottom and the last position
        // at the top; stackFromEnd, set above, works together with it.
        mLinearLayoutManager.setReverseLayout(true);
        mPostRecyclerView.setLayoutManager(mLinearLayoutManager);
        mPostRecyclerView.addItemDecoration(new VerticalLineDecorator(2));

        networkConnection = new NetworkConnection(getContext());

        // When offline, the adapter is built but never attached, so the list stays empty. The
        // observer and onDestroyView cleanup still apply.
        if (networkConnection.isNetworkAvailable()) {
            mPostRecyclerView.setAdapter(mFirebaseAdapter);
            mFirebaseAdapter.setHeader(true, json);
        } else {
            networkConnection.showSettingsAlert();
        }
        mFirebaseAdapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onItemRangeInserted(int positionStart, int itemCount) {
                super.onItemRangeInserted(positionStart, itemCount);
                // Any insert counts as the end of loading, whether it comes from the first fetch
                // or from a later post.
                isListLoading = false;
                if (swipeRefreshLayout != null && swipeRefreshLayout.isRefreshing()) {
                    swipeRefreshLayout.setRefreshing(false);
                }
                // Scrolls only when the insert starts at the last position. For example, one row
                // added to make 5 items starts at 4, and 4 >= 4, so the list scrolls to 4; an
                // insert at 2 doesn't move it.
                if (positionStart >= (mFirebaseAdapter.getItemCount() - 1)) {
                    mPostRecyclerView.smoothScrollToPosition(mFirebaseAdapter.getItemCount() - 1);
                }
                Log.d(TAG, "onItemRangeInserted: " + positionStart + " item count " + itemCount);
                Log.d(TAG, "onItemRangeInserted zz xx cc .... " + positionStart + " ic " + itemCount);
            }
        });

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();

    }

    @Override
    public void onRefresh() {
        // A pull only turns the indicator off; no query is run again here.
        if (swipeRefreshLayout != null && swipeRefreshLayout.isRefreshing()) {
            swipeRefreshLayout.setRefreshing(false);
        }

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Each onCreateView makes a new adapter, so this cleanup pairs with the one made for the
        // view now going away.
        mFirebaseAdapter.cleanup();
    }
}
