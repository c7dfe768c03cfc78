/*
 * Shows the newest posts across all categories in a RecyclerView fed by KattaPostRecyclerAdapter,
 * which is given a Firebase query for the last no_of_records keys. When the adapter asks for more
 * with a key, a query for the page ending at that key replaces its data source. A data observer
 * stops the loading spinner and, after the first page, offers a snackbar that scrolls to the
 * newest post. The adapter is attached only when a network is reported, and its cleanup runs when
 * the fragment is destroyed.
 */
package com.solvavel.forts_of_maharashtra.fragment;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.AppCompatActivity;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.material.snackbar.Snackbar;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.Query;
import com.google.firebase.storage.FirebaseStorage;
import com.google.firebase.storage.StorageReference;
import com.solvavel.forts_of_maharashtra.R;
import com.solvavel.forts_of_maharashtra.adapter.KattaPostRecyclerAdapter;
import com.solvavel.forts_of_maharashtra.database.KattaDatabaseAccess;
import com.solvavel.forts_of_maharashtra.pojo.KattaPost;
import com.solvavel.forts_of_maharashtra.util.KattaFirebaseLinks;
import com.solvavel.forts_of_maharashtra.util.NetworkConnection;
import com.solvavel.forts_of_maharashtra.util.VerticalLineDecorator;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class KattaHomeFragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener {

    private static final String TAG = "KattaHomeFragment";
    DatabaseReference databaseReferencePost;
    private KattaPostRecyclerAdapter mFirebaseAdapter;
    private CoordinatorLayout coordinatorLayout;
    StorageReference storageRef;
    FirebaseStorage storage;
    String root = Environment.getExternalStorageDirectory().toString()
            + "/Forts Of Maharashtra";
    private SwipeRefreshLayout swipeRefreshLayout;
    private KattaDatabaseAccess kattaDatabaseAccess;
    private boolean isListLoading;
    /**
     * Stays false until the first insertion at or past position no_of_records - 1, so the snackbar
     * is skipped for that insertion and shown for later ones.
     */
    private boolean isSecondTimeTrue;
    /**
     * Page size for the first query and for each load-more query.
     */
    int no_of_records = 10;
    private Query query;
    int list_count = 2000;
    private NetworkConnection networkConnection;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.katta_home_fragment, container, false);
        coordinatorLayout = view.findViewById(R.id.coordinatorLayout);

        swipeRefreshLayout = view.findViewById(R.id.swipe_refresh_layout);
        swipeRefreshLayout.setOnRefreshListener(this);

        databaseReferencePost = KattaFirebaseLinks.getPostRef();
        storage = FirebaseStorage.getInstance();

        // Initialize RecyclerView.
        final RecyclerView mMessageRecyclerView;


        mMessageRecyclerView = view.findViewById(R.id.postRecyclerView);

        LinearLayoutManager mLinearLayoutManager = new LinearLayoutManager(getActivity());
        mLinearLayoutManager.setStackFromEnd(true);

        // orderByKey with limitToLast(no_of_records) selects the ten highest keys, in ascending
        // key order.
        mFirebaseAdapter = new KattaPostRecyclerAdapter(
                (AppCompatActivity) getActivity(),
                KattaPost.class,
                R.layout.katta_home_fragment_item,
                KattaPostRecyclerAdapter.PostViewHolder.class,
                databaseReferencePost.orderByKey().limitToLast(no_of_records), mMessageRecyclerView, false);

        // Reverse layout draws adapter positions from the bottom up, so the last position, which
        // holds the highest key, is the top row.
        mLinearLayoutManager.setReverseLayout(true);
        mMessageRecyclerView.setLayoutManager(mLinearLayoutManager);
        mMessageRecyclerView.addItemDecoration(new VerticalLineDecorator(2));
        networkConnection = new NetworkConnection(getContext());
        // Without a network the adapter is built but never attached, so the list stays empty and
        // the spinner is not started; the settings prompt appears instead. The listeners below are
        // still registered.
        if(networkConnection.isNetworkAvailable()) {
            mMessageRecyclerView.setAdapter(mFirebaseAdapter);
            swipeRefreshLayout.post(new Runnable() {
                @Override
                public void run() {
                    swipeRefreshLayout.setRefreshing(true);
                }
            });
        } else {
            networkConnection.showSettingsAlert();
        }

        mFirebaseAdapter.setLoadMoreListener(new KattaPostRecyclerAdapter.OnLoadMoreListener() {
            @Override
            public void onLoadMore(String lastKey) {
                System.out.println("Firebase adapter get item count " + mFirebaseAdapter.getItemCount());

                // A list shorter than no_of_records means the first page already held the oldest
                // posts, so no further query is made.
                if (mFirebaseAdapter.getItemCount() >= no_of_records) {
                    Log.d(TAG, "onLoadMore.... " + lastKey);
                    mFirebaseAdapter.addLoaderToList();
                    // The new page is the ten keys up to and including lastKey: with lastKey k11
                    // it holds k2 to k11, so lastKey itself comes back in the page.
                    mFirebaseAdapter.setFirebaseArray(databaseReferencePost.orderByKey().endAt(lastKey).limitToLast(no_of_records));
                }
            }
        });

        mFirebaseAdapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onItemRangeInserted(int positionStart, int itemCount) {
                super.onItemRangeInserted(positionStart, itemCount);
                Log.d(TAG, "onItemRangeInserted: " + positionStart + " item count " + itemCount);
                // Any insertion, of any size, ends the spinner and clears isListLoading.
                if (swipeRefreshLayout != null) {
                    isListLoading = false;
                    if (swipeRefreshLayout.isRefreshing()) {
                        swipeRefreshLayout.setRefreshing(false);
                    }
                }

                // Inserts below position 9 are the first page filling. Where that page arrives one
                // row at a time at positions 0 to 9, the insert at 9 only sets isSecondTimeTrue,
                // and a later insert at 10 or above shows the snackbar.
                if (positionStart >= no_of_records - 1) {
                    if (isSecondTimeTrue) {
                        final Snackbar snackbar = Snackbar
                                .make(coordinatorLayout, getString(R.string.new_posts), Snackbar.LENGTH_SHORT).setAction(getString(R.string.yes), new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        // Scrolls to the last position, the highest key, which the
                                        // reverse layout draws at the top.
                                        mMessageRecyclerView.smoothScrollToPosition(mFirebaseAdapter.getItemCount() - 1);
                                    }
                                });
                        snackbar.setActionTextColor(getResources().getColor(R.color.colorPrimary));
                        snackbar.show();
                    }
                    isSecondTimeTrue = true;
                }

                Log.d(TAG, "onItemRangeInserted zz xx cc .... " + positionStart + " ic " + itemCount);
            }
        });

        return view;
    }


    public void onResume() {
        super.onResume();
    }

    @Override
    public void onRefresh() {
        // A pull only stops the spinner; the adapter's query is not issued again.
        if (swipeRefreshLayout != null && swipeRefreshLayout.isRefreshing()) {
            swipeRefreshLayout.setRefreshing(false);
        }
    }

    /**
     * Writes the bitmap as a PNG named imageName under root, creating the folder and replacing an
     * existing file; PNG ignores the quality value 90. Failures are logged with their stack trace.
     */
    private void SaveImage(Bitmap finalBitmap, String imageName) {

        File myDir = new File(root);
        myDir.mkdirs();

        File myFile = new File(myDir, imageName);
        // Names resolving outside root, for example ../a.png, are skipped without touching any
        // file.
        if (!isInsideDir(myDir, myFile)) {
            Log.d(TAG, "Save image skipped for name " + imageName);
            return;
        }
        if (myFile.exists()) {
            myFile.delete();
        }
        try {
            FileOutputStream out = new FileOutputStream(myFile);
            finalBitmap.compress(Bitmap.CompressFormat.PNG, 90, out);
            out.flush();
            out.close();
        } catch (Exception e) {
            Log.d(TAG, "Save image exception" + e.getMessage());
            e.printStackTrace();
        }
    }

    /**
     * Canonical paths resolve .. segments and links; the trailing separator keeps a sibling folder
     * whose name merely starts with root's name from passing, and an IOException means outside.
     */
    private boolean isInsideDir(File dir, File file) {
        try {
            return file.getCanonicalPath().startsWith(dir.getCanonicalPath() + File.separator);
        } catch (IOException e) {
            return false;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The adapter is released when the fragment itself is destroyed, not when its view is.
        mFirebaseAdapter.cleanup();
    }
}
