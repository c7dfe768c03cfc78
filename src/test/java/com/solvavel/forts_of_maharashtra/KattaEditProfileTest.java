/*
 * Checks the edit-profile screen under Robolectric: fields filled from the stored user, the name
 * and status checks, the no-network case, the save and the gallery picture upload. The save
 * rewrites the profile and the author copies on the user's posts and comments. setUp stores the
 * sample user and builds a fresh activity for each test. Each click is followed by idle, so
 * database writes and upload callbacks finish before read fetches the tree.
 */
package com.solvavel.forts_of_maharashtra;

import android.app.Activity;
import android.app.DialogFragment;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.widget.EditText;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.google.gson.Gson;
import com.solvavel.forts_of_maharashtra.pojo.KattaAuthor;
import com.solvavel.forts_of_maharashtra.sharedpreference.SharedPreferenceManager;
import com.solvavel.forts_of_maharashtra.util.KattaFirebaseLinks;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Map;

import static com.solvavel.forts_of_maharashtra.KattaSupport.idle;
import static com.solvavel.forts_of_maharashtra.KattaSupport.read;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Edit profile: name and status required, phone kept, the profile and every author copy
 * written on save, and the picture chosen in KattaCameraDialog uploaded to storage.
 */
@RunWith(RobolectricTestRunner.class)
public class KattaEditProfileTest {

    /**
     * The controller is kept so a test can pause, stop and destroy the screen.
     */
    private ActivityController<KattaEditProfileActivity> controller;
    private KattaEditProfileActivity activity;

