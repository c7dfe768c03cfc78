/*
 * Lists the posts of one subcategory, taken from the host activity, and attaches to each post a
 * count read from a second database reference. That reference is read once into likeCount. Only
 * after that read succeeds does getPostsFromFirebase attach a live child listener, so each post is
 * built with its count already known. Each arriving post is stamped with its key and count, has
 * its picture fetched to external storage when it has one, and is added to postList, which is
 * re-sorted and shown through the list adapter. Tearing down the view removes that listener and
 * empties the list.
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
import com.google.firebase.database.ValueEventListener;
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
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class KattaCatFragment_Like extends Fragment implements SwipeRefreshLayout.OnRefreshListener {

    private static final String TAG = "KattaCatFragment_Like";
    private SwipeRefreshLayout swipeRefreshLayout;
    private String subCatId;
    private KattaDatabaseAccess db;
    private List<KattaPost> postList = new ArrayList<>();
    private KattaPostAdapter kattaPostAdapter;
    DatabaseReference dbRefPosts, dbRefLikes;
    Query postQuery;
    ChildEventListener postListener;
    /**
     * Maps a post key to the number of children stored under that key in the count reference; it
     * is filled once per view, before any post is read.
     */
    private Map<String, Long> likeCount = new HashMap<>();
    private ListView listView;
    FirebaseStorage storage;
    StorageReference storageRef;

    /**
     * Folder on external storage for downloaded pictures, built when the fragment instance is
     * created; the download check and SaveImage both resolve image names against it.
     */
    String root = Environment.getExternalStorageDirectory().toString()
            + "/Forts Of Maharashtra";
    public int position = -1;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View v = inflater.inflate(R.layout.katta_cat_fragment_time, container, false);

        storage = FirebaseStorage.getInstance();

        swipeRefreshLayout = v.findViewById(R.id.swipe_refresh_layout);
        swipeRefreshLayout.setOnRefreshListener(this);

        db = KattaDatabaseAccess.getInstance(getActivity());
        // The host must be KattaCategoryWiseListActivity or this cast throws; its subCat value
        // becomes the main_cat value the post query matches.
        subCatId = ((KattaCategoryWiseListActivity) getActivity()).subCat;
        System.out.println("Subcat id " + subCatId + " " + ((KattaCategoryWiseListActivity) getActivity()).subCat);
        dbRefLikes = KattaFirebaseLinks.getShareCountRef();
        listView = v.findViewById(R.id.list_view);
        kattaPostAdapter = new KattaPostAdapter((AppCompatActivity) getActivity(), R.layout.katta_home_fragment_item, postList);
        listView.setAdapter(kattaPostAdapter);
        // Posted to the view's queue so the spinner starts once the layout is attached; it stays
        // on until the first post arrives or the user pulls.
        swipeRefreshLayout.post(new Runnable() {
            @Override
            public void run() {
                swipeRefreshLayout.setRefreshing(true);
            }
        });

        // Counts are read once, not kept live, so later changes show only when the view is made
        // again. If this read is cancelled, getPostsFromFirebase is never called and the list
        // stays empty.
        dbRefLikes.addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                for (DataSnapshot shareCountDataSnapshot : dataSnapshot.getChildren()) {
                    // getChildrenCount counts direct children only: a key p1 holding three
                    // children gives likeCount p1 = 3. put replaces any value left from an earlier
                    // view.
                    likeCount.put(shareCountDataSnapshot.getKey(), shareCountDataSnapshot.getChildrenCount());
                }
                getPostsFromFirebase();
            }

            @Override
            public void onCancelled(@NonNull DatabaseError databaseError) {

            }
        });

        return v;
    }


    void getPostsFromFirebase() {

        dbRefPosts = KattaFirebaseLinks.getPostRef();
        // Matches only posts whose main_cat equals subCatId; each match then reaches onChildAdded,
        // one call per post.
        postQuery = dbRefPosts.orderByChild("main_cat").equalTo(subCatId);
        postListener = postQuery.addChildEventListener(new ChildEventListener() {
            @Override
            public void onChildAdded(@NonNull DataSnapshot dataSnapshot, @Nullable String s) {
                try {

                    // The first post delivered ends the loading spinner; later calls find it
                    // already off.
                    if (swipeRefreshLayout.isRefreshing()) {
                        swipeRefreshLayout.setRefreshing(false);
                    }
                    KattaPost post = dataSnapshot.getValue(KattaPost.class);
                    post.setPostId(dataSnapshot.getKey());
                    // A post absent from likeCount gets 0L instead of null, so the Log call below
                    // always has a number to print.
                    post.setShare_count_post(likeCount.containsKey(dataSnapshot.getKey()) ? likeCount.get(dataSnapshot.getKey()) : 0L);
                    Log.d(TAG, post.getShare_count_post().toString());
                    // The literal "no image" marks a post without a picture. A post whose image
                    // field is null throws here and is dropped by the catch, never reaching
                    // postList.
                    if(!post.getImage().equals("no image")){
                        downloadImagesFromFirebaseStorage(post.getImage_name());
                    }
                    postList.add(post);
                    // Re-sorted after every add by the reverse of KattaPost's natural ordering, so
                    // the shown order does not depend on the order in which Firebase delivers
                    // children.
                    Collections.sort(postList, Collections.reverseOrder());
                    kattaPostAdapter.notifyDataSetChanged();

                } catch (Exception e) {
                    // A failure while building one post skips only that post; the listener keeps
                    // receiving the rest.
                    e.printStackTrace();
                }
            }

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
     * The post listener and its posts belong to this view; a view made again lists the posts
     * afresh. The listener is not there yet while the counts are being read.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (postListener != null) {
            postQuery.removeEventListener(postListener);
        }
        postList.clear();
    }

    @Override
    public void onRefresh() {
        // A pull only stops the spinner; nothing is queried again, and new posts keep arriving
        // through the live child listener.
        if (swipeRefreshLayout.isRefreshing()) {
            swipeRefreshLayout.setRefreshing(false);
        }
    }


    /**
     * Fetches image_name from the bucket unless a file of that name already exists under root. The
     * file goes to a temp file first, is decoded, the temp file deleted, and a picture is then
     * saved through SaveImage. Download failures are ignored.
     */
    public void downloadImagesFromFirebaseStorage(final String image_name) {
        try {
            // The check uses the raw image_name under root, so a picture saved there earlier is
            // not fetched again.
            Boolean IsFilePresent = new File(root, image_name).exists();

            if (!IsFilePresent) {
                // Create a storage reference from our app
                storageRef = storage.getReferenceFromUrl("gs://app-bucket.example").child("forts_of_maharashtra/" + image_name);
                // createTempFile uses the default temporary directory, and because the suffix has
                // no dot the name simply ends in jpg. An IOException here lands in the catch
                // below, and the picture is skipped.
                final File localFile = File.createTempFile("images", "jpg");
                storageRef.getFile(localFile).addOnSuccessListener(new OnSuccessListener<FileDownloadTask.TaskSnapshot>() {
                    @Override
                    public void onSuccess(FileDownloadTask.TaskSnapshot taskSnapshot) {
                        // decodeFile returns null for data it cannot decode; the temp file is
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
            }
        } catch (IOException io) {

        }
    }

    /**
     * Writes the bitmap as a PNG named imageName under root, creating the folder when absent and
     * replacing any file of that name. PNG is lossless, so the quality value 90 has no effect. A
     * write failure is only logged.
     */
    private void SaveImage(Bitmap finalBitmap, String imageName) {

        File myDir = new File(root);
        myDir.mkdirs();

        File myFile = new File(myDir, imageName);
        // Names that resolve outside root are refused; for example ../x.png canonicalises into
        // root's parent folder and fails isInsideDir.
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
        }
    }

    /**
     * Canonical paths resolve .. segments and symbolic links. Appending the separator stops a
     * sibling folder whose name merely starts with root's name from matching by prefix. An
     * IOException counts as outside.
     */
    private boolean isInsideDir(File dir, File file) {
        try {
            return file.getCanonicalPath().startsWith(dir.getCanonicalPath() + File.separator);
        } catch (IOException e) {
            return false;
        }
    }


}
