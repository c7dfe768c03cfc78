/*
 * Robolectric tests that open KattaFullPostActivity the way the feed does, then check what it
 * shows and what it writes to the likes, shares, comments, posts and people nodes. They also check
 * which notification requests reach the RecordingNetwork rule. Before each test the sample user is
 * stored. open() then reads the post through KattaSupport.read, builds the intent extras and
 * drains the main looper with idle(), so the database callbacks have filled the views before any
 * assertion. Share entries only appear after the main looper's clock is moved on by a few seconds,
 * so the share tests call idleFor instead of idle alone.
 */
package com.solvavel.forts_of_maharashtra;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.android.volley.Request;
import com.google.gson.Gson;
import com.solvavel.forts_of_maharashtra.util.KattaFirebaseLinks;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.List;
import java.util.Map;

import static com.solvavel.forts_of_maharashtra.KattaSupport.idle;
import static com.solvavel.forts_of_maharashtra.KattaSupport.read;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The full post (like, share, delete own post, comments, author profile), with the like and share
 * notification requests.
 */
@RunWith(RobolectricTestRunner.class)
public class KattaFullPostTest {

    /**
     * A seeded post by another author: its delete button stays invisible, and liking it sends a
     * /postlike request.
     */
    private static final String OTHERS_POST = "-NjLKKg-U9azftZ8EpKf";
    /**
     * A seeded post by the signed-in sample user: delete is visible, and a like of it queues no
     * notification.
     */
    private static final String MY_POST = "-NjRlJs-pjcF5ummnmCx";
    /**
     * Catches the notification requests: await(n) waits for n requests and returns them, and
     * queued() counts what has been sent so far.
     */
    @Rule
    public final RecordingNetwork network = new RecordingNetwork();

    @Before
    public void setUp() {
        // Runs before every test, so each screen acts as KattaSupport.ME; the like request below
        // expects ME as user_id.
        KattaSupport.storeSampleUser();
    }

    /** Opens the post as the feed does: the author and the post as Gson JSON, and the position. */
    static KattaFullPostActivity open(String postId) {
        // The raw node comes back as a Map (unchecked cast) and has no key of its own, so postId
        // is added before it is turned into the post JSON.
        Map<String, Object> post = (Map<String, Object>) read("posts/" + postId);
        post.put("postId", postId);
        // The author map is sent a second time as its own JSON extra; the position is fixed at 2
        // for every post opened here.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), KattaFullPostActivity.class)
                .putExtra("author", new Gson().toJson(post.get("author")))
                .putExtra("post", new Gson().toJson(post))
                .putExtra("position", 2);
        // setup() runs the activity through create, start and resume; the idle() after it lets the
        // database listeners deliver, so counts and lists are filled.
        KattaFullPostActivity activity = Robolectric.buildActivity(KattaFullPostActivity.class, intent).setup().get();
        idle();
        return activity;
    }

    private static String text(KattaFullPostActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void fullPostShowsThePostAndLikeSendsNotification() throws Exception {
        KattaFullPostActivity activity = open(OTHERS_POST);
        assertEquals("इतिहास", text(activity, R.id.toolbar_text));
        assertEquals("स्नेहा देशमुख", text(activity, R.id.user_name));
        // The post text is compared with the stored text rather than a literal, so the check holds
        // whatever the seed holds.
        assertEquals(((Map) read("posts/" + OTHERS_POST)).get("text"), text(activity, R.id.post_text));
        assertEquals("1", text(activity, R.id.post_num_likes));
        assertEquals("2", text(activity, R.id.post_num_comments));
        assertEquals(3, ((ListView) activity.findViewById(R.id.comment_list)).getAdapter().getCount());
        assertEquals("3", text(activity, R.id.share_cnt));
        // INVISIBLE, not GONE, is what the activity uses for a post that is not the viewer's own.
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.delete).getVisibility());

