/*
 * Refreshes the locally stored Katta categories and subcategories from Firebase Realtime Database
 * on an IntentService worker thread. A MESSAGE_PROCESSED broadcast carries PARAM_OUT_MSG: 1 when
 * categories are ready and 0 when the read is cancelled. A forced reload registers a one-shot
 * listener that wipes the local tables, reinserts every category with its subcategories, and
 * starts icon downloads from Firebase Storage into ROOT_DIRECTORY. It then records the signed-in
 * user's followed users in shared preferences. Without force, it only broadcasts success when
 * categories are already stored. The Firebase callbacks run after onHandleIntent has returned.
 */
package com.solvavel.forts_of_maharashtra.service;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.util.Log;

import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.ValueEventListener;
import com.google.firebase.storage.FileDownloadTask;
import com.google.firebase.storage.FirebaseStorage;
import com.google.firebase.storage.StorageReference;
import com.google.gson.Gson;
import com.solvavel.forts_of_maharashtra.database.KattaDatabaseAccess;
import com.solvavel.forts_of_maharashtra.pojo.KattaAuthor;
import com.solvavel.forts_of_maharashtra.pojo.KattaCategory;
import com.solvavel.forts_of_maharashtra.sharedpreference.SharedPreferenceManager;
import com.solvavel.forts_of_maharashtra.util.KattaFirebaseLinks;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Set;

/**
 * An {@link IntentService} subclass for handling asynchronous task requests in
 * a service on a separate handler thread.
 */
public class CategoryPullIntentService extends IntentService {

    private static final String TAG = CategoryPullIntentService.class.getSimpleName();

    private FirebaseStorage firebaseStorage;

    /**
     * Evaluated once when the class loads. The leading dot in ".category_icons" makes the folder
     * hidden on most file browsers.
     */
    public static final String ROOT_DIRECTORY = Environment.getExternalStorageDirectory().toString() + "/Forts Of Maharashtra/.category_icons";

    /**
     * Extra key for the result broadcast: 1 means categories are available, 0 means the Firebase
     * read was cancelled.
     */
    public static final String PARAM_OUT_MSG = "omsg";

    private static final String ACTION_PULL_CATEGORIES = "com.solvavel.forts_of_maharashtra.service.action.PULL_CATEGORIES";

    private static final String EXTRA_FORCE_RELOAD = "com.solvavel.forts_of_maharashtra.service.extra.FORCE_RELOAD";

    public CategoryPullIntentService() {
        super("CategoryPullIntentService");
    }

    /**
     * Starts this service to pull the Katta categories. If
     * the service is already performing a task this action will be queued.
     *
     * @see IntentService
     */
    public static void startActionPullCategories(Context context, boolean forceReload) {
        // Calls are queued by IntentService and handled one at a time on its worker thread.
        Log.e(TAG,"startActionPullCategories");
        Intent intent = new Intent(context, CategoryPullIntentService.class);
        intent.setAction(ACTION_PULL_CATEGORIES);
        intent.putExtra(EXTRA_FORCE_RELOAD, forceReload);
        context.startService(intent);
    }

    @Override
    protected void onHandleIntent(Intent intent) {

        Log.e(TAG,"onHandleIntent");
        // The intent can be null when the system restarts the service; in that case nothing is
        // done.
        if (intent != null) {
            final String action = intent.getAction();
            if (ACTION_PULL_CATEGORIES.equals(action)) {
                final boolean forceReload = intent.getBooleanExtra(EXTRA_FORCE_RELOAD, false);
                handleActionPullCategories(forceReload);
            }
        }
    }