    @Before
    public void setUp() {
        KattaSupport.storeSampleUser();
        // Opened as the my-profile header's edit button opens it.
        controller = Robolectric.buildActivity(KattaEditProfileActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), KattaEditProfileActivity.class)).setup();
        activity = controller.get();
        idle();
    }

    private EditText field(int id) {
        return activity.findViewById(id);
    }

    private static String name(Object author) {
        return (String) ((Map) author).get("user_name");
    }

    @Test
    public void saveWritesProfileAndAuthorCopiesTogether() {
        assertEquals("Sample User", field(R.id.edit_name).getText().toString());
        assertEquals("9800000001", field(R.id.edit_ph_no).getText().toString());
        // A one-element array lets the anonymous listener record a result that the test reads
        // afterwards.
        final boolean[] apart = new boolean[1];
        // A listener on the whole main node sees every state the tree passes through. If one
        // snapshot ever shows the profile name differing from the post author's name, the two were
        // written apart.
        FirebaseDatabase.getInstance().getReference().child(KattaFirebaseLinks.MAIN_NODE).addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                Map<String, Map> tree = (Map<String, Map>) dataSnapshot.getValue();
                String profile = name(((Map) tree.get("people").get("sample_user")).get("profile"));
                String post = name(((Map) tree.get("posts").get("-NjRlJs-pjcF5ummnmCx")).get("author"));
                // The |= keeps the flag true once any snapshot differs.
                apart[0] |= !profile.equals(post);
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
            }
        });

        // Another user's comment that names this user keeps its author.
        KattaFirebaseLinks.getCommentRef().child("-NjLKKg-U9azftZ8EpKf/-NjLknV-Iyp48cfgzu7A/text").setValue("@sample_user", null);
        // A copy of one of this user's comments, taken before the save and written again after the
        // screen closes.
        Object mine = read("comments/-NjEtLV-dIm58Bi6Q3Ar/-NjFJoJ-p7TAq6ER6m5R");
        field(R.id.edit_name).setText("सचिन जाधव");
        field(R.id.edit_status).setText("दुर्गप्रेमी");
        activity.findViewById(R.id.save_btn).performClick();
        idle();

        Map profile = (Map) read("people/sample_user/profile");
        assertEquals("सचिन जाधव", profile.get("user_name"));
        assertEquals("दुर्गप्रेमी", profile.get("status"));
        // Fields the screen does not edit (phone, email, birth date) must survive the save.
        assertEquals("9800000001", profile.get("mobile_number"));
        assertEquals("sample.user@example.com", profile.get("email_id"));
        assertEquals("01/01/1990", profile.get("dob"));
        Map author = (Map) read("posts/-NjRlJs-pjcF5ummnmCx/author");
        assertEquals("सचिन जाधव", author.get("user_name"));
        assertEquals("दुर्गप्रेमी", author.get("status"));
        // No snapshot showed the profile and post author apart, so they changed in one write.
        assertFalse(apart[0]);
        assertEquals("सचिन जाधव", name(read("comments/-NjEtLV-dIm58Bi6Q3Ar/-NjFJoJ-p7TAq6ER6m5R/author")));
        assertEquals("सचिन जाधव", name(read("comments/-NjLKKg-U9azftZ8EpKf/-NjLyXP-Xw76btZlg1vh/author")));
        assertEquals("राहुल पाटील", name(read("comments/-NjLKKg-U9azftZ8EpKf/-NjLknV-Iyp48cfgzu7A/author")));
        // The stored user is kept as Gson JSON under "user_data" and must carry the new name.
        KattaAuthor stored = new Gson().fromJson(new SharedPreferenceManager(activity).getString("user_data"), KattaAuthor.class);
        assertEquals("सचिन जाधव", stored.getUser_name());
        assertTrue(activity.isFinishing());

        // The closed screen writes no more author copies.
        controller.pause().stop().destroy();
        KattaFirebaseLinks.getCommentRef().child("-NjLKKg-U9azftZ8EpKf/later").setValue(mine, null);
        idle();
        assertEquals("Sample User", name(read("comments/-NjLKKg-U9azftZ8EpKf/later/author")));
    }

    @Test
    public void nameAndStatusRequiredAndNetworkNeeded() {
        field(R.id.edit_name).setText("");
        activity.findViewById(R.id.save_btn).performClick();
        idle();
        // An empty name sets an error on the name field and stops the save.
        assertEquals(activity.getString(R.string.please_enter_your_name), field(R.id.edit_name).getError().toString());

        field(R.id.edit_name).setText("सचिन जाधव");
        field(R.id.edit_status).setText("");
        activity.findViewById(R.id.save_btn).performClick();
        idle();
        assertEquals(activity.getString(R.string.please_enter_status), field(R.id.edit_status).getError().toString());

        field(R.id.edit_status).setText("दुर्गप्रेमी");
        ConnectivityManager connectivity = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network, the save is refused: a dialog is shown, the profile is
        // unchanged, and the screen stays open.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        activity.findViewById(R.id.save_btn).performClick();
        idle();
        assertNotNull(ShadowDialog.getLatestDialog());
        assertEquals("Sample User", ((Map) read("people/sample_user/profile")).get("user_name"));
        assertFalse(activity.isFinishing());
    }

    @Test
    public void pictureFromGalleryIsUploadedAndSaved() throws Exception {
        // The expected upload object is deleted first, so the length check reflects only this run.
        File uploaded = new File(System.getProperty("stubs.storage"), "forts_of_maharashtra/profile_pic/picsample_user.jpg");
        uploaded.delete();
        activity.findViewById(R.id.profile_image).performClick();
        idle();
        // KattaCameraDialog is a framework DialogFragment, so it is found on getFragmentManager by
        // the tag "dialog".
        DialogFragment dialog = (DialogFragment) activity.getFragmentManager().findFragmentByTag("dialog");
        dialog.getView().findViewById(R.id.gallery).performClick();
        Intent pick = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_PICK, pick.getAction());

        // The status is edited before the picture comes back, and the save after the upload stores
        // it, while the name stays as before.
        field(R.id.edit_status).setText("दुर्गप्रेमी");
        File picture = File.createTempFile("picked", ".png");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // receiveResult delivers the picked file as if the gallery had returned it.
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        idle();

        assertTrue(uploaded.length() > 0);
        // The profile and the user's post author both get the uploaded file's URI as profile_pic.
        assertEquals(Uri.fromFile(uploaded.getAbsoluteFile()).toString(), ((Map) read("people/sample_user/profile")).get("profile_pic"));
        assertEquals(Uri.fromFile(uploaded.getAbsoluteFile()).toString(), read("posts/-NjRlJs-pjcF5ummnmCx/author/profile_pic"));
        assertEquals("Sample User", ((Map) read("people/sample_user/profile")).get("user_name"));
        assertEquals("दुर्गप्रेमी", ((Map) read("people/sample_user/profile")).get("status"));
        // The picked picture's URI is kept in shared preferences under "uri".
        assertEquals(Uri.fromFile(picture).toString(), new SharedPreferenceManager(activity).getString("uri"));
        picture.delete();
    }
}
