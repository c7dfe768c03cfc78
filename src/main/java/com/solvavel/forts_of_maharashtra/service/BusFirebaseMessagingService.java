/*
 * Turns Firebase data messages into local notifications whose tap opens either a full post screen
 * or a user profile screen. onMessageReceived passes only messages with a non-empty data map to
 * handlePush, which switches on the numeric "push_type" entry. Types 1, 3 and 4 go to the
 * two-argument openPostActivity, which rebuilds a KattaPost from the JSON string under "post".
 * Type 2 builds a KattaUserDetails from the JSON string under "follower". Any other type is only
 * logged. Both builders serialise the object with Gson into an Intent extra and hand the Intent to
 * NotificationUtils.showNotification.
 */
package com.solvavel.forts_of_maharashtra.service;

import android.content.Intent;
import android.util.Log;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.google.gson.Gson;
import com.solvavel.forts_of_maharashtra.KattaFullPostActivity;
import com.solvavel.forts_of_maharashtra.KattaUserProfileActivity;
import com.solvavel.forts_of_maharashtra.pojo.KattaPost;
import com.solvavel.forts_of_maharashtra.pojo.KattaUserDetails;
import com.solvavel.forts_of_maharashtra.sharedpreference.SharedPreferenceManager;
import com.solvavel.forts_of_maharashtra.util.NotificationUtils;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class BusFirebaseMessagingService extends FirebaseMessagingService {

    private static final String TAG = BusFirebaseMessagingService.class.getSimpleName();

    /**
     * Scratch values shared by both openPostActivity overloads; each call overwrites them before
     * use.
     */
    private String video_link, imageCaption;

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {

        NotificationUtils notificationUtils = new NotificationUtils(this);

        // Notification-only messages with an empty data map are ignored and produce nothing.
        if (remoteMessage.getData().size() > 0) {
            Log.d(TAG, "Message data payload: " + remoteMessage.getData());
            String title = remoteMessage.getData().get("title");


            /*
             *      Handle Push Notification
             * */
            handlePush(remoteMessage);

        }
    }


    private void handlePush(RemoteMessage remoteMessage) {

        SharedPreferenceManager sharedPreferenceManager = new SharedPreferenceManager(this);

        Map<String, String> mapObj = remoteMessage.getData();
        System.out.println("Push result " + mapObj);

        // Integer.parseInt throws NumberFormatException if push_type is missing or not numeric,
        // and the catch blocks below handle only JSONException.
        int push_type = Integer.parseInt(mapObj.get("push_type"));

        // Types 1, 3 and 4 open the post screen and pass the type on as the "position" extra. Type
        // 2 opens the follower's profile.
        switch (push_type) {
            case 1:

                openPostActivity(mapObj, 1);

                break;

            case 3:
                openPostActivity(mapObj, 3);
                break;

            case 4:
                openPostActivity(mapObj, 4);
                break;

            case 2:

                try {

                    // "follower" arrives as a JSON string inside the data map. A missing key in it
                    // makes get throw JSONException, so no notification is shown.
                    JSONObject follower = new JSONObject(mapObj.get("follower"));
                    // The arguments are passed in the order name, picture, id, status, matching
                    // the KattaUserDetails constructor.
                    KattaUserDetails kattaUserDetails = new KattaUserDetails(follower.get("user_name").toString(),
                            follower.get("profile_pic").toString(), follower.get("user_id").toString(), follower.get("status").toString());

                    Gson gson = new Gson();

                    String userDataString = gson.toJson(kattaUserDetails);

                    Intent intent = new Intent(this, KattaUserProfileActivity.class);

                    intent.putExtra("author", userDataString);

                    // CLEAR_TOP with SINGLE_TOP reuses an existing profile activity on top of the
                    // stack instead of stacking a new one.
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);


                    NotificationUtils notificationUtils = new NotificationUtils(this);

                    /*
                     *  Showing android notification
                     * */
                    notificationUtils.showNotification(mapObj.get("title"), mapObj.get("message"),
                            intent, -1);
                } catch (JSONException e) {
                    e.printStackTrace();
                    System.out.println("What is the exception... " + mapObj.toString());
                }
                break;

            default:


                Log.d(TAG, "Message Notification Body: ");
                break;


        }

        System.out.println("Push Result..........." + mapObj.toString());

    }

    /**
     * The "author" value inside the post JSON must be a nested object; if it is a string, the cast
     * throws ClassCastException, which is not caught.
     */
    public void openPostActivity(Map<String, String> mapObj, int push_type) {

        try {
            JSONObject post = new JSONObject(mapObj.get("post"));


            KattaPost kattaPost = null;
            JSONObject author = (JSONObject) post.get("author");

            // opt returns null only when the key is absent. A JSON null gives JSONObject.NULL,
            // whose toString() is also "null", so both cases end up as the string "null".
            if (post.opt("video_link") == null) {

                video_link = "null";
                System.out.println("null");
            } else {

                video_link = post.get("video_link").toString();
            }

            // An absent caption is stored as "no text"; a JSON null caption becomes the string
            // "null".
            if (post.opt("image_caption") == null) {
                imageCaption = "no text";
            } else imageCaption = post.get("image_caption").toString();

            kattaPost = new KattaPost();

            // The post id comes from the top-level data map, not from the post JSON.
            kattaPost.setPostId(mapObj.get("post_id"));
            kattaPost.setText(post.get("text").toString());
            kattaPost.setMain_cat(post.get("main_cat").toString());
            kattaPost.setImage(post.get("image").toString());
            // The timestamp goes through a string, so 1500000000000 and "1500000000000" both
            // parse. A non-numeric value throws an uncaught NumberFormatException.
            kattaPost.setTimestamp(Long.parseLong(post.get("timestamp").toString()));
            kattaPost.setImage_name(post.get("image_name").toString());
            kattaPost.setVideo_link(video_link);
            kattaPost.setImage_caption(imageCaption);

            Gson gson = new Gson();

            String postString = gson.toJson(kattaPost);

            Intent intent = new Intent(this, KattaFullPostActivity.class);

            // The author is passed as its raw JSON text, while the post is passed as Gson output
            // of KattaPost.
            intent.putExtra("author", author.toString());
            intent.putExtra("post", postString);
            // The push type (1, 3 or 4) tells KattaFullPostActivity which kind of post
            // notification opened it.
            intent.putExtra("position", push_type);


            Log.d(TAG, "KattaPost Obj  zz KattaAuthor: " + author.toString());
            Log.d(TAG, "KattaPost Obj  zz post: " + kattaPost);
            Log.d(TAG, "KattaPost Obj  zz post: " + postString.toString());

            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);

            NotificationUtils notificationUtils = new NotificationUtils(this);

            /*
             *  Showing android notification
             * */
            notificationUtils.showNotification(mapObj.get("title"), mapObj.get("message"),
                    intent, push_type);
        } catch (JSONException e) {
            e.printStackTrace();
            System.out.println("JSON Exception..............." + e.getMessage());
        }
    }

    /**
     * Same parsing as the two-argument form, but it always sends position 1 and passes -1 to
     * showNotification.
     */
    public void openPostActivity(Map<String, String> mapObj) {

        try {
            JSONObject post = new JSONObject(mapObj.get("post"));


            KattaPost kattaPost = null;
            JSONObject author = (JSONObject) post.get("author");

            if (post.opt("video_link") == null) {

                video_link = "null";
                System.out.println("null");
            } else {

                video_link = post.get("video_link").toString();
            }

            if (post.opt("image_caption") == null) {
                imageCaption = "no text";
            } else imageCaption = post.get("image_caption").toString();

            kattaPost = new KattaPost();

            kattaPost.setPostId(mapObj.get("post_id"));
            kattaPost.setText(post.get("text").toString());
            kattaPost.setMain_cat(post.get("main_cat").toString());
            kattaPost.setImage(post.get("image").toString());
            kattaPost.setTimestamp(Long.parseLong(post.get("timestamp").toString()));
            kattaPost.setImage_name(post.get("image_name").toString());
            kattaPost.setVideo_link(video_link);
            kattaPost.setImage_caption(imageCaption);

            Gson gson = new Gson();

            String postString = gson.toJson(kattaPost);

            Intent intent = new Intent(this, KattaFullPostActivity.class);

            intent.putExtra("author", author.toString());
            intent.putExtra("post", postString);
            intent.putExtra("position", 1);


            Log.d(TAG, "KattaPost Obj  zz KattaAuthor: " + author.toString());
            Log.d(TAG, "KattaPost Obj  zz post: " + kattaPost);
            Log.d(TAG, "KattaPost Obj  zz post: " + kattaPost.toString());

            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);

            NotificationUtils notificationUtils = new NotificationUtils(this);

            /*
             *  Showing android notification
             * */
            notificationUtils.showNotification(mapObj.get("title"), mapObj.get("message"),
                    intent, -1);
        } catch (JSONException e) {
            e.printStackTrace();
            System.out.println("JSON Exception..............." + e.getMessage());
        }
    }
}