    /**
     * Pulls the Katta categories in the provided background thread.
     */
    private void handleActionPullCategories(boolean forceReload) {

        Log.d(TAG, "handleActionPullCategories "+forceReload);

        final KattaDatabaseAccess kattaDatabaseAccess = KattaDatabaseAccess.getInstance(this);

        // A non-forced call with an empty category table sends no broadcast at all, so a receiver
        // waiting for one gets nothing.
        if (forceReload == true) {

            firebaseStorage = FirebaseStorage.getInstance();

            final DatabaseReference databaseReference = KattaFirebaseLinks.getCategoryRef();

            // The listener fires asynchronously, so handleActionPullCategories returns before any
            // data arrives.
            databaseReference.addValueEventListener(new ValueEventListener() {
                @Override
                public void onDataChange(DataSnapshot dataSnapshot) {

                    System.out.println("dataSnapshot ** " + dataSnapshot.getValue());

                    // Removing the listener on first delivery makes this a single read, so later
                    // server changes do not wipe and reload the tables again.
                    databaseReference.removeEventListener(this);

                    // Subcategories are deleted before categories, and both tables are cleared
                    // before any new rows are inserted.
                    int deletedSubCategories = kattaDatabaseAccess.deleteAllSubCategories();
                    int deletedCategories = kattaDatabaseAccess.deleteAllCategories();

                    Log.d(TAG, deletedCategories + " " + deletedSubCategories);
                    int count = 1;

                    for (DataSnapshot categorySnapshot : dataSnapshot.getChildren()) {

                        HashMap<String, Object> category = (HashMap<String, Object>) categorySnapshot.getValue();
                        KattaCategory kattaCategory;

                        // Each category is parsed inside its own try. A missing field or a wrong
                        // type skips the rest of that category but leaves any rows already
                        // inserted for it.
                        try {
                            String image = category.get("image").toString();

                            kattaCategory = new KattaCategory(categorySnapshot.getKey(),
                                    category.get("name").toString(),
                                    image,
                                    Integer.parseInt(category.get("setpriority").toString()),
                                    (Boolean) category.get("showinapp")
                            );

                            kattaDatabaseAccess.addCategory(kattaCategory);

                            // Only URLs pointing at the app's Firebase Storage bucket are
                            // downloaded; other image strings are stored as they are.
                            if (image.contains("forts-of-maharashtra.appspot.com/")) {

                                downloadImagesFromFirebaseStorage(image);

                            }

                            // A category without "subcategories" makes keySet throw. That is
                            // caught above, so the category row stays without subcategories.
                            HashMap<String, HashMap<String, String>> subCatObject = (HashMap<String, HashMap<String, String>>) category.get("subcategories");

                            Set<String> subCategories = subCatObject.keySet();

                            for (String subCategory : subCategories) {

                                HashMap<String, Object> hashMapData = new HashMap<>();
                                HashMap<String, String> subCatList = subCatObject.get(subCategory);

                                hashMapData.put("subcategory_id", subCategory);
                                // Each subcategory row is linked to its parent by the category's
                                // snapshot key.
                                hashMapData.put("id", categorySnapshot.getKey());
                                hashMapData.put("subcategory_name", subCatList.get("name"));
                                hashMapData.put("subcategory_setpriority", subCatList.get("setpriority"));
                                hashMapData.put("subcategory_showinapp", subCatList.get("showinapp"));

                                long subCatId = kattaDatabaseAccess.addSubCategory(hashMapData);

                                // The count is the 1-based position of the current category,
                                // logged next to each inserted subcategory's row id.
                                Log.d(TAG, String.valueOf(count) + " " + subCatId);
                            }

                            count++;
                        } catch (Exception e) {
                            e.printStackTrace();
                            System.out.println("Catch Exception ** " + e);
                        }

                    }

                    // This starts another asynchronous read, so the success broadcast below can
                    // reach receivers before the following flags are written.
                    setPreferencesForUserFollowing();

                    Intent broadcastIntent = new Intent();
                    broadcastIntent.setAction("com.solvavel.forts_of_maharashtra.intent.action.MESSAGE_PROCESSED");
                    broadcastIntent.addCategory(Intent.CATEGORY_DEFAULT);
                    broadcastIntent.putExtra(PARAM_OUT_MSG, 1);
                    // Icon downloads may still be in progress when this success broadcast is sent.
                    sendBroadcast(broadcastIntent);
                }

                @Override
                public void onCancelled(DatabaseError databaseError) {
                    Log.d(TAG, databaseError.getMessage());

                    // A cancelled read leaves the local tables untouched and reports 0.
                    Intent broadcastIntent = new Intent();
                    broadcastIntent.setAction("com.solvavel.forts_of_maharashtra.intent.action.MESSAGE_PROCESSED");
                    broadcastIntent.addCategory(Intent.CATEGORY_DEFAULT);
                    broadcastIntent.putExtra(PARAM_OUT_MSG, 0);
                    sendBroadcast(broadcastIntent);
                }
            });
        } else {

            Log.d(TAG, "Else "+ kattaDatabaseAccess.getCategoryCount());
            // just load the data
            if(kattaDatabaseAccess.getCategoryCount() > 0) {
                Intent broadcastIntent = new Intent();
                broadcastIntent.setAction("com.solvavel.forts_of_maharashtra.intent.action.MESSAGE_PROCESSED");
                broadcastIntent.addCategory(Intent.CATEGORY_DEFAULT);
                broadcastIntent.putExtra(PARAM_OUT_MSG, 1);
                sendBroadcast(broadcastIntent);

                Log.d(TAG, "handleActionPullCategories kattaCategory count greter than zero ");

            }
        }

    }

