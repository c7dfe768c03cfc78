/*
 * Lets the signed-in user edit their name, status, phone and profile picture, then copies the
 * change onto their posts and comments. On create it reads the cached user from shared
 * preferences, fills the fields and starts listening for the user's post ids. A save comes from
 * the button or from a finished picture upload, and both go through updateProfileData. That method
 * rewrites the cache and builds the full record and a smaller author copy. addData then writes the
 * profile and each post's author copy in one multi-path update, and starts a walk over every
 * comment thread to rewrite this user's comment authors. The app bar offset fades the header block
 * and the toolbar title, and listeners kept in fields are removed in onDestroy.
 */
package com.solvavel.forts_of_maharashtra;

import android.app.FragmentManager;
import android.app.ProgressDialog;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.material.appbar.AppBarLayout;
import com.google.firebase.database.ChildEventListener;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.storage.FirebaseStorage;
import com.google.firebase.storage.StorageReference;
import com.google.firebase.storage.UploadTask;
import com.google.gson.Gson;
import com.squareup.picasso.Picasso;
import com.solvavel.forts_of_maharashtra.dialogs.KattaCameraDialog;
import com.solvavel.forts_of_maharashtra.pojo.KattaAuthor;
import com.solvavel.forts_of_maharashtra.sharedpreference.SharedPreferenceManager;
import com.solvavel.forts_of_maharashtra.util.KattaFirebaseLinks;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Pattern;

/**
 * Implements the app bar offset listener so scrolling reports here, and TextWatcher so one
 * instance watches all three edit fields.
 */
public class KattaEditProfileActivity extends AppCompatActivity implements AppBarLayout.OnOffsetChangedListener, TextWatcher {

    /**
     * Fade length in milliseconds, used for every title and header fade after the first.
     */
    private static final int ALPHA_ANIMATIONS_DURATION = 200;
    /**
     * These two flags hold the current fade state, so a threshold crossing starts one animation
     * instead of one per offset callback. The title starts hidden and the header block visible,
     * matching the calls made in onCreate.
     */
    private boolean mIsTheTitleVisible = false;
    private boolean mIsTheTitleContainerVisible = true;

