/*
 * Robolectric tests that feed hand-built data maps to
 * BusFirebaseMessagingService.onMessageReceived and inspect the notifications it posts. Each saved
 * content intent is then opened as a real activity to check what it shows. push builds the common
 * fields (push_type, title, message), and postPush adds the post id and the post's JSON read from
 * the sample database. The post notifications are looked up by their push_type number and the
 * follower notification by id -1. The token test drives BusFirebaseInstanceIDService through the
 * "stubs.token" system property, which setUp saves and tearDown restores after signing out.
 */
package com.solvavel.forts_of_maharashtra;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.TextView;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.GoogleAuthProvider;
import com.google.firebase.messaging.RemoteMessage;
import com.google.gson.Gson;
import com.solvavel.forts_of_maharashtra.pojo.KattaPost;
import com.solvavel.forts_of_maharashtra.service.BusFirebaseInstanceIDService;
import com.solvavel.forts_of_maharashtra.service.BusFirebaseMessagingService;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNotificationManager;

import java.util.HashMap;
import java.util.Map;

import static com.solvavel.forts_of_maharashtra.KattaSupport.idle;
import static com.solvavel.forts_of_maharashtra.KattaSupport.read;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * Push messages turned into notifications that open a post or a profile, and the token stored for
 * the signed-in user.
 */
@RunWith(RobolectricTestRunner.class)
public class KattaPushTest {

