/*
 * Robolectric tests that open the Katta feed through KattaScreens.openFeed(), tap controls on rows
 * looked up with row(list, position), and check the outcome. They check the database through
 * KattaSupport.read, started intents through the activity's shadow, toasts, dialogs, and the
 * requests held by the RecordingNetwork rule. Positions follow the adapter: 4 is the newest sample
 * post, POSTS[4], and 0 is the oldest. After a tap, idle() or settle() lets the database callbacks
 * update the rows. The tests then look the row up again rather than trusting a view they held
 * before.
 */
package com.solvavel.forts_of_maharashtra;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Environment;
import android.view.View;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.solvavel.forts_of_maharashtra.dialogs.KattaVideoDialog;
import com.solvavel.forts_of_maharashtra.pojo.KattaPost;
import com.solvavel.forts_of_maharashtra.pojo.KattaUserDetails;
import com.solvavel.forts_of_maharashtra.sharedpreference.SharedPreferenceManager;
import com.solvavel.forts_of_maharashtra.util.KattaFirebaseLinks;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.HashMap;
import java.util.Map;

import static com.solvavel.forts_of_maharashtra.KattaSupport.idle;
import static com.solvavel.forts_of_maharashtra.KattaSupport.read;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The post actions of the feed rows (like, comments, full post, author, share, follow,
 * delete, video). The notification requests they send go to a RecordingNetwork.
 */
@RunWith(RobolectricTestRunner.class)
public class KattaPostActionsTest extends KattaScreens {

    /**
     * Holds the share notification requests; queued() counts those sent so far.
     */
    @Rule
    public final RecordingNetwork network = new RecordingNetwork();

    private static AppCompatActivity activity(RecyclerView list) {
        // The list's context is the hosting activity, which is needed to read its started intents
        // and its fragment manager.
        return (AppCompatActivity) list.getContext();
    }

    @Test
    public void likeAndUnlikeToggleTheHeartAndTheCount() {
        RecyclerView list = openFeed();
        // The newest post starts with one like, not ME's, so a tap raises it to 2 and fills the
        // heart.
        row(list, 4).findViewById(R.id.post_like).performClick();
        idle();
        View newest = row(list, 4);
        assertEquals("2", text(newest, R.id.post_num_likes));
        assertEquals(R.drawable.heart_full, imageOf(newest, R.id.post_like));
        assertTrue(read(KattaFirebaseLinks.getLikeRef().child(POSTS[4]).child(ME)).getValue() instanceof Long);

        // A second tap on the same row removes ME's entry, and the count falls back to 1.
        newest.findViewById(R.id.post_like).performClick();
        idle();
        newest = row(list, 4);
        assertEquals("1", text(newest, R.id.post_num_likes));
        assertEquals(R.drawable.heart_empty, imageOf(newest, R.id.post_like));
        assertNull(read(KattaFirebaseLinks.getLikeRef().child(POSTS[4]).child(ME)).getValue());

        // A post liked before this visit is unliked by the first tap.
        row(list, 0).findViewById(R.id.post_like).performClick();
        idle();
        assertEquals("1", text(row(list, 0), R.id.post_num_likes));
        // Post 0 had two likes including ME's; one is left after the tap.
        assertEquals(1, read(KattaFirebaseLinks.getLikeRef().child(POSTS[0])).getChildrenCount());
    }

    @Test
    public void rowTapsOpenCommentsFullPostAndAuthorProfile() {
        RecyclerView list = openFeed();
        AppCompatActivity home = activity(list);
        View newest = row(list, 4);

        // Comments get the post key and the author's user id.
        newest.findViewById(R.id.post_comment).performClick();
        Intent comments = shadowOf(home).getNextStartedActivity();
        assertEquals(KattaCommentsActivity.class.getName(), comments.getComponent().getClassName());
        assertEquals(POSTS[4], comments.getStringExtra("post_key"));
        assertEquals("user_sample_3", comments.getStringExtra("author_id"));

        // Tapping the text opens the full post with the post and author as JSON and the adapter
        // position; here it is 4.
        newest.findViewById(R.id.post_text).performClick();
        Intent full = shadowOf(home).getNextStartedActivity();
        assertEquals(KattaFullPostActivity.class.getName(), full.getComponent().getClassName());
        KattaPost post = new Gson().fromJson(full.getStringExtra("post"), KattaPost.class);
        assertEquals(POSTS[4], post.getPostId());
        assertEquals("गड भटकंती", post.getMain_cat());
        assertEquals("user_sample_3", new Gson().fromJson(full.getStringExtra("author"), KattaUserDetails.class).getUser_id());
        assertEquals(4, full.getIntExtra("position", -1));

        // The name and the picture each open the same profile, which carries the author of row 3
        // as JSON.
        for (int id : new int[]{R.id.user_name, R.id.user_profile_pic}) {
            row(list, 3).findViewById(id).performClick();
            Intent profile = shadowOf(home).getNextStartedActivity();
            assertEquals(KattaUserProfileActivity.class.getName(), profile.getComponent().getClassName());
            assertEquals("राहुल पाटील", new Gson().fromJson(profile.getStringExtra("author"), KattaUserDetails.class).getUser_name());
        }
    }