    private LinearLayout mTitleContainer;
    private TextView mTitle;
    private AppBarLayout mAppBarLayout;
    private Toolbar mToolbar;
    private ProgressDialog mProgressDialog;
    private String key;
    Button btn_save;
    private Animation animation;
    EditText edit_name,edit_status,edit_ph_no;
    public CircleImageView profile_image;
    private ImageView cover_image;
    Uri downloadUrl;
    public StorageReference spaceRef,storageRef;
    private FirebaseStorage storage;
    FragmentManager manager;
    KattaCameraDialog dialog;
    KattaAuthor currentUser;
    /**
     * Fractions of the app bar's total scroll range. For example, offset -120 with a range of 400
     * gives 0.3 and hides the header block; offset -360 gives 0.9 and shows the toolbar title.
     */
    private static final float PERCENTAGE_TO_HIDE_TITLE_DETAILS = 0.3f;
    private static final float PERCENTAGE_TO_SHOW_TITLE_AT_TOOLBAR = 0.9f;
    DatabaseReference databaseReference;
    public SharedPreferenceManager sfm;
    NetworkConnection networkConnection;
    /**
     * userMap is the full record for the profile node. authorCopy holds only id, name, status and
     * picture, and is copied onto posts and comments. The comment listeners read authorCopy later,
     * so it must be set before getCommentIdsFirebase runs; updateProfileData sets it before
     * calling addData.
     */
    HashMap<String,Object> userMap;
    private HashMap<String, Object> authorCopy;
    private DatabaseReference postRef,commentRef,threadRef;
    /**
     * Filled by postListener as ids arrive. addData includes only the ids that have arrived by the
     * time it runs.
     */
    ArrayList<String> postIds = new ArrayList<>();
    ArrayList<String> commentPostIds = new ArrayList<>();
    private ArrayList<String> commentIds = new ArrayList<>();
    DatabaseReference commentdatabaseReference;
    private ChildEventListener postListener,commentListener;
    /** The listener on each comment thread, with the thread it listens to. */
    private HashMap<ChildEventListener, DatabaseReference> threadListeners = new HashMap<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.katta_edit_profile_layout);

        // Root reference; the paths built in addData and in the comment walk are relative to it.
        databaseReference = FirebaseDatabase.getInstance().getReference();
        sfm = new SharedPreferenceManager(this);
        networkConnection=new NetworkConnection(this);

        bindActivity();
        animation= AnimationUtils.loadAnimation(getApplicationContext(),R.anim.back_to_front_animation);
        mToolbar.setTitle("");
        mAppBarLayout.addOnOffsetChangedListener(this);

        mTitle.setText(R.string.edit_profile);

        Gson gson = new Gson();
        String json = sfm.getString("user_data");
        // Every later step reads currentUser, so "user_data" must hold a serialized KattaAuthor by
        // the time this screen opens.
        currentUser = gson.fromJson(json, KattaAuthor.class);

        // Create a storage reference from our app
        storage = FirebaseStorage.getInstance();
        storageRef = storage.getReferenceFromUrl("gs://YOUR_FIREBASE_PROJECT_ID.appspot.com");
        // The object name depends only on the user id, so each new upload replaces the same
        // object. For user id "u1" the path is forts_of_maharashtra/profile_pic/picu1.jpg.
        spaceRef = storageRef.child("forts_of_maharashtra/profile_pic/"+"pic"+currentUser.getUser_id()+".jpg");

        edit_name.setText(currentUser.getUser_name());
        edit_status.setText(currentUser.getStatus());
        edit_ph_no.setText(currentUser.getMobile_number());
        // "no image" marks a user without a picture, so the placeholder drawable stays.
        // getProfile_pic must not be null here, or equals throws.
        if(!currentUser.getProfile_pic().equals("no image")){
            System.out.println("Not Equal");
            Picasso.with(this).load(currentUser.getProfile_pic()).
                    placeholder(R.drawable.profile_image).
                    into(profile_image);
        }

        profile_image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens the camera dialog with the argument type "profile".
                manager = getFragmentManager();
                dialog = new KattaCameraDialog();
                Bundle bundle = new Bundle();
                bundle.putString("type","profile");
                dialog.setArguments(bundle);
                dialog.show(manager,"dialog");
            }
        });

        btn_save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The animation plays on every tap, whether or not the checks below pass.
                view.startAnimation(animation);

                // Name is checked before status, and only the first empty one gets focus and an
                // error. Phone may be left empty.
                if(edit_name.getText().toString().length()==0){
                    edit_name.requestFocus();
                    edit_name.setError(getString(R.string.please_enter_your_name));
                }
                else if(edit_status.getText().toString().length()==0) {
                    edit_status.requestFocus();
                    edit_status.setError(getString(R.string.please_enter_status));
                }
                else {

                    if(networkConnection.isNetworkAvailable()) {

                        // Name, status and phone come from the fields; picture, email and date of
                        // birth come from the record loaded in onCreate.
                        updateProfileData(currentUser.getUser_id(),
                                edit_name.getText().toString(),
                                edit_status.getText().toString(),
                                currentUser.getProfile_pic(),
                                edit_ph_no.getText().toString(),
                                currentUser.getEmail_id(),
                                currentUser.getDob());
                    }else{
                        networkConnection.showSettingsAlert();
                    }

                }
            }
        });

        setSupportActionBar(mToolbar);
        // A duration of 0 hides the title at once, which matches mIsTheTitleVisible starting
        // false.
        startAlphaAnimation(mTitle, 0, View.INVISIBLE);

        // Post ids are collected from the start so they are available when the user saves.
        getPostIdsFirebase();
    }

    private void bindActivity() {
        btn_save = (Button) findViewById(R.id.save_btn);
        edit_name = (EditText)findViewById(R.id.edit_name);
        edit_status = (EditText)findViewById(R.id.edit_status);
        edit_ph_no = (EditText)findViewById(R.id.edit_ph_no);
        cover_image=(ImageView)findViewById(R.id.cover_image);
        profile_image=(CircleImageView)findViewById(R.id.profile_image);
        mToolbar = findViewById(R.id.main_toolbar);
        mTitle = findViewById(R.id.fort_name_toolbar);
        mTitleContainer = findViewById(R.id.main_linearlayout_title);
        mAppBarLayout = findViewById(R.id.main_appbar);
        edit_name.addTextChangedListener(this);
        edit_status.addTextChangedListener(this);
        edit_ph_no.addTextChangedListener(this);
    }

    @Override
    public void onOffsetChanged(AppBarLayout appBarLayout, int offset) {
        int maxScroll = appBarLayout.getTotalScrollRange();
        // Offset is 0 when the bar is fully expanded and grows negative as it collapses, so
        // abs(offset) / range runs from 0 to 1.
        float percentage = (float) Math.abs(offset) / (float) maxScroll;

        handleAlphaOnTitle(percentage);
        handleToolbarTitleVisibility(percentage);
    }

    /**
     * Shows the title at 0.9 or above and hides it below that, animating only when the state
     * flips.
     */
    private void handleToolbarTitleVisibility(float percentage) {
        if (percentage >= PERCENTAGE_TO_SHOW_TITLE_AT_TOOLBAR) {

            if(!mIsTheTitleVisible) {
                startAlphaAnimation(mTitle, ALPHA_ANIMATIONS_DURATION, View.VISIBLE);
                mIsTheTitleVisible = true;
            }

        } else {

            if (mIsTheTitleVisible) {
                startAlphaAnimation(mTitle, ALPHA_ANIMATIONS_DURATION, View.INVISIBLE);
                mIsTheTitleVisible = false;
            }
        }
    }

    /**
     * Hides the header block at 0.3 or above. Between 0.3 and 0.9 neither the header nor the title
     * is shown.
     */
    private void handleAlphaOnTitle(float percentage) {
        if (percentage >= PERCENTAGE_TO_HIDE_TITLE_DETAILS) {
            if(mIsTheTitleContainerVisible) {
                startAlphaAnimation(mTitleContainer, ALPHA_ANIMATIONS_DURATION, View.INVISIBLE);
                mIsTheTitleContainerVisible = false;
            }

        } else {

            if (!mIsTheTitleContainerVisible) {
                startAlphaAnimation(mTitleContainer, ALPHA_ANIMATIONS_DURATION, View.VISIBLE);
                mIsTheTitleContainerVisible = true;
            }
        }
    }

    /**
     * Only alpha is animated; the view's visibility property is never set, so the visibility
     * argument only picks the fade direction. setFillAfter keeps the final alpha once the
     * animation ends.
     */
    public static void startAlphaAnimation(View v, long duration, int visibility) {
        AlphaAnimation alphaAnimation = (visibility == View.VISIBLE)
                ? new AlphaAnimation(0f, 1f)
                : new AlphaAnimation(1f, 0f);

        alphaAnimation.setDuration(duration);
        alphaAnimation.setFillAfter(true);
        v.startAnimation(alphaAnimation);
    }

    public void addData(HashMap<String,Object> dataMap, HashMap<String,Object> authorMap){

        // The dialog can't be cancelled and is dismissed only in the completion callback below.
        mProgressDialog = new ProgressDialog(this);
        mProgressDialog.setMessage(getResources().getString(R.string.please_wait));
        mProgressDialog.setIndeterminate(false);
        mProgressDialog.setCancelable(false);
        mProgressDialog.show();


        key = databaseReference.child("forts_of_maharashtra_db/people/"+currentUser.getUser_id()+"/profile/").push().getKey();

        Map<String, Object> childUpdates = new HashMap<>();
        // updateChildren replaces the whole value at each path, so any profile field missing from
        // dataMap is removed from the node.
        childUpdates.put("forts_of_maharashtra_db/people/"+currentUser.getUser_id()+"/profile/",dataMap);

        // Update the author copy stored on each of the user's posts
        for(int i=0;i<postIds.size();i++){

            // Each post's author node is replaced with authorCopy. With three post ids the map
            // holds four paths, written together in one update.
            childUpdates.put(KattaFirebaseLinks.MAIN_NODE+"/"+KattaFirebaseLinks.USER_POSTS+"/"+postIds.get(i)+"/"+KattaFirebaseLinks.AUTHOR+"/",authorMap);

        }

        // A multi-path update succeeds or fails as a whole. On success the screen finishes; on
        // failure it stays open with a try-again toast so the user can save again.
        databaseReference.updateChildren(childUpdates, new DatabaseReference.CompletionListener() {
            @Override
            public void onComplete(DatabaseError databaseError, DatabaseReference databaseReference) {
                if(mProgressDialog.isShowing()){
                    mProgressDialog.dismiss();
                }
                if(databaseError!=null){
                    Toast.makeText(KattaEditProfileActivity.this,getResources().getString(R.string.try_again),Toast.LENGTH_SHORT).show();
                }
                else{
                    Toast.makeText(KattaEditProfileActivity.this,getResources().getString(R.string.upload_complete),Toast.LENGTH_SHORT).show();
                    finish();
                }
            }
        });

        // The comment walk starts right away and doesn't wait for the completion callback above.
        // Its listeners stay attached until the next save or onDestroy.
        getCommentIdsFirebase();

    }

    public void updateProfileData(String id, String name, String status, String pic, String ph_no,
                                  String email_id, String dob){
        // A new object, so the currentUser field keeps the values read in onCreate.
        KattaAuthor updatedUser = new KattaAuthor(name,pic,id,status,ph_no,email_id,dob);

        Gson gson = new Gson();
        String json = gson.toJson(updatedUser);

        // The cache is rewritten before the network write, so it holds the new values even if that
        // write fails.
        sfm.setString("user_data",json);

        // Seven keys go to the profile node; phone, email and date of birth are not copied onto
        // posts or comments.
        userMap = new HashMap<>();
        userMap.put(KattaFirebaseLinks.USER_ID_KEY,id);
        userMap.put(KattaFirebaseLinks.USER_NAME_KEY,name);
        userMap.put(KattaFirebaseLinks.USER_STATUS_KEY,status);
        userMap.put(KattaFirebaseLinks.PROFILE_PIC_KEY,pic);
        userMap.put(KattaFirebaseLinks.USER_MOB_KEY,ph_no);
        userMap.put(KattaFirebaseLinks.EMAIL_ID_KEY,email_id);
        userMap.put(KattaFirebaseLinks.DOB_KEY,dob);

        authorCopy = new HashMap<>();
        authorCopy.put(KattaFirebaseLinks.USER_ID_KEY,id);
        authorCopy.put(KattaFirebaseLinks.USER_NAME_KEY,name);
        authorCopy.put(KattaFirebaseLinks.USER_STATUS_KEY,status);
        authorCopy.put(KattaFirebaseLinks.PROFILE_PIC_KEY,pic);

        addData(userMap,authorCopy);

    }

    public void uploadProfilePicToFirebase(Bitmap bitmap){
        System.out.println("UPLOAD BITMAP "+bitmap);
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        // The bitmap is compressed to JPEG at quality 100 in memory, and the whole byte array goes
        // to spaceRef in one putBytes call.
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
        byte[] data = baos.toByteArray();

        UploadTask uploadTask = spaceRef.putBytes(data);

        uploadTask.addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(Exception exception) {
                Toast.makeText(KattaEditProfileActivity.this,getResources().getString(R.string.try_again),Toast.LENGTH_SHORT).show();
            }
        }).addOnSuccessListener(new OnSuccessListener<UploadTask.TaskSnapshot>() {
            @Override
            public void onSuccess(UploadTask.TaskSnapshot taskSnapshot) {
                // The new download URL becomes the picture value, and the save then runs the same
                // path as the button, including finish on success. The empty-field checks the
                // button makes are not run here.
                downloadUrl = taskSnapshot.getDownloadUrl();

                // Name, status and phone are taken as typed, so edits not yet saved are sent with
                // the new picture.
                updateProfileData(currentUser.getUser_id(),edit_name.getText().toString(),edit_status.getText().toString(),downloadUrl.toString(), edit_ph_no.getText().toString(),currentUser.getEmail_id(),currentUser.getDob());


            }
        });

    }

    void getPostIdsFirebase(){

        // Each child key under people/<user id>/posts is taken as a post id.
        postRef = KattaFirebaseLinks.getPeopleRef().child(currentUser.getUser_id()).child("posts");;

        // onChildAdded fires once for each existing post, then for each later one while the
        // listener stays attached, until onDestroy. Removed posts stay in postIds.
        postListener = postRef.addChildEventListener(new ChildEventListener() {
            @Override
            public void onChildAdded(DataSnapshot dataSnapshot, String s) {

                postIds.add(dataSnapshot.getKey());
                System.out.println("key "+postIds);
            }

            @Override
            public void onChildChanged(DataSnapshot dataSnapshot, String s) {

            }

            @Override
            public void onChildRemoved(DataSnapshot dataSnapshot) {

            }

            @Override
            public void onChildMoved(DataSnapshot dataSnapshot, String s) {

            }

            @Override
            public void onCancelled(DatabaseError databaseError) {

            }
        });

    }

    void getCommentIdsFirebase(){

        // A save made again (a retry) visits every comment again with the new author copy.
        removeCommentListeners();
        // Each child of the comments node is a thread keyed by an id; a second listener is
        // attached to each thread to see its comments.
        commentRef = KattaFirebaseLinks.getCommentRef();

        commentListener = commentRef.addChildEventListener(new ChildEventListener() {
            @Override
            public void onChildAdded(DataSnapshot dataSnapshot, String s) {

                String commentId = dataSnapshot.getKey();
                // threadRef is overwritten for each thread. The map keeps every listener with its
                // own thread so all of them can be removed later.
                threadRef=KattaFirebaseLinks.getCommentRef().child(dataSnapshot.getKey());
                threadListeners.put(threadRef.addChildEventListener(new ChildEventListener() {
                    @Override
                    public void onChildAdded(final DataSnapshot commentSnapshot, String s) {

                        // Update the author copy on comments written by this user
                        Map author = (Map) ((Map) commentSnapshot.getValue()).get(KattaFirebaseLinks.AUTHOR);
                        // A comment matches only when its stored author id equals this user's id.
                        if(author!=null && currentUser.getUser_id().equals(author.get(KattaFirebaseLinks.USER_ID_KEY))){

                            Map<String, Object> childUpdates = new HashMap<>();
                            // Path: main node, comments, thread id, comment id, author. Each
                            // matching comment is its own write; a failure shows a toast and is
                            // not retried.
                            childUpdates.put(KattaFirebaseLinks.MAIN_NODE+"/"+KattaFirebaseLinks.COMMENTS_NODE+"/"+commentId+"/"+commentSnapshot.getKey()+"/"+KattaFirebaseLinks.AUTHOR+"/",authorCopy);

                            databaseReference.updateChildren(childUpdates, new DatabaseReference.CompletionListener() {
                                @Override
                                public void onComplete(DatabaseError databaseError, DatabaseReference databaseReference) {

                                    if(databaseError!=null){
                                        Toast.makeText(KattaEditProfileActivity.this,getResources().getString(R.string.try_again),Toast.LENGTH_SHORT).show();
                                    }
                                }
                            });
                        }

                    }

                    @Override
                    public void onChildChanged(DataSnapshot dataSnapshot, String s) {

                    }

                    @Override
                    public void onChildRemoved(DataSnapshot dataSnapshot) {

                    }

                    @Override
                    public void onChildMoved(DataSnapshot dataSnapshot, String s) {

                    }

                    @Override
                    public void onCancelled(DatabaseError databaseError) {

                    }
                }), threadRef);

            }

            @Override
            public void onChildChanged(DataSnapshot dataSnapshot, String s) {

            }

            @Override
            public void onChildRemoved(DataSnapshot dataSnapshot) {

            }

            @Override
            public void onChildMoved(DataSnapshot dataSnapshot, String s) {

            }

            @Override
            public void onCancelled(DatabaseError databaseError) {

            }
        });
    }

    void removeCommentListeners(){
        // commentRef is set only in the same call that sets commentListener, so the null check
        // also covers the first call, when neither is set.
        if(commentListener!=null) commentRef.removeEventListener(commentListener);
        for(Map.Entry<ChildEventListener, DatabaseReference> entry : threadListeners.entrySet()){
            entry.getValue().removeEventListener(entry.getKey());
        }
        // Clearing the map stops removed pairs from being removed again on the next call.
        threadListeners.clear();
    }

    @Override
    protected void onDestroy() {
        // postRef and postListener are set in onCreate through getPostIdsFirebase.
        postRef.removeEventListener(postListener);
        removeCommentListeners();
        super.onDestroy();
    }

    /**
     * Empty; TextWatcher requires it.
     */
    @Override
    public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

    }

    @Override
    public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
        // Each change clears the error on just one field: the first of name, status and phone that
        // has text.
        if(edit_name.getText().length()>0)edit_name.setError(null);
        else if(edit_status.getText().length()>0)edit_status.setError(null);
        else if(edit_ph_no.getText().length()>0)edit_ph_no.setError(null);
    }

    private boolean isPhone(String s) {

        // Ten digits, the first being 7, 8 or 9. For example "9876543210" matches, while
        // "+919876543210" and "6876543210" don't.
        String pattern= "^[789]\\d{9}$";
        return Pattern.compile(pattern).matcher(s).matches();
    }

    /**
     * Empty; TextWatcher requires it.
     */
    @Override
    public void afterTextChanged(Editable editable) {

    }
}