    /**
     * The sample post that every post push carries.
     */
    private static final String POST_ID = "-NjLKKg-U9azftZ8EpKf";
    private Context context;
    /**
     * The "stubs.token" value from before the test, or null if it was unset.
     */
    private String token;

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        token = System.getProperty("stubs.token");
        KattaSupport.storeSampleUser();
    }

    @After
    public void tearDown() {
        FirebaseAuth.getInstance().signOut();
        // A null value cannot be restored with setProperty, which throws NullPointerException on
        // null, so an unset property is cleared instead.
        if (token == null) {
            System.clearProperty("stubs.token");
        } else {
            System.setProperty("stubs.token", token);
        }
    }

    @Test
    public void postPushShowsNotificationThatOpensThePost() throws Exception {
        // push_type "1" is a post notification that carries the whole post as JSON.
        receive(postPush("1", new JSONObject((Map) read("posts/" + POST_ID))));

        // The notification is posted under id 1, the same number as its push_type.
        Notification notification = notifications().getNotification(1);
        assertEquals("नवी लाईक", notification.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("राहुल यांनी पोस्ट लाईक केली", notification.extras.getString(Notification.EXTRA_TEXT));
        Intent open = shadowOf(notification.contentIntent).getSavedIntent();
        // The content intent carries the push type as "position"; the default 0 would show up if
        // the extra were missing.
        assertEquals(1, open.getIntExtra("position", 0));

        KattaFullPostActivity activity = Robolectric.buildActivity(KattaFullPostActivity.class, open).setup().get();
        idle();
        assertEquals("स्नेहा देशमुख", ((TextView) activity.findViewById(R.id.user_name)).getText().toString());
        assertEquals(((Map) read("posts/" + POST_ID)).get("text"), ((TextView) activity.findViewById(R.id.post_text)).getText().toString());
        // The full post screen shows the author, the text and a comment count of "2", taken from
        // the post carried in the intent.
        assertEquals("2", ((TextView) activity.findViewById(R.id.post_num_comments)).getText().toString());
    }

    @Test
    public void followerPushShowsNotificationThatOpensTheProfile() throws Exception {
        Map<String, String> data = push("2");
        // A follower push (type "2") carries the follower's profile JSON under "follower"; its
        // notification is posted under id -1.
        data.put("follower", new JSONObject((Map) read("people/user_sample_2/profile")).toString());
        receive(data);

        Intent open = shadowOf(notifications().getNotification(-1).contentIntent).getSavedIntent();
        KattaUserProfileActivity activity = Robolectric.buildActivity(KattaUserProfileActivity.class, open).setup().get();
        idle();
        // The profile opened from the notification is titled with the follower's name.
        assertEquals("राहुल पाटील", ((TextView) activity.findViewById(R.id.toolbar_text)).getText().toString());
    }

    @Test
    public void postPushTypesAndDefaults() throws Exception {
        JSONObject post = new JSONObject((Map) read("posts/" + POST_ID));
        // With video_link and image_caption removed, the parsed post below has "null" and "no
        // text". The test expects the service to fill in these values.
        post.remove("video_link");
        post.remove("image_caption");
        receive(postPush("3", post));
        // Types 3 and 4 are both post notifications, each under its own id.
        receive(postPush("4", post));

        for (int type : new int[]{3, 4}) {
            Intent open = shadowOf(notifications().getNotification(type).contentIntent).getSavedIntent();
            assertEquals(KattaFullPostActivity.class.getName(), open.getComponent().getClassName());
            assertEquals(type, open.getIntExtra("position", 0));
            KattaPost parsed = new Gson().fromJson(open.getStringExtra("post"), KattaPost.class);
            assertEquals(POST_ID, parsed.getPostId());
            // The numeric timestamp in the post JSON is parsed as a string.
            assertEquals("1700108000000", parsed.getTimestamp());
            assertEquals("null", parsed.getVideo_link());
            assertEquals("no text", parsed.getImage_caption());
        }
        // Exactly two notifications, one per type, so neither push replaced or added another.
        assertEquals(2, notifications().size());
    }

    @Test
    public void pushesThatShowNothing() throws Exception {
        // The pushes expected to post nothing: an empty map, an unknown type "5", a post without
        // text, and a follower without status.
        receive(new HashMap<String, String>());
        receive(push("5"));
        JSONObject post = new JSONObject((Map) read("posts/" + POST_ID));
        post.remove("text");
        receive(postPush("1", post));
        JSONObject follower = new JSONObject((Map) read("people/user_sample_2/profile"));
        follower.remove("status");
        Map<String, String> data = push("2");
        data.put("follower", follower.toString());
        receive(data);

        assertEquals(0, notifications().size());
    }

    @Test
    public void tokenRefreshStoresTokenForSignedInUser() {
        System.setProperty("stubs.token", "refreshed-token");
        // No FirebaseAuth user is signed in yet in this test, so the refreshed token is not stored
        // and the sample token stays.
        refreshToken();
        assertEquals("sample-token", read("people/sample_user/token"));

        // Signs in to FirebaseAuth with the id token of the last Google account, which makes the
        // sample user the current user.
        FirebaseAuth.getInstance().signInWithCredential(GoogleAuthProvider.getCredential(
                GoogleSignIn.getLastSignedInAccount(context).getIdToken(), null));
        ConnectivityManager connectivity = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = connectivity.getActiveNetworkInfo();
        // With no active network the refresh again leaves the stored token unchanged. The old
        // network info is kept so it can be restored.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        refreshToken();
        assertEquals("sample-token", read("people/sample_user/token"));

        shadowOf(connectivity).setActiveNetworkInfo(network);
        // With the network back and a user signed in, the token from "stubs.token" is written
        // under the user's node.
        refreshToken();
        assertEquals("refreshed-token", read("people/sample_user/token"));
    }

    private void refreshToken() {
        // Delivers the instance-id event action through startCommand. idle then lets the database
        // write complete before the token is read.
        Robolectric.buildService(BusFirebaseInstanceIDService.class, new Intent("com.google.firebase.INSTANCE_ID_EVENT"))
                .create().startCommand(0, 1);
        idle();
    }

    private Map<String, String> push(String type) {
        Map<String, String> data = new HashMap<>();
        data.put("push_type", type);
        data.put("title", "नवी लाईक");
        data.put("message", "राहुल यांनी पोस्ट लाईक केली");
        return data;
    }

    private Map<String, String> postPush(String type, JSONObject post) {
        Map<String, String> data = push(type);
        data.put("post_id", POST_ID);
        data.put("post", post.toString());
        return data;
    }

    private void receive(Map<String, String> data) {
        // A new service instance handles each message, and onMessageReceived is called directly,
        // with no delivery step.
        Robolectric.buildService(BusFirebaseMessagingService.class).create().get().onMessageReceived(new RemoteMessage(data));
    }

    private ShadowNotificationManager notifications() {
        // The shadow gives notifications by id and a count of those posted.
        return shadowOf((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE));
    }
}
