/*
 * Shows one community post in full, with its author, text or image, and live counts of likes,
 * comments and shares, and lets the viewer like, comment, share, or delete a post they wrote.
 * onCreate decodes the post and author from Gson JSON extras and reads the signed-in user from
 * shared preferences. It then adds the post view as a header above the comments list and attaches
 * Realtime Database listeners to the post's like, comment and share-count nodes, which onDestroy
 * detaches. The like, share and comment handlers write to those same nodes. Images missing from
 * the external-storage folder are shown from their URL while a copy is downloaded and saved there,
 * and the share action later reads that copy.
 */
package com.solvavel.forts_of_maharashtra;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.text.format.DateUtils;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.bumptech.glide.Glide;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.database.ChildEventListener;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.ServerValue;
import com.google.firebase.database.ValueEventListener;
import com.google.firebase.storage.FileDownloadTask;
import com.google.firebase.storage.FirebaseStorage;
import com.google.firebase.storage.StorageReference;
import com.google.gson.Gson;
import com.squareup.picasso.MemoryPolicy;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;
import com.solvavel.forts_of_maharashtra.adapter.KattaCommentsAdapter;
import com.solvavel.forts_of_maharashtra.database.KattaDatabaseAccess;
import com.solvavel.forts_of_maharashtra.helper.CustomRequest;
import com.solvavel.forts_of_maharashtra.pojo.KattaAuthor;
import com.solvavel.forts_of_maharashtra.pojo.KattaComment;
import com.solvavel.forts_of_maharashtra.pojo.KattaPost;
import com.solvavel.forts_of_maharashtra.pojo.KattaUserDetails;
import com.solvavel.forts_of_maharashtra.sharedpreference.SharedPreferenceManager;
import com.solvavel.forts_of_maharashtra.util.KattaBitmapTransform;
import com.solvavel.forts_of_maharashtra.util.KattaFirebaseLinks;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class KattaFullPostActivity extends AppCompatActivity {

    /**
     * Extra name under which the post id is passed to KattaCommentsActivity when the comment icon
     * is tapped.
     */
    public static final String POST_KEY_EXTRA = "post_key";

    KattaDatabaseAccess db;
    TextView user_name;
    TextView user_status;
    TextView post_text;
    ImageView user_profile_pic;
    ImageView placeholder_img;
    ImageView full_img;
    TextView post_timestamp;
    TextView post_num_likes;
    CheckBox post_like;
    TextView post_num_comments;
    ImageView post_comment;
    TextView toolbar_text;
    TextView image_caption;
    private ImageView delete;
    private TextView share_cnt;

    ImageView post_share;

    RelativeLayout relative;
    private Toolbar toolbar;
    private EditText mEditText;
    private Button sendButton;
    private ListView userCommentsList;
    private Animation animation;
    private SharedPreferenceManager sfm;
    private JSONObject jsonObject;
    /**
     * List position received from the caller, defaulting to 0; it is also handed to
     * deletePostFromFirebase.
     */
    int position;
    FirebaseStorage storage;
    // Create a storage reference from our app
    StorageReference storageRef ;
    /**
     * Set to position % 6 in onCreate, so position 14 gives 2.
     */
    int positionIndex;
    /**
     * Cap on comment length, applied through an InputFilter.LengthFilter on the comment box.
     */
    private static final int DEFAULT_MSG_LENGTH_LIMIT = 256;
    boolean likes=false;
    /**
     * Folder where post images and videos are cached; the display, download and share paths all
     * build file paths from it. It is evaluated when the activity object is constructed.
     */
    String root = Environment.getExternalStorageDirectory().toString() + "/Forts Of Maharashtra";
    /**
     * Backing list for the comments adapter. It starts empty and grows by one entry each time the
     * comments child listener reports a child.
     */
    ArrayList<KattaComment> comments_list = new ArrayList<KattaComment>();
    private String TAG = "KattaFullPostActivity";
    private KattaAuthor kattaAuthor;
    private KattaAuthor currentUser;
    /**
     * Size bounds passed to KattaBitmapTransform in handleImage.
     */
    private static final int MAX_WIDTH = 480;
    private static final int MAX_HEIGHT = 800;

    /**
     * Created on the thread that constructs the activity, which is the main thread, so the delayed
     * share write runs there.
     */
    Handler handler = new Handler();
    DatabaseReference likesRef;
    DatabaseReference commentsRef;
    DatabaseReference shareCntRef;
    /**
     * Kept in fields so onDestroy can detach them. The one-shot like-count read is not stored
     * because it fires once and detaches itself.
     */
    private ValueEventListener commentsCountListener, shareCntListener;
    private ChildEventListener likesListener, commentsListener;
    boolean like_btn_clicked = false;
    /**
     * Overwritten with a fresh push id by the like and share handlers.
     */
    private String key;
    /**
     * Volley request-queue tags for the like and share notification requests.
     */
    private static String tag_json_obj_like = "tag_json_obj_like";
    private static String tag_json_obj_share = "tag_json_obj_share";
    private KattaPost post;
    private ListView listView;
    /**
     * Raw author JSON, kept as received so openUserProfileActivity can forward it unchanged.
     */
    private String author_string;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.katta_fragment_comments);
        db = KattaDatabaseAccess.getInstance(this);

        // The "post" extra must decode to a non-null KattaPost, because its getters are used below
        // without a check. The "author" extra may be missing, in which case kattaAuthor is null
        // and every author-dependent step is skipped.
        Gson gson = new Gson();
        author_string = getIntent().getStringExtra("author");
        String post_string = getIntent().getStringExtra("post");
        kattaAuthor = gson.fromJson(author_string, KattaAuthor.class);
        post = gson.fromJson(post_string, KattaPost.class);

        Log.i(TAG,"KattaPost Obj "+post_string);
        Log.i(TAG,"KattaPost Obj kattaAuthor "+author_string);
        position=getIntent().getIntExtra("position", 0);
        positionIndex=position%6;
        System.out.println("Position "+position);
        System.out.println("Position ASA "+position);
        toolbar = findViewById(R.id.toolbar);
        toolbar_text = toolbar.findViewById(R.id.toolbar_text);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowTitleEnabled(false);
        }

        storage = FirebaseStorage.getInstance();
        System.out.println();
        toolbar_text.setText(post.getMain_cat());
        sfm = new SharedPreferenceManager(this);
        // The signed-in user is decoded from the "user_data" preference. Later steps use it
        // without a null check, so that preference must hold valid user JSON before this screen
        // opens.
        currentUser = gson.fromJson(sfm.getString("user_data"), KattaAuthor.class);


        userCommentsList = findViewById(R.id.comment_list);
        // The full-post layout becomes the list's header, so the post scrolls together with its
        // comments. It is added before setAdapter is called.
        View header = View.inflate(this, R.layout.katta_full_post, null);
        userCommentsList.addHeaderView(header);



        // Starts with an empty adapter; the comments listener below replaces it with a fresh
        // adapter on every new comment.
        userCommentsList.setAdapter(new KattaCommentsAdapter(this, R.layout.katta_comment_item, comments_list));




        user_name = header.findViewById(R.id.user_name);
        post_text = header.findViewById(R.id.post_text);
        user_status = header.findViewById(R.id.user_status);
        post_num_likes = header.findViewById(R.id.post_num_likes);
        post_num_comments = header.findViewById(R.id.post_num_comments);
        post_timestamp = header.findViewById(R.id.post_timestamp);
        user_profile_pic = header.findViewById(R.id.user_profile_pic);
        post_like = header.findViewById(R.id.post_like);
        post_comment = header.findViewById(R.id.post_comment);
        user_profile_pic = header.findViewById(R.id.user_profile_pic);
        full_img = header.findViewById(R.id.full_img);
        image_caption = header.findViewById(R.id.image_caption);
        post_share = header.findViewById(R.id.post_share);
        share_cnt = header.findViewById(R.id.share_cnt);
        delete = header.findViewById(R.id.delete);
        relative=header.findViewById(R.id.relative);
        placeholder_img=header.findViewById(R.id.placeholder_img);
        animation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.back_to_front_animation);

        Log.d(TAG, "KattaPost " +post.toString());

        // All three nodes are keyed by post id. The like, share and comment handlers write to
        // these same paths, and deletePostFromFirebase removes them.
        likesRef = KattaFirebaseLinks.getLikeRef().child(post.getPostId());
        commentsRef = KattaFirebaseLinks.getCommentRef().child(post.getPostId());
        shareCntRef = KattaFirebaseLinks.getShareCountRef().child(post.getPostId());

        // The timestamp is stored as a string of epoch milliseconds. A non-numeric value makes
        // parseLong throw. A value from two hours ago is shown as a relative span such as "2 hours
        // ago".
        long millis = Long.parseLong(post.getTimestamp());
        post_timestamp.setText(DateUtils.getRelativeTimeSpanString(millis).toString());


        // The outer null check guards the inner comparison. With no author, the delete icon keeps
        // the visibility set in the layout.
        if(kattaAuthor!=null)
        if (kattaAuthor.getUser_id().equals(currentUser.getUser_id())) {
            delete.setVisibility(View.VISIBLE);

        } else {
            delete.setVisibility(View.INVISIBLE);
        }

        // "no text" is the sentinel for a missing caption, so the caption view is hidden rather
        // than shown empty.
        if (post.getImage_caption().equals("no text")) {
            image_caption.setVisibility(View.GONE);
        } else {
            image_caption.setVisibility(View.VISIBLE);
            image_caption.setText(post.getImage_caption());
        }

        // Shows the number of child nodes under the post's comments node and refreshes it on every
        // change while the listener stays attached.
        commentsCountListener = commentsRef.addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                post_num_comments.setText(Long.toString(dataSnapshot.getChildrenCount()));
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
            }
        });


        // The like handler writes child keys equal to user ids, so a key containing the current
        // user's id marks the box as checked. The listener fires once for each existing like on
        // attach and then for each new one. Removals are not handled here, so the box is not
        // unchecked by this listener.
        likesListener = likesRef.addChildEventListener(new ChildEventListener() {
            @Override
            public void onChildAdded(DataSnapshot dataSnapshot, String s) {
                System.out.println("Datasnapshot "+dataSnapshot.getKey().toString());
                if (dataSnapshot.getKey().toString().contains(currentUser.getUser_id())) {

                    post_like.setChecked(true);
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
        });
        // Reads the like count once. After this, the like handler adjusts the displayed number
        // locally by plus or minus one, so likes by other users made while the screen is open are
        // not counted.
        likesRef.addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {

                post_num_likes.setText(Long.toString(dataSnapshot.getChildrenCount()));
            }
            @Override
            public void onCancelled(DatabaseError databaseError) {
            }
        });


        if(kattaAuthor!=null)
        {
            user_name.setText(kattaAuthor.getUser_name());
            user_status.setText(kattaAuthor.getStatus());
        }


        // "no text" is the sentinel for a post without body text. A post with text hides the
        // placeholder image; a post without text hides the text view and leaves the placeholder
        // visible.
        if (!post.getText().equals("no text")) {
            placeholder_img.setVisibility(View.GONE);
            post_text.setText(post.getText());
        } else {
            post_text.setVisibility(View.GONE);
        }
        // Opens the separate comments screen with the post id, plus the author id when an author
        // is known.
        post_comment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                v.startAnimation(animation);
                System.out.println("post_comment ");
                Intent intent = new Intent(KattaFullPostActivity.this, KattaCommentsActivity.class);
                intent.putExtra(KattaFullPostActivity.POST_KEY_EXTRA, post.getPostId());
                if(kattaAuthor!=null)
                intent.putExtra("author_id",kattaAuthor.getUser_id());
                startActivity(intent);
            }
        });



        // Each share is stored as its own push-keyed child, so the child count equals the number
        // of recorded shares.
        shareCntListener = shareCntRef.addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                share_cnt.setText(Long.toString(dataSnapshot.getChildrenCount()));
            }
            @Override
            public void onCancelled(DatabaseError databaseError) {
            }
        });

        // Deletion goes through a confirmation dialog in deletePostFromFirebase.
        delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                deletePostFromFirebase(post.getPostId(),position);


            }
        });

        post_like.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                v.startAnimation(animation);
                like_btn_clicked = true;
                System.out.println("LIKE VALUE " + likes);

                // A CheckBox toggles its checked state before its click listener runs, so an
                // unchecked box here means the user has just removed their like. The user's child
                // is removed, and on success the displayed count drops by one.
                if(post_like.isChecked()==false)
                {
                        DatabaseReference globalLikesRef = KattaFirebaseLinks.getLikeRef().child(post.getPostId());
                        globalLikesRef.child(currentUser.getUser_id())
                                .removeValue(new DatabaseReference.CompletionListener() {

                                    @Override
                                    public void onComplete(DatabaseError error, DatabaseReference ref) {
                                        System.out.println("Remove ");
                                        if (error == null)
                                        post_num_likes.setText(Integer.toString(Integer.parseInt(post_num_likes.getText().toString())-1));
                                    }
                                });
                }
                else
                {
                    DatabaseReference globalLikesRef = KattaFirebaseLinks.getLikeRef().child(post.getPostId());
                    // updateChildren writes only the { userId: currentTimeMillis } entry and
                    // leaves other likers untouched. Liking again overwrites the same key instead
                    // of adding a second child.
                    Map<String, Object> map = new HashMap<>();
                    key = globalLikesRef.push().getKey();
                    Long tsLong = System.currentTimeMillis();
                    map.put(currentUser.getUser_id(), tsLong);

                        globalLikesRef.updateChildren(map, new DatabaseReference.CompletionListener() {
                            @Override
                            public void onComplete(DatabaseError error, DatabaseReference ref) {
                                if (error != null) {
                                    System.out.println("DATABASE ERROR " + error);
                                } else {
                                    // The new count is derived from the displayed text plus one,
                                    // for example "9" becomes 10, and is not read back from the
                                    // database.
                                    int likeCount = Integer.parseInt(post_num_likes.getText().toString()) + 1;
                                    post_num_likes.setText(Integer.toString(likeCount));

                                    // The post's author is notified only when the count reaches 1,
                                    // 2, 3, 10, 50 or 100. For example, going from 9 to 10 sends a
                                    // notification, but 11 does not. Liking your own post never
                                    // notifies, because the ids are compared ignoring case.
                                    if((likeCount==1 || likeCount==2 || likeCount==3 || likeCount==10 || likeCount==50 || likeCount==100) && kattaAuthor!=null) {
                                        System.out.println("KattaAuthor... " + kattaAuthor.getUser_id() + " " + currentUser.getUser_id());
                                        if (!kattaAuthor.getUser_id().equalsIgnoreCase(currentUser.getUser_id())) {
                                            //Sending like notification
                                            likeNotification();
                                        }

                                    }

                                    System.out.println("Inserted ");
                                }
                            }
                        });

                }
            }
        });

        post_share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                v.startAnimation(animation);
                //Record the share after a three-second delay.
                handler.postDelayed(new Runnable() {
                    public void run() {
                        DatabaseReference globalSharesRef = KattaFirebaseLinks.getShareCountRef().child(post.getPostId());
                        Map<String, Object> map = new HashMap<>();
                        key = globalSharesRef.push().getKey();
                        map.put(key, true);


                        globalSharesRef.updateChildren(map, new DatabaseReference.CompletionListener() {
                            @Override
                            public void onComplete(DatabaseError error, DatabaseReference ref) {
                                if (error != null) {
                                    //Do Nothing
                                } else {
                                    // Reads the share count as currently displayed by the
                                    // share-count listener, then applies the same notification
                                    // thresholds and self-share exclusion as likes.
                                    int shareCount = Integer.parseInt(share_cnt.getText().toString());
                                    if((shareCount==1 || shareCount==2 || shareCount==3 || shareCount==10 || shareCount==50 || shareCount==100) && kattaAuthor!=null) {
                                        System.out.println("KattaAuthor... " + kattaAuthor.getUser_id() + " " + currentUser.getUser_id());
                                        if (!kattaAuthor.getUser_id().equalsIgnoreCase(currentUser.getUser_id())) {
                                            //Sending share notification
                                            shareNotification();
                                        }

                                    }
                                }
                            }
                        });
                    }
                }, 3000);

                // An image name of "abc.png" marks a text-only post. Its body text plus an app
                // link is sent as plain text to a fixed messaging-app package. startActivity
                // throws when no activity can handle the intent, which shows the "not installed"
                // toast.
                if (post.getImage_name().equals("abc.png")) {
                    Intent intent = new Intent(Intent.ACTION_SEND);
                    intent.setType("text/plain");
                    intent.setPackage("com.whatsapp");

                    String storeLink = "\n\n" + getResources().getString(R.string.app_name) + " \nhttps://play.google.com/store/apps/details?id=" + getPackageName() + "&referrer=utm_source%3Dpost_share";
                    intent.putExtra(Intent.EXTRA_TEXT, post_text.getText() + storeLink);
                    try {

                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(intent);
                    } catch (Exception ex) {
                        Toast.makeText(getApplicationContext(), getResources().getString(R.string.whatspp_not_installed), Toast.LENGTH_SHORT).show();
                    }
                } else if (!post.getVideo_link().equals("null")){

                    if (new File(root, post.getImage_name() + ".mp4").exists()) {
                        System.out.println("Video File Exists");
                        String path = root + "/" + post.getImage_name() + ".mp4";
                        createIntent("video",path);
                    } else {
                        System.out.println("Video File Does Not Exists");
                    }
                }else {
                    // The drawing cache is switched on to read the displayed bitmap and switched
                    // off again at the end of this branch. The attached stream, however, is the
                    // cached file at root/image_name that SaveImage writes.
                    full_img.setDrawingCacheEnabled(true);
                    Bitmap bm = full_img.getDrawingCache();
                    Intent intent = new Intent(Intent.ACTION_SEND);
                    intent.setPackage("com.whatsapp");
                    intent.setType("image/jpeg");
                    String storeLink = "\n\n" + getResources().getString(R.string.app_name) + " \nhttps://play.google.com/store/apps/details?id=" + getPackageName() + "&referrer=utm_source%3Dpost_share";
                    intent.putExtra(Intent.EXTRA_TEXT, storeLink);
                    ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                    if (bm != null)
                        bm.compress(Bitmap.CompressFormat.PNG, 100, bytes);
                    try {
                        Uri uri = Uri.fromFile(new File(root, post.getImage_name()));
                        intent.putExtra(Intent.EXTRA_STREAM,  uri);
                        startActivity(intent);
                    } catch (Exception ex) {
                        Toast.makeText(getApplicationContext(), getResources().getString(R.string.whatspp_not_installed), Toast.LENGTH_SHORT).show();
                    }
                    full_img.setDrawingCacheEnabled(false);
                }

            }
        });
        // "no image" is the sentinel for an author without a profile picture.
        if(kattaAuthor!=null && !kattaAuthor.getProfile_pic().equals("no image"))
            Glide.with(this).load(kattaAuthor.getProfile_pic()).centerCrop().into(user_profile_pic);
        // If the image is not cached, it is shown at wrap_content from the post URL, and a
        // background download also saves it into root for later sharing. If it is cached, it is
        // shown from the file at full width.
        if (!post.getImage_name().equals("no image")) {
            if (!new File(root, post.getImage_name()).exists()) {

                RelativeLayout.LayoutParams layoutParams= new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                full_img.setLayoutParams(layoutParams);
                downloadImagesFromFirebaseStorage(post.getImage_name(),post.getVideo_link());
                Glide.with(this).load(post.getImage()).into(full_img);
            } else {
                File file = new File(root + "/" + post.getImage_name());
                RelativeLayout.LayoutParams layoutParams= new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                full_img.setLayoutParams(layoutParams);

                full_img.setImageURI(Uri.fromFile(file));
            }
        }


        // Send button sends a message and clears the EditText
        mEditText=findViewById(R.id.editText);
        sendButton=findViewById(R.id.send_comment);
        // Each comment child is a map holding an "author" object plus "text" and "timestamp". This
        // listener fires for existing comments on attach and then for each new one, including
        // comments this user posts. A child missing any expected key throws JSONException, which
        // is printed, and that comment is skipped.
        commentsListener = commentsRef.addChildEventListener(new ChildEventListener() {
            @Override
            public void onChildAdded(DataSnapshot dataSnapshot, String s) {
                // The cast assumes every child under the comments node is an object, not a
                // primitive value.
                Map<String, Object> map = (Map<String, Object>) dataSnapshot.getValue();
                KattaFullPostActivity.this.jsonObject = new JSONObject(map);
                try {

                    KattaUserDetails userDetails=new KattaUserDetails(KattaFullPostActivity.this.jsonObject.getJSONObject("author").getString(KattaFirebaseLinks.USER_NAME_KEY),
                            KattaFullPostActivity.this.jsonObject.getJSONObject("author").getString(KattaFirebaseLinks.PROFILE_PIC_KEY),KattaFullPostActivity.this.jsonObject.getJSONObject("author").getString(KattaFirebaseLinks.USER_ID_KEY), KattaFullPostActivity.this.jsonObject.getJSONObject("author").getString(KattaFirebaseLinks.USER_STATUS_KEY));
                    comments_list.add(new KattaComment(userDetails,KattaFullPostActivity.this.jsonObject.getString("text"),KattaFullPostActivity.this.jsonObject.getString("timestamp")));

                } catch (JSONException e) {
                    e.printStackTrace();
                }


                // A new adapter is set over the grown list on every added comment, which rebuilds
                // the visible rows.
                userCommentsList.setAdapter(new KattaCommentsAdapter(KattaFullPostActivity.this, R.layout.katta_comment_item, comments_list));

            }
            @Override
            public void onChildChanged(DataSnapshot dataSnapshot, String s) {}
            @Override
            public void onChildRemoved(DataSnapshot dataSnapshot) {}
            @Override
            public void onChildMoved(DataSnapshot dataSnapshot, String s) {}
            @Override
            public void onCancelled(DatabaseError databaseError) {}
        });

        // The send button starts disabled; the text watcher below enables it only while the box
        // holds at least one character.
        sendButton.setEnabled(false);
        mEditText.setHint(R.string.new_comment_hint);
        // Limit the maximum number of characters in the edit text.
        mEditText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(DEFAULT_MSG_LENGTH_LIMIT)});


        mEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) { }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) { }

            @Override
            public void afterTextChanged(Editable editable) {

                if (editable.length() > 0) {
                    sendButton.setEnabled(true);
                } else {
                    sendButton.setEnabled(false);
                }
            }
        });


        // The text is captured before the box is cleared so it can be put back if the write fails.
        sendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                view.startAnimation(animation);
                final Editable text = mEditText.getText();
                mEditText.setText("");
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(mEditText.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);



                // The user is re-read from preferences at send time, so the comment carries the
                // latest stored name, picture and status.
                sfm = new SharedPreferenceManager(KattaFullPostActivity.this);
                Gson gson = new Gson();
                String user_data = sfm.getString("user_data");
                //currentUser stores the details of the current logged in user
                currentUser = gson.fromJson(user_data, KattaAuthor.class);
                KattaUserDetails userDetails = new KattaUserDetails(currentUser.getUser_name()
                        , currentUser.getProfile_pic().toString(), currentUser.getUser_id(),currentUser.getStatus());


                System.out.println("uname " + currentUser.getUser_name() + " uprofile " + currentUser.getProfile_pic().toString());
                // ServerValue.TIMESTAMP is a placeholder that the database server replaces with
                // its own epoch-millisecond time when it stores the comment.
                KattaComment comment = new KattaComment(userDetails, text.toString(), ServerValue.TIMESTAMP);

                // push() creates a unique child, so comments never overwrite each other. The
                // comment is not added to the local list here; it appears when the comments
                // listener reports it.
                KattaFirebaseLinks.getCommentRef().child(post.getPostId()).push().setValue(comment,
                        new DatabaseReference.CompletionListener() {
                            @Override
                            public void onComplete(DatabaseError databaseError, DatabaseReference databaseReference) {
                                if (databaseError != null) {
                                    Log.w(TAG, "Error posting comment: " + databaseError.getMessage());
                                    Toast.makeText(KattaFullPostActivity.this, "Error posting comment.", Toast.LENGTH_SHORT).show();
                                    mEditText.setText(text);
                                }
                            }
                        });
            }
        });

        // The name, profile picture and status all open the same author profile.
        user_name.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openUserProfileActivity();
            }
        });

        user_profile_pic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openUserProfileActivity();
            }
        });
        user_status.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openUserProfileActivity();
            }
        });
    }

    /**
     * Passes the author JSON exactly as this activity received it.
     */
    private void openUserProfileActivity()
    {

            Intent intent = new Intent(KattaFullPostActivity.this, KattaUserProfileActivity.class);
            intent.putExtra("author",author_string);
            startActivity(intent);

    }
    private void createIntent(String type,String path)
    {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType(type);
        intent.setPackage("com.whatsapp");
        Uri uri = Uri.fromFile(new File(path));

        String storeLink = "\n\n" + getResources().getString(R.string.app_name) + " \nhttps://play.google.com/store/apps/details?id=" + getPackageName() + "&referrer=utm_source%3Dpost_share";
        intent.putExtra(Intent.EXTRA_TEXT, storeLink);
        intent.putExtra(Intent.EXTRA_STREAM, uri);
        try {
            startActivity(intent);
        } catch (Exception ex) {
            Toast.makeText(KattaFullPostActivity.this, getResources().getString(R.string.whatspp_not_installed), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Loads the image twice. The first load simply fits it into the view. The second load decodes
     * at a square side derived from an area budget, applies KattaBitmapTransform, and skips
     * Picasso's memory cache for both reading and storing.
     */
    public void handleImage(final Uri imgUri, final ImageView imageView) {

        final int mAreaLimit = 384000;

        // The square side is the ceiling of the square root of the area limit: sqrt(384000) is
        // about 619.68, which rounds up to 620, and 620 x 620 = 384400.
        int mLongSide = (int) Math.ceil(Math.sqrt(mAreaLimit));

        System.out.println("URI "+imgUri);
        Picasso.with(this).load(imgUri).fit().noFade().into(imageView);

        Picasso.with(this).load(imgUri).transform(new KattaBitmapTransform(MAX_WIDTH,MAX_HEIGHT)).memoryPolicy(MemoryPolicy.NO_CACHE, MemoryPolicy.NO_STORE).resize(mLongSide,mLongSide).noFade().
                into(new Target() {
                    @Override
                    public void onBitmapLoaded(final Bitmap bitmap, Picasso.LoadedFrom from)
                    {
                        Thread thread=new Thread(new Runnable() {
                            @Override
                            public void run() {

                            }
                        });
                        thread.start();

                    }

                    @Override
                    public void onBitmapFailed(Drawable drawable) {


                        System.out.println("onBitmapFailed " +drawable);

                    }

                    @Override
                    public void onPrepareLoad(Drawable drawable) {

                    }


                });

    }


    /**
     * Detaches the four stored listeners. Without this, they would keep firing after the screen
     * closes and keep updating its views.
     */
    @Override
    protected void onDestroy() {
        commentsRef.removeEventListener(commentsCountListener);
        likesRef.removeEventListener(likesListener);
        shareCntRef.removeEventListener(shareCntListener);
        commentsRef.removeEventListener(commentsListener);
        super.onDestroy();
    }

    /**
     * The toolbar's up arrow closes this screen; the call then falls through to the superclass.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        switch (menuItem.getItemId()) {
            case android.R.id.home:
                finish();
        }
        return super.onOptionsItemSelected(menuItem);
    }
    /**
     * Sends a form POST that asks the notification server to tell the author about a like. It
     * carries the post id, the liker's id and name, and the app name as the title. The response is
     * ignored and errors are only logged. The request goes onto the shared Base queue under the
     * like tag.
     */
    private void likeNotification() {
        String url;


        Map<String, String> params = new HashMap();
        params.put("post_id",post.getPostId());
        params.put("user_id", currentUser.getUser_id());
        params.put("user_name",currentUser.getUser_name());

        params.put("notification_title",getString(R.string.app_name));


            // This endpoint differs from the share endpoint only in its last path segment.
            url =  "http://notify.example/apps/cross_promotion/mjokes/Notificationforts/" +"postlike";

        CustomRequest jsonObjReq = new CustomRequest(Request.Method.POST,
                url, params,
                new Response.Listener<JSONObject>() {

                    @Override
                    public void onResponse(JSONObject response) {
                        System.out.println();

                    }
                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                Log.d("Response Error: ", error.toString());

            }
        });

        // Adding request to request queue
        Base.getInstance().addToRequestQueue(jsonObjReq, tag_json_obj_like);

    }
    /**
     * Same request as likeNotification, but it targets the share endpoint and is queued under the
     * share tag.
     */
    private void shareNotification() {
        String url;


        Map<String, String> params = new HashMap();
        params.put("post_id",post.getPostId());
        params.put("user_id", currentUser.getUser_id());
        params.put("user_name",currentUser.getUser_name());
        params.put("notification_title",getString(R.string.app_name));


        url = "http://notify.example/apps/cross_promotion/mjokes/Notificationforts/" +"postshare";

        CustomRequest jsonObjReq = new CustomRequest(Request.Method.POST,
                url, params,
                new Response.Listener<JSONObject>() {

                    @Override
                    public void onResponse(JSONObject response) {
                        System.out.println();

                    }
                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                Log.d("Response Error: ", error.toString());

            }
        });

        // Adding request to request queue
        Base.getInstance().addToRequestQueue(jsonObjReq, tag_json_obj_share);

    }



    /**
     * Runs only when the image is not yet cached and the post has no video (link "null"). It
     * downloads the image into a temporary file, decodes it, deletes the temporary file, and saves
     * the bitmap into root under the post's image name. Exceptions thrown while setting up the
     * download are swallowed.
     */
    public void downloadImagesFromFirebaseStorage(final String image,String videoLink)
    {
        if (!new File(root,image).exists() && videoLink.equals("null")) {

            try {

                // Create a storage reference from our app
                storageRef = storage.getReferenceFromUrl("gs://YOUR_PROJECT_ID.appspot.com").child("forts_of_maharashtra/"+image);
                final File localFile=File.createTempFile("images","jpg");
                storageRef.getFile(localFile).addOnSuccessListener(new OnSuccessListener<FileDownloadTask.TaskSnapshot>() {
                    @Override
                    public void onSuccess(FileDownloadTask.TaskSnapshot taskSnapshot) {

                        Bitmap bitmap=null;
                        // decodeFile returns null for data it cannot decode. SaveImage then fails
                        // at compress and logs the exception it catches.
                        bitmap= BitmapFactory.decodeFile(localFile.getAbsolutePath());
                        localFile.delete();
                        SaveImage(bitmap,image);


                    }
                }).addOnFailureListener(new OnFailureListener() {
                    @Override
                    public void onFailure(Exception exception) {
                        // A failed download only removes the temporary file, so the image stays
                        // uncached and will be fetched again next time.
                        localFile.delete();
                    }
                });
            }catch (Exception e) {
            }

        }

    }

    /**
     * Creates the folder if needed and refuses names that resolve outside it, such as "../x.png".
     * It replaces any existing file with the same name and writes the bitmap as PNG; PNG is
     * lossless and ignores the quality value.
     */
    private void SaveImage(Bitmap finalBitmap,String image_name) {

        File myDir=new File(root);
        myDir.mkdirs();
        File file = new File (myDir, image_name);
        if (!isInsideFolder(myDir, file)) {
            Log.d(TAG, "Save image skipped, name outside folder: " + image_name);
            return;
        }
        if (file.exists()) file.delete();
        try (FileOutputStream out = new FileOutputStream(file)) {
            finalBitmap.compress(Bitmap.CompressFormat.PNG, 90, out);
            out.flush();
        } catch (Exception e) {
            Log.d(TAG, "Save image exception" + e.getMessage());
            e.printStackTrace();
        }
    }

    /**
     * Compares canonical paths, which resolve ".." segments and symbolic links. The trailing
     * separator stops a sibling folder such as "Forts Of Maharashtra2" from passing the prefix
     * check. If canonicalisation fails, the method returns false and the save is skipped.
     */
    private boolean isInsideFolder(File dir, File file) {
        try {
            String base = dir.getCanonicalPath() + File.separator;
            return file.getCanonicalPath().startsWith(base);
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * When the user confirms, removes the post, its likes, comments and share counts, and the
     * entry under the current user's "posts" list. These removals are not awaited, so the toast
     * and finish() happen before the server confirms them. Using currentUser's id matches the
     * author, because the delete icon is shown only for the user's own posts.
     */
    public void deletePostFromFirebase(final String postId, final int position) {

        new AlertDialog.Builder(this)
                .setTitle(getResources().getString(R.string.delete_post))
                .setMessage(getResources().getString(R.string.delete_post_text))
                .setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {

                        KattaFirebaseLinks.getPostRef().child(postId).removeValue();
                        KattaFirebaseLinks.getLikeRef().child(postId).removeValue();
                        KattaFirebaseLinks.getCommentRef().child(postId).removeValue();
                        KattaFirebaseLinks.getShareCountRef().child(postId).removeValue();
                        KattaFirebaseLinks.getPeopleRef()
                                .child(currentUser.getUser_id())
                                .child("posts")
                                .child(postId)
                                .removeValue();
                        Toast.makeText(getApplicationContext(), getResources().getString(R.string.post_deleted_successfully), Toast.LENGTH_SHORT).show();
                        KattaFullPostActivity.this.finish();
                    }
                })
                .setNegativeButton(R.string.no, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {


                    }
                })
                .setIcon(R.mipmap.appicon)
                .show();
    }



}