    private void setPreferencesForUserFollowing() {

        final SharedPreferenceManager sharedPreferenceManager = new SharedPreferenceManager(this);

        final Gson gson = new Gson();

        // Requires that "user_data" holds a stored author JSON; otherwise kattaAuthor is null and
        // the next line throws.
        final KattaAuthor kattaAuthor = gson.fromJson(sharedPreferenceManager.getString("user_data"), KattaAuthor.class);

        final DatabaseReference databaseReference = KattaFirebaseLinks.getPeopleRef().child(kattaAuthor.getUser_id()).child("following");

        databaseReference.addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {

                for(DataSnapshot followedUser: dataSnapshot.getChildren()) {

                    // Each followed user's key becomes a true preference. Users no longer followed
                    // keep any earlier true value, because nothing is cleared here.
                    sharedPreferenceManager.setBoolean(followedUser.getKey(), true);

                }

                // Removed after the first delivery, so the read happens only once.
                databaseReference.removeEventListener(this);

            }

            @Override
            public void onCancelled(DatabaseError databaseError) {

            }
        });

    }


    public void downloadImagesFromFirebaseStorage(final String iconImageGSUrl) {

        Log.d(TAG,"downloadImagesFromFirebaseStorage ");


        boolean isCreated = new File(ROOT_DIRECTORY , iconImageGSUrl).exists();

        if (!isCreated) {
            try {
                // firebaseStorage is assigned only on the forced-reload path, which is where this
                // method is called from. A malformed URL throws, and the outer catch handles it.
                StorageReference storageReference = firebaseStorage.getReferenceFromUrl(iconImageGSUrl);

                //Api to download file

                final File localFile = File.createTempFile("images", "jpg");
                // The download writes to a temporary file, and the result arrives asynchronously
                // through these listeners. A failure is ignored, so no icon is saved.
                storageReference.getFile(localFile).addOnSuccessListener(new OnSuccessListener<FileDownloadTask.TaskSnapshot>() {

                    @Override
                    public void onSuccess(FileDownloadTask.TaskSnapshot taskSnapshot) {
                        // The temporary file is deleted once decoded; decodeFile returns null for
                        // data that is not an image.
                        Bitmap bitmap = BitmapFactory.decodeFile(localFile.getAbsolutePath());
                        localFile.delete();

                        int lastindex = iconImageGSUrl.lastIndexOf('/');
                        String imgNameFromUrl = iconImageGSUrl.substring(lastindex + 1, iconImageGSUrl.length());

                        /** saving bitmap to the category icons directory, unless the file is no image */
                        if (bitmap != null) {
                            saveImage(bitmap, imgNameFromUrl);
                        }

                        Log.d(TAG, "downloadImagesFromFirebaseStorage onSuccess");
                    }
                }).addOnFailureListener(new OnFailureListener() {
                    @Override
                    public void onFailure(Exception e) {

                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }


    private void saveImage(Bitmap finalBitmap, String imgNameFromUrl) {

        Log.d(TAG,"Save Image Called ... ");


        File direct = new File(ROOT_DIRECTORY);

        // mkdirs returns false when the folder already exists, so the isDirectory check below
        // decides whether to write.
        boolean dirCreated = direct.mkdirs();

        Log.d(TAG,"Save Image... "+dirCreated);

        if (direct.isDirectory()) {

            File myFile = new File(direct, imgNameFromUrl);

            // An existing icon with the same name is replaced.
            if (myFile.exists())
                myFile.delete();
            try {
                FileOutputStream out = new FileOutputStream(myFile);
                // PNG is lossless, so the quality value 90 has no effect. The file keeps the name
                // taken from the URL whatever its original format.
                finalBitmap.compress(Bitmap.CompressFormat.PNG, 90, out);
                out.flush();
                out.close();


            } catch (IOException e) {
                Log.d(TAG, "Save image exception" + e.getMessage());
                e.printStackTrace();
            }

        }
    }
}