    @Test
    public void shareSendsThePostToWhatsAppAndCountsItUnlessOffline() {
        RecyclerView list = openFeed();
        AppCompatActivity home = activity(list);
        // A text post is sent as text/plain to a fixed target package; the text begins with the
        // post and holds a store link made from this app's package name.
        row(list, 4).findViewById(R.id.post_share).performClick();
        Intent send = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("text/plain", send.getType());
        assertEquals("com.whatsapp", send.getPackage());
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).startsWith("हरिश्चंद्रगडावरून"));
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).contains("id=" + home.getPackageName()));
        // The share entry is written only after the clock moves on; three seconds take the newest
        // post from two shares to three.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals(3, read(KattaFirebaseLinks.getShareCountRef().child(POSTS[4])).getChildrenCount());
        assertEquals("3", text(row(list, 4), R.id.share_cnt));
        // Its author is told of the third share, as of the first, second, tenth...; not of a fourth.
        assertEquals(1, network.queued());
        // This tap still starts a send intent, and the queued count stays at 1 when it is checked.
        row(list, 1).findViewById(R.id.post_share).performClick();
        assertEquals(1, network.queued());
        assertEquals(Intent.ACTION_SEND, shadowOf(home).getNextStartedActivity().getAction());

        // A picture post sends the saved picture.
        row(list, 3).findViewById(R.id.post_share).performClick();
        send = shadowOf(home).getNextStartedActivity();
        assertEquals("image/jpeg", send.getType());
        assertTrue(send.getParcelableExtra(Intent.EXTRA_STREAM).toString().endsWith("/jagdishwar_1700324000000.jpg"));
        assertEquals("file", ((Uri) send.getParcelableExtra(Intent.EXTRA_STREAM)).getScheme());

        ConnectivityManager connectivity = home.getSystemService(ConnectivityManager.class);
        // With no active network, a tap starts nothing and shows the check-connection toast; even
        // after four seconds no share entry is added.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        row(list, 2).findViewById(R.id.post_share).performClick();
        assertNull(shadowOf(home).getNextStartedActivity());
        assertEquals(home.getString(R.string.check_internet_connection), ShadowToast.getTextOfLatestToast());
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        assertEquals(1, read(KattaFirebaseLinks.getShareCountRef().child(POSTS[2])).getChildrenCount());
    }

    @Test
    public void followThenUnfollowTheAuthor() {
        RecyclerView list = openFeed();
        AppCompatActivity home = activity(list);
        // Following writes true under people/ME/following and under the author's followers. It
        // also sets a preference flag keyed by the author's id.
        row(list, 4).findViewById(R.id.follow_user).performClick();
        idle();
        assertEquals(Boolean.TRUE, read(KattaFirebaseLinks.getPeopleRef().child(ME).child("following/user_sample_3")).getValue());
        assertEquals(Boolean.TRUE, read(KattaFirebaseLinks.getFollowerRef().child("user_sample_3").child(ME)).getValue());
        assertTrue(new SharedPreferenceManager(home).getBoolean("user_sample_3"));
        assertEquals(home.getString(R.string.following), text(row(list, 4), R.id.follow_user));
        // Every row of the same author shows it.
        assertEquals(home.getString(R.string.following), text(row(list, 1), R.id.follow_user));

        // The second tap clears all three records and sets the label back to "follow".
        row(list, 4).findViewById(R.id.follow_user).performClick();
        idle();
        assertNull(read(KattaFirebaseLinks.getPeopleRef().child(ME).child("following/user_sample_3")).getValue());
        assertNull(read(KattaFirebaseLinks.getFollowerRef().child("user_sample_3").child(ME)).getValue());
        assertFalse(new SharedPreferenceManager(home).getBoolean("user_sample_3"));
        assertEquals(home.getString(R.string.follow), text(row(list, 4), R.id.follow_user));
    }

    @Test
    public void deletingOwnPostAsksFirstThenRemovesItEverywhere() {
        RecyclerView list = openFeed();
        row(list, 2).findViewById(R.id.delete).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // Cancelling leaves all five rows.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
        assertEquals(5, list.getAdapter().getItemCount());

        row(list, 2).findViewById(R.id.delete).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // After confirming, the row is gone and a toast is shown. The post, likes, comments and
        // shares nodes and ME's posts list no longer hold it.
        settle();
        assertEquals(4, list.getAdapter().getItemCount());
        assertEquals(list.getContext().getString(R.string.post_deleted_successfully), ShadowToast.getTextOfLatestToast());
        assertNull(read(KattaFirebaseLinks.getPostRef().child(POSTS[2])).getValue());
        assertNull(read(KattaFirebaseLinks.getLikeRef().child(POSTS[2])).getValue());
        assertNull(read(KattaFirebaseLinks.getCommentRef().child(POSTS[2])).getValue());
        assertNull(read(KattaFirebaseLinks.getShareCountRef().child(POSTS[2])).getValue());
        assertEquals(0, read(KattaFirebaseLinks.getPeopleRef().child(ME).child("posts")).getChildrenCount());
    }

    @Test
    public void videoPostDownloadsItsVideoThenPlaysItInTheDialog() throws Exception {
        // A small file is placed where the video download reads from, under the directory named by
        // the stubs.storage property, using this post's image_name.
        File video = new File(System.getProperty("stubs.storage"), "forts_of_maharashtra/raigad_video");
        video.getParentFile().mkdirs();
        Files.write(video.toPath(), new byte[]{0, 0, 0, 24, 'f', 't', 'y', 'p'});
        // A video post by the author of POSTS[3], with its timestamp set so it sorts after the
        // five samples to position 5.
        Map<String, Object> post = new HashMap<>();
        post.put("author", read(KattaFirebaseLinks.getPostRef().child(POSTS[3]).child("author")).getValue());
        post.put("main_cat", "गड भटकंती");
        post.put("text", "no text");
        post.put("timestamp", 1800000000000L);
        post.put("video_link", "https://example.com/raigad.mp4");
        post.put("image", "android.resource://com.solvavel.forts_of_maharashtra/drawable/fort2");
        post.put("image_name", "raigad_video");
        KattaFirebaseLinks.getPostRef().push().setValue(post, null);
        RecyclerView list = openFeed();
        AppCompatActivity home = activity(list);
        File saved = new File(Environment.getExternalStorageDirectory(), "Forts Of Maharashtra/raigad_video.mp4");
        // Any saved copy is removed first, so the first tap has to download.
        saved.delete();

        View videoRow = row(list, 5);
        assertEquals(View.VISIBLE, videoRow.findViewById(R.id.play_download_btn).getVisibility());
        // The first tap only downloads: the .mp4 is saved under the external folder, and no dialog
        // is opened.
        videoRow.findViewById(R.id.play_download_btn).performClick();
        settle();
        assertTrue(saved.isFile());
        assertNull(home.getSupportFragmentManager().findFragmentByTag("dialog"));
        // The downloaded video is what a share sends.
        row(list, 5).findViewById(R.id.post_share).performClick();
        Intent send = shadowOf(home).getNextStartedActivity();
        assertEquals("video/mp4", send.getType());
        assertEquals(Uri.fromFile(saved), send.getParcelableExtra(Intent.EXTRA_STREAM));

        // The second tap finds the saved file and opens KattaVideoDialog under the tag "dialog",
        // with the image_name as its "uri" argument.
        row(list, 5).findViewById(R.id.play_download_btn).performClick();
        settle();
        KattaVideoDialog dialog = (KattaVideoDialog) home.getSupportFragmentManager().findFragmentByTag("dialog");
        assertNotNull(dialog);
        assertEquals("raigad_video", dialog.getArguments().getString("uri"));
    }
}