        // The like writes a Long under likes/<post>/ME, the count goes from 1 to 2, and one
        // request is sent.
        activity.findViewById(R.id.post_like).performClick();
        idle();
        assertTrue(((Map) read("likes/" + OTHERS_POST)).get(KattaSupport.ME) instanceof Long);
        assertEquals("2", text(activity, R.id.post_num_likes));
        // await(1) waits for the single request; its form parameters carry the post, the liker and
        // the app name as the notification title.
        Request<?> request = network.await(1).get(0);
        assertTrue(request.getUrl().endsWith("/postlike"));
        Map<String, String> params = RecordingNetwork.params(request);
        assertEquals(OTHERS_POST, params.get("post_id"));
        assertEquals(KattaSupport.ME, params.get("user_id"));
        assertEquals("Sample User", params.get("user_name"));
        assertEquals(activity.getString(R.string.app_name), params.get("notification_title"));
    }

    @Test
    public void unlikeShareCommentsAndAuthorProfile() throws Exception {
        // A post with four likes and no shares yet: its first share is notified.
        KattaFirebaseLinks.getLikeRef().child("-NjEtLV-dIm58Bi6Q3Ar/user_sample_4").setValue(1700000000000L, null);
        // With the seeded likes these make four, including ME's; clearing shares means the next
        // share is the first.
        KattaFirebaseLinks.getLikeRef().child("-NjEtLV-dIm58Bi6Q3Ar/user_sample_5").setValue(1700000000000L, null);
        KattaFirebaseLinks.getShareCountRef().child("-NjEtLV-dIm58Bi6Q3Ar").removeValue();
        KattaFullPostActivity activity = open("-NjEtLV-dIm58Bi6Q3Ar");
        CheckBox like = activity.findViewById(R.id.post_like);
        // ME already likes this post, so the box starts checked and the first tap unlikes it.
        assertTrue(like.isChecked());
        like.performClick();
        idle();
        assertNull(((Map) read("likes/-NjEtLV-dIm58Bi6Q3Ar")).get(KattaSupport.ME));
        assertEquals("3", text(activity, R.id.post_num_likes));
        // Unliking removes ME's entry, drops the count from 4 to 3 and sends no request.
        assertEquals(0, network.queued());

        activity.findViewById(R.id.post_share).performClick();
        Intent send = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).startsWith(text(activity, R.id.post_text)));
        // The share count is written only after the clock moves on; three seconds are enough for
        // one entry to land.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals(1, ((Map) read("shares/-NjEtLV-dIm58Bi6Q3Ar")).size());
        assertEquals("1", text(activity, R.id.share_cnt));
        // The first share of a post is notified with a /postshare request that names the post.
        List<Request<?>> requests = network.await(1);
        assertTrue(requests.get(0).getUrl().endsWith("/postshare"));
        assertEquals("-NjEtLV-dIm58Bi6Q3Ar", RecordingNetwork.params(requests.get(0)).get("post_id"));

        // Comments open with the post key and the author's id, taken from the post extras.
        activity.findViewById(R.id.post_comment).performClick();
        Intent comments = shadowOf(activity).getNextStartedActivity();
        assertEquals(KattaCommentsActivity.class.getName(), comments.getComponent().getClassName());
        assertEquals("-NjEtLV-dIm58Bi6Q3Ar", comments.getStringExtra("post_key"));
        assertEquals("user_sample_2", comments.getStringExtra("author_id"));

        activity.findViewById(R.id.user_name).performClick();
        Intent profile = shadowOf(activity).getNextStartedActivity();
        assertEquals(KattaUserProfileActivity.class.getName(), profile.getComponent().getClassName());
        // The author is passed on as JSON, so the test only looks for its user_id field.
        assertTrue(profile.getStringExtra("author").contains("\"user_id\":\"user_sample_2\""));
    }

    @Test
    public void closedPostNoLongerListens() {
        // A second activity is built from the first one's intent, so it reads the same post.
        ActivityController<KattaFullPostActivity> controller = Robolectric.buildActivity(KattaFullPostActivity.class,
                open(OTHERS_POST).getIntent()).setup();
        idle();
        KattaFullPostActivity activity = controller.get();
        // Once destroyed, the activity no longer hears changes: the new comment, share and like
        // below leave its views at their old values.
        controller.pause().stop().destroy();
        KattaFirebaseLinks.getCommentRef().child(OTHERS_POST).push().setValue(read("comments/" + OTHERS_POST + "/-NjLknV-Iyp48cfgzu7A"), null);
        KattaFirebaseLinks.getShareCountRef().child(OTHERS_POST).push().setValue(true, null);
        KattaFirebaseLinks.getLikeRef().child(OTHERS_POST).child(KattaSupport.ME).setValue(1700000000000L, null);
        // Had any listener stayed attached, the count would read 3, the list would hold 4 rows,
        // the share count would read 4 and the box would be checked.
        idle();
        assertEquals("2", text(activity, R.id.post_num_comments));
        assertEquals(3, ((ListView) activity.findViewById(R.id.comment_list)).getAdapter().getCount());
        assertEquals("3", text(activity, R.id.share_cnt));
        assertFalse(((CheckBox) activity.findViewById(R.id.post_like)).isChecked());
    }

    /** Opened without the author extra, as the like path allows; a saved picture is decoded as the start draws. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void imageShareSendsTheFileAndNeedsNoAuthor() {
        // The intent is taken from a first open, then opened again without the author extra.
        Intent intent = open("-NjYCJ3-EDyvxxb9HCfW").getIntent();
        intent.removeExtra("author");
        KattaFullPostActivity activity = Robolectric.buildActivity(KattaFullPostActivity.class, intent).setup().get();
        idle();
        activity.findViewById(R.id.post_share).performClick();
        Intent send = shadowOf(activity).getNextStartedActivity();
        // A picture post shares a file Uri in the external "Forts Of Maharashtra" folder, named
        // after the post's image_name.
        assertEquals(Uri.fromFile(new File(Environment.getExternalStorageDirectory(), "Forts Of Maharashtra/jagdishwar_1700324000000.jpg")),
                send.getParcelableExtra(Intent.EXTRA_STREAM));
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        // After the delayed write, this post's shares node holds two entries.
        assertEquals(2, ((Map) read("shares/-NjYCJ3-EDyvxxb9HCfW")).size());

        activity.findViewById(R.id.post_comment).performClick();
        KattaCommentsActivity comments = Robolectric.buildActivity(KattaCommentsActivity.class,
                shadowOf(activity).getNextStartedActivity()).setup().get();
        ((TextView) comments.findViewById(R.id.editText)).setText("सुंदर");
        comments.findViewById(R.id.send_comment).performClick();
        idle();
        assertEquals(1, ((Map) read("comments/-NjYCJ3-EDyvxxb9HCfW")).size());
        // Neither the share nor the comment queues a notification on this path.
        assertEquals(0, network.queued());
    }

    @Test
    public void ownPostIsDeletedEverywhere() {
        KattaFullPostActivity activity = open(MY_POST);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.delete).getVisibility());

        // Delete asks first: the negative button keeps the activity open and leaves the post in
        // place.
        activity.findViewById(R.id.delete).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((AlertDialog) dialog).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
        assertFalse(activity.isFinishing());
        assertTrue(read("posts/" + MY_POST) instanceof Map);

        // The positive button finishes the activity and removes the post from every node listed
        // below, including the copy under people/sample_user/posts.
        activity.findViewById(R.id.delete).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertTrue(activity.isFinishing());
        for (String node : new String[]{"posts/", "likes/", "comments/", "shares/", "people/sample_user/posts/"}) {
            assertNull(node, read(node + MY_POST));
        }
    }

    /** With native graphics, as the start draws: the picture is decoded from the stand-in's file. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void imagePostIsSavedUnderItsImageNameAndShown() throws Exception {
        // An 8x8 red PNG is written under the directory named by the stubs.storage property, at
        // the path of this post's picture; native graphics mode is what lets it be compressed and
        // decoded to real pixels.
        File object = new File(System.getProperty("stubs.storage"), "forts_of_maharashtra/jagdishwar_1700324000000.jpg");
        object.getParentFile().mkdirs();
        Bitmap picture = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
        picture.eraseColor(Color.RED);
        try (FileOutputStream out = new FileOutputStream(object)) {
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        File saved = new File(Environment.getExternalStorageDirectory(), "Forts Of Maharashtra/jagdishwar_1700324000000.jpg");
        // The saved copy is removed first, so the file found after open() must come from this
        // open.
        saved.delete();

        open("-NjYCJ3-EDyvxxb9HCfW");
        // The full post, the share and the category lists look for the picture under image_name.
        assertTrue(saved.isFile());
        // With the source gone, the second open can only get the picture from the saved copy; its
        // middle pixel must still be red.
        object.delete();
        ImageView shown = open("-NjYCJ3-EDyvxxb9HCfW").findViewById(R.id.full_img);
        assertEquals(Color.RED, ((BitmapDrawable) shown.getDrawable()).getBitmap().getPixel(4, 4));
    }

    @Test
    public void likeOfOwnPostSendsNoNotification() {
        KattaFullPostActivity activity = open(MY_POST);
        // Liking one's own post still records it: the count goes from 2 to 3 and the likes node
        // holds three entries, but no request is queued.
        activity.findViewById(R.id.post_like).performClick();
        idle();
        assertEquals("3", text(activity, R.id.post_num_likes));
        assertEquals(3, ((Map) read("likes/" + MY_POST)).size());
        assertEquals(0, network.queued());
    }
}
