/*
 * Lists the posts of one subcategory, taken from the host activity, as they arrive from a live
 * Firebase query, with no extra count data. onCreateView builds the list and adapter and calls
 * loadDataFromFirebase straight away. Each post delivered is stamped with its key, has its picture
 * fetched to external storage when it has one, and joins postList, which is re-sorted before the
 * adapter is told to redraw. onDestroyView detaches the listener attached here and empties the
 * list.
 */
package com.solvavel.forts_of_maharashtra.fragment;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.database.ChildEventListener;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.Query;
import com.google.firebase.storage.FileDownloadTask;
import com.google.firebase.storage.FirebaseStorage;
import com.google.firebase.storage.StorageReference;
import com.solvavel.forts_of_maharashtra.KattaCategoryWiseListActivity;
import com.solvavel.forts_of_maharashtra.R;
import com.solvavel.forts_of_maharashtra.adapter.KattaPostAdapter;
import com.solvavel.forts_of_maharashtra.database.KattaDatabaseAccess;
import com.solvavel.forts_of_maharashtra.pojo.KattaPost;
import com.solvavel.forts_of_maharashtra.util.KattaFirebaseLinks;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class KattaCatFragment_Time extends Fragment implements SwipeRefreshLayout.OnRefreshListener {

    private static final String TAG = "KattaCatFragment_Time";
    private SwipeRefreshLayout swipeRefreshLayout;
    private String subCatId;
    private KattaDatabaseAccess db;
    /**
     * Folder on external storage for downloaded pictures, built when the fragment instance is
     * created; the download check and SaveImage both resolve names against it.
     */
    String root = Environment.getExternalStorageDirectory().toString()
            + "/Forts Of Maharashtra";
    private List<KattaPost> postList = new ArrayList<>();
    private KattaPostAdapter kattaPostAdapter;
    DatabaseReference postRef;
    Query postQuery;
    ChildEventListener postListener;
    private ListView listView;
    FirebaseStorage storage;
    StorageReference storageRef;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View v = inflater.inflate(R.layout.katta_cat_fragment_time, container, false);

        storage = FirebaseStorage.getInstance();

        swipeRefreshLayout = v.findViewById(R.id.swipe_refresh_layout);
        swipeRefreshLayout.setOnRefreshListener(this);

        db = KattaDatabaseAccess.getInstance(getActivity());
        // The cast throws unless the host is KattaCategoryWiseListActivity; subCat is the main_cat
        // value the query matches.
        subCatId = ((KattaCategoryWiseListActivity) getActivity()).subCat;
        System.out.println("Subcat id " + subCatId + " " + ((KattaCategoryWiseListActivity) getActivity()).subCat);

        listView = v.findViewById(R.id.list_view);
        kattaPostAdapter = new KattaPostAdapter((AppCompatActivity) getActivity(), R.layout.katta_home_fragment_item, postList);
        listView.setAdapter(kattaPostAdapter);
        postRef = KattaFirebaseLinks.getPostRef();
        final View loadMoreFooter = View.inflate(getActivity(), R.layout.katta_load_more_footer, null);
        // Posted so the spinner starts once the view is attached; the first onChildAdded turns it
        // off.
        swipeRefreshLayout.post(new Runnable() {
            @Override
            public void run() {
                swipeRefreshLayout.setRefreshing(true);
            }
        });
        // postQuery and postListener are set synchronously inside this call, and onDestroyView
        // relies on that when it removes the listener without a null check.
        loadDataFromFirebase();
        return v;
    }


    void loadDataFromFirebase() {
        // The listener first delivers every existing match, then later additions, all through
        // onChildAdded, until onDestroyView removes it.
        postQuery = postRef.orderByChild("main_cat").equalTo(subCatId);
        postListener = postQuery.addChildEventListener(new ChildEventListener() {
            @Override
            public void onChildAdded(@NonNull DataSnapshot dataSnapshot, @Nullable String s) {

                try {
                    if (swipeRefreshLayout.isRefreshing()) {
                        swipeRefreshLayout.setRefreshing(false);
                    }
                    KattaPost post = dataSnapshot.getValue(KattaPost.class);
                    // The post id is not read from the mapped fields but taken from the snapshot's
                    // key.
                    post.setPostId(dataSnapshot.getKey());
                    // The literal "no image" marks a post without a picture. A null image field
                    // throws here, and the catch drops that post.
                    if(!post.getImage().equals("no image")){
                        downloadImagesFromFirebaseStorage(post.getImage_name());
                    }
                    postList.add(post);
                    // Sorting after every add, by the reverse of KattaPost's natural ordering,
                    // keeps the list ordered whatever the delivery order; with n posts in the
                    // first batch this sorts n times.
                    Collections.sort(postList, Collections.reverseOrder());
                    kattaPostAdapter.notifyDataSetChanged();
                } catch (Exception e) {
                    // A failure on one post is printed and that post skipped; later posts still
                    // arrive.
                    e.printStackTrace();
                }
            }

            // Changes, removals and moves are not applied, so postList keeps each post as first
            // delivered until the view is made again.
            @Override
            public void onChildChanged(@NonNull DataSnapshot dataSnapshot, @Nullable String s) {

            }

            @Override
            public void onChildRemoved(@NonNull DataSnapshot dataSnapshot) {

            }

            @Override
            public void onChildMoved(@NonNull DataSnapshot dataSnapshot, @Nullable String s) {

            }

            @Override
            public void onCancelled(@NonNull DatabaseError databaseError) {

            }
        });
    }

    /**
     * The listener and its posts belong to this view; a view made again lists the posts afresh.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        postQuery.removeEventListener(postListener);
        postList.clear();
    }

    @Override
    public void onRefresh() {
        // A pull only hides the spinner; no new query is made, and the child listener stays
        // attached.
        if (swipeRefreshLayout.isRefreshing()) {
            swipeRefreshLayout.setRefreshing(false);
        }
    }

    /**
     * Downloads image_name from the bucket only when no file of that name exists under root. The
     * file goes to a temp file first, is decoded, the temp file deleted, and a picture is then
     * saved through SaveImage. Failures are ignored.
     */
    public void downloadImagesFromFirebaseStorage(final String image_name) {
        // Checked against the raw image_name under root, so a picture already saved there is not
        // fetched again.
        Boolean IsFilePresent = new File(root, image_name).exists();
        if (!IsFilePresent) {
            try {


                // Create a storage reference from our app
                storageRef = storage.getReferenceFromUrl("gs://app-bucket.example").child("forts_of_maharashtra/" + image_name);
                // Created in the default temporary directory; the suffix has no dot, so the name
                // just ends in jpg. An IOException here is caught and the picture skipped.
                final File localFile = File.createTempFile("images", "jpg");
                storageRef.getFile(localFile).addOnSuccessListener(new OnSuccessListener<FileDownloadTask.TaskSnapshot>() {
                    @Override
                    public void onSuccess(FileDownloadTask.TaskSnapshot taskSnapshot) {
                        // decodeFile gives null for data it cannot decode; the temp file is
                        // deleted either way, and only a decoded bitmap is saved.
                        Bitmap myBitmap = BitmapFactory.decodeFile(localFile.getAbsolutePath());
                        localFile.delete();
                        if (myBitmap != null) {
                            SaveImage(myBitmap, image_name);
                        }
                    }
                }).addOnFailureListener(new OnFailureListener() {
                    @Override
                    public void onFailure(@NonNull Exception exception) {
                    }
                });
            } catch (IOException io) {

            }
        }
    }

    /**
     * Saves the bitmap as a PNG named imageName inside root, making the folder when absent and
     * replacing an existing file. PNG ignores the quality value 90, and exceptions are only
     * logged.
     */
    private void SaveImage(Bitmap finalBitmap, String imageName) {

        File myDir = new File(root);
        myDir.mkdirs();

        File myFile = new File(myDir, imageName);
        // Names that resolve outside root, such as ../a.png, are refused before anything is
        // deleted or written.
        if (!isInsideDir(myDir, myFile)) {
            Log.d(TAG, "Save image skipped for name " + imageName);
            return;
        }
        if (myFile.exists()) {
            myFile.delete();
        }
            FileOutputStream out = null;
            try {
                out = new FileOutputStream(myFile);
                finalBitmap.compress(Bitmap.CompressFormat.PNG, 90, out);
                out.flush();
                out.close();
            } catch (Exception e) {
                Log.d(TAG, "Save image exception" + e.getMessage());
            }
    }

    /**
     * Canonical paths resolve .. segments; adding the separator lets only paths strictly inside
     * dir pass, and an IOException counts as outside.
     */
    private boolean isInsideDir(File dir, File file) {
        try {
            return file.getCanonicalPath().startsWith(dir.getCanonicalPath() + File.separator);
        } catch (IOException e) {
            return false;
        }
    }

}
