/*
 * Shows and posts comments for one post stored in the Firebase Realtime Database. The post key
 * from the intent picks the comments node; a child listener fills comments_list and rebuilds the
 * adapter each time a comment arrives. The send button builds a KattaComment from the author JSON
 * saved in shared preferences and pushes it to that same node, so the new comment reaches the
 * screen through the listener rather than being added by hand. After a successful write,
 * commentsNotification sends a Volley POST to a notification service. The listener added in
 * onCreate is removed in onDestroy.
 */
package com.solvavel.forts_of_maharashtra;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.firebase.database.ChildEventListener;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.ServerValue;
import com.google.gson.Gson;
import com.solvavel.forts_of_maharashtra.adapter.KattaCommentsAdapter;
import com.solvavel.forts_of_maharashtra.helper.CustomRequest;
import com.solvavel.forts_of_maharashtra.pojo.KattaAuthor;
import com.solvavel.forts_of_maharashtra.pojo.KattaComment;
import com.solvavel.forts_of_maharashtra.pojo.KattaUserDetails;
import com.solvavel.forts_of_maharashtra.sharedpreference.SharedPreferenceManager;
import com.solvavel.forts_of_maharashtra.util.KattaFirebaseLinks;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class KattaCommentsActivity extends AppCompatActivity {

    ListView listView;
    ArrayList<KattaComment> comments_list = new ArrayList<>();
    /**
     * Same value as the literal read in onCreate.
     */
    public static final String POST_KEY_EXTRA = "post_key";
    private static String tag_json_obj_comments = "tag_json_obj_comments";
    /**
     * Upper bound, in characters, that the input filter puts on a comment.
     */
    private static final int DEFAULT_MSG_LENGTH_LIMIT = 256;
    private String TAG = KattaCommentsActivity.class.getSimpleName();
    String postKey;
    /**
     * Set again on every send click and read later by the completion callback and
     * commentsNotification, so those act on the most recent sender.
     */
    private KattaAuthor currentAuthor;
    DatabaseReference commnetsRef;
    private ChildEventListener commentsListener;
    private EditText mEditText;
    private Button sendButton;
    private Animation animation;
    private JSONObject jsonObject;
    private Toolbar toolbar;
    private TextView toolbar_text;
    SharedPreferenceManager sfm;
    /**
     * The post author's user id from the "author_id" extra; it can be null.
     */
    private String authorKey;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.katta_fragment_comments);

        postKey = getIntent().getStringExtra("post_key");
        authorKey = getIntent().getStringExtra("author_id");

        listView = (ListView) findViewById(R.id.comment_list);
        mEditText = (EditText) findViewById(R.id.editText);
        sendButton = (Button) findViewById(R.id.send_comment);

        // Every comment for the post lives under the comments root at a child named by postKey;
        // the listener and the write both use this path.
        commnetsRef = KattaFirebaseLinks.getCommentRef().child(postKey);

        toolbar = (Toolbar) findViewById(R.id.toolbar);

        toolbar_text = (TextView) toolbar.findViewById(R.id.toolbar_text);
        toolbar_text.setText(R.string.new_comment_hint);

        setSupportActionBar(toolbar);

        animation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.back_to_front_animation);


        // Firebase calls onChildAdded once for each comment already stored under this post, then
        // once for each new one. So this listener both loads the history and streams live
        // comments, until onDestroy.
        commentsListener = commnetsRef.addChildEventListener(new ChildEventListener() {
            @Override
            public void onChildAdded(DataSnapshot dataSnapshot, String s) {
                try {
                    // Each child is read as a raw map with "author", "text" and "timestamp" keys;
                    // a missing key or a non-map author throws, and the catch drops just that
                    // comment.
                    Map<String, Object> comments = (Map) dataSnapshot.getValue();

                    Map<String, Object> author = (Map) comments.get("author");
                    KattaUserDetails details = new KattaUserDetails((String) author.get("user_name"), (String) author.get("profile_pic"), (String) author.get("user_id"), (String) author.get("status"));

                    comments_list.add(new KattaComment(details, comments.get("text").toString(), comments.get("timestamp")));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Outside the try, so the adapter is rebuilt from the whole list even when a
                // comment fails to parse.
                listView.setAdapter(new KattaCommentsAdapter(KattaCommentsActivity.this, R.layout.katta_comment_item, comments_list));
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

        // Enable Send button when there's text to send
        sendButton.setEnabled(false);
        mEditText.setHint(R.string.new_comment_hint);
        mEditText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(DEFAULT_MSG_LENGTH_LIMIT)});
        mEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3) {
                //do nothing here.
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i2, int i3) {
                //do nothing here.
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Any character counts, so text of only spaces still enables sending.
                if (editable.length() > 0) {
                    sendButton.setEnabled(true);
                } else {
                    sendButton.setEnabled(false);
                }
            }
        });

        // Send button sends a message and clears the EditText
        sendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                // Captured before the field is cleared below, because it is used both to build the
                // comment and to put the text back if the write fails.
                final Editable commentText = mEditText.getText();
                view.startAnimation(animation);

                // Clear input box
                mEditText.setText("");
                //close keyboard.
                InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                inputManager.hideSoftInputFromWindow(mEditText.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);

                sfm = new SharedPreferenceManager(KattaCommentsActivity.this);
                Gson gson = new Gson();
                // Expects the signed-in user's data to be stored as JSON under "user_data"; Gson
                // turns it into the KattaAuthor used as the comment's author.
                String json = sfm.getString("user_data");
                currentAuthor = gson.fromJson(json, KattaAuthor.class);

                KattaUserDetails details = new KattaUserDetails(currentAuthor.getUser_name(), currentAuthor.getProfile_pic().toString(), currentAuthor.getUser_id(), currentAuthor.getStatus());

                // ServerValue.TIMESTAMP is a placeholder that the Firebase server replaces with
                // its own time in milliseconds, so comment times don't depend on the device clock.
                KattaComment comment = new KattaComment(details, commentText.toString(), ServerValue.TIMESTAMP);

                // push() makes a new unique, time-ordered key under the post, so comments never
                // overwrite each other; the write then comes back through onChildAdded.
                KattaFirebaseLinks.getCommentRef().child(postKey).push().setValue(comment,
                        new DatabaseReference.CompletionListener() {
                            @Override
                            public void onComplete(DatabaseError databaseError, DatabaseReference databaseReference) {
                                if (databaseError != null) {
                                    Log.w(TAG, "Error posting comment: " + databaseError.getMessage());
                                    Toast.makeText(KattaCommentsActivity.this, "Error posting comment.", Toast.LENGTH_SHORT).show();
                                    // On failure the typed text goes back into the field so it can
                                    // be sent again.
                                    mEditText.setText(commentText);
                                } else {
                                    // Only comments by someone other than the post's author,
                                    // compared by user id and ignoring case, trigger a
                                    // notification. authorKey comes from the "author_id" intent
                                    // extra, which the full post leaves out when it has no author.
                                    if(authorKey!=null && !authorKey.equalsIgnoreCase(currentAuthor.getUser_id()))
                                    commentsNotification();
                                }
                            }
                        });


            }
        });
    }

    @Override
    protected void onDestroy() {
        // Stops the listener so new comments no longer rebuild the adapter of a destroyed
        // activity.
        commnetsRef.removeEventListener(commentsListener);
        super.onDestroy();
    }

    /**
     * Sends the commenter's id and name, not the post author's, with the post id and app name as
     * form parameters; the response is ignored and errors are only logged.
     */
    private void commentsNotification() {
        Map<String, String> params = new HashMap<String, String>();

        params.put("post_id", postKey);
        params.put("user_id", currentAuthor.getUser_id());
        params.put("user_name", currentAuthor.getUser_name());
        params.put("notification_title", getString(R.string.app_name));

        CustomRequest jsonObjReq = new CustomRequest(Request.Method.POST, "https://notifications.example/apps/cross_promotion/mjokes/Notificationforts/".concat("comment"), params, new Response.Listener<JSONObject>() {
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
        // The request is queued with a fixed tag, shared by every notification sent from this
        // screen.
        Base.getInstance().addToRequestQueue(jsonObjReq, tag_json_obj_comments);
    }
}
