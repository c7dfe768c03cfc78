/*
 * Checks the comments screen under Robolectric: listing and sending, the 256-character limit and
 * send-button state, failed writes, listener teardown, and author pictures in recycled rows. Each
 * test stores the sample user first and opens KattaCommentsActivity through open with the post key
 * and author id extras. After each action it calls idle, so database callbacks and queued requests
 * arrive before assertions. The network rule records outgoing requests, and await and queued
 * expose them to check the comment notification.
 */
package com.solvavel.forts_of_maharashtra;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.Request;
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
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

import static com.solvavel.forts_of_maharashtra.KattaSupport.idle;
import static com.solvavel.forts_of_maharashtra.KattaSupport.read;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * The comments (256 characters, send enabled only with text, a failed write puts the text back),
 * with the comment notification request.
 */
@RunWith(RobolectricTestRunner.class)
public class KattaCommentsTest {

    /**
     * A sample post whose comments node holds two comments at the start.
     */
    private static final String POST = "-NjLKKg-U9azftZ8EpKf";
    @Rule
    public final RecordingNetwork network = new RecordingNetwork();

    @Before
    public void setUp() {
        KattaSupport.storeSampleUser();
    }

    /** Opens the comments as the full post and the feed do. */
    private KattaCommentsActivity open(String postKey, String authorId) {
        // The extras "post_key" and "author_id" are the ones the full post and the feed pass.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), KattaCommentsActivity.class)
                .putExtra("post_key", postKey).putExtra("author_id", authorId);
        KattaCommentsActivity activity = Robolectric.buildActivity(KattaCommentsActivity.class, intent).setup().get();
        idle();
        return activity;
    }

    @Test
    public void commentIsListedStoredAndNotified() throws Exception {
        // The full post is opened first, so its comment-count listener is live and can be seen
        // moving from "2" to "3".
        TextView fullPostCount = KattaFullPostTest.open(POST).findViewById(R.id.post_num_comments);
        assertEquals("2", fullPostCount.getText().toString());
        // The author id differs from the signed-in user, so sending should queue a notification
        // request.
        KattaCommentsActivity activity = open(POST, "user_sample_3");
        ListView list = activity.findViewById(R.id.comment_list);
        assertEquals(2, list.getAdapter().getCount());

        EditText edit = activity.findViewById(R.id.editText);
        edit.setText("सुंदर लेख");
        activity.findViewById(R.id.send_comment).performClick();
        idle();

        // A successful write clears the input.
        assertEquals("", edit.getText().toString());
        assertEquals(3, list.getAdapter().getCount());
        View row = list.getAdapter().getView(2, null, list);
        assertEquals("सुंदर लेख", ((TextView) row.findViewById(R.id.comment_text)).getText().toString());
        assertEquals("Sample User", ((TextView) row.findViewById(R.id.comment_name)).getText().toString());
        // Push keys are unknown, so the stored comment is found by its text.
        Map<String, Map<String, Object>> comments = (Map) read("comments/" + POST);
        Map<String, Object> added = null;
        for (Map<String, Object> comment : comments.values()) {
            if ("सुंदर लेख".equals(comment.get("text"))) {
                added = comment;
            }
        }
        assertEquals(KattaSupport.ME, ((Map) added.get("author")).get("user_id"));
        assertTrue(added.get("timestamp") instanceof Long);
        // The full post's listener sees the new comment.
        assertEquals("3", fullPostCount.getText().toString());

        // Waits for the first recorded request, which must be the comment notification.
        Request<?> request = network.await(1).get(0);
        assertTrue(request.getUrl().endsWith("/comment"));
        Map<String, String> params = RecordingNetwork.params(request);
        assertEquals(POST, params.get("post_id"));
        assertEquals(KattaSupport.ME, params.get("user_id"));
        assertEquals("Sample User", params.get("user_name"));
        assertEquals(activity.getString(R.string.app_name), params.get("notification_title"));
    }

    @Test
    public void closedScreenNoLongerListens() {
        // A second activity is built from the first one's intent, so it can be closed alone
        // through its controller.
        ActivityController<KattaCommentsActivity> controller = Robolectric.buildActivity(KattaCommentsActivity.class,
                open(POST, "user_sample_3").getIntent()).setup();
        idle();
        ListView list = controller.get().findViewById(R.id.comment_list);
        controller.pause().stop().destroy();
        // A copy of an existing comment is pushed after destroy. If a listener survived, the list
        // would grow to 3.
        KattaFirebaseLinks.getCommentRef().child(POST).push().setValue(read("comments/" + POST + "/-NjLknV-Iyp48cfgzu7A"), null);
        idle();
        assertEquals(2, list.getAdapter().getCount());
    }

    @Test
    public void lengthLimitAndSendState() {
        KattaCommentsActivity activity = open(POST, "user_sample_3");
        EditText edit = activity.findViewById(R.id.editText);
        Button send = activity.findViewById(R.id.send_comment);
        assertFalse(send.isEnabled());

        StringBuilder text = new StringBuilder();
        // 300 characters are typed, and the field must keep only the first 256.
        for (int i = 0; i < 300; i++) {
            text.append('a');
        }
        edit.setText(text);
        assertEquals(256, edit.getText().length());
        assertTrue(send.isEnabled());
        edit.setText("");
        assertFalse(send.isEnabled());
    }

    @Test
    public void ownPostCommentSendsNoNotificationAndFailedWriteKeepsText() {
        // The post's author is the signed-in user, so no notification request may be queued.
        KattaCommentsActivity activity = open("-NjRlJs-pjcF5ummnmCx", KattaSupport.ME);
        EditText edit = activity.findViewById(R.id.editText);
        edit.setText("धन्यवाद");
        activity.findViewById(R.id.send_comment).performClick();
        idle();
        // The node then holds two comments, showing the write succeeded without any request.
        assertEquals(2, ((Map) read("comments/-NjRlJs-pjcF5ummnmCx")).size());
        assertEquals(0, network.queued());

        // A key the database refuses (it holds a dot) makes the write fail.
        activity = open("bad.key", "user_sample_3");
        edit = activity.findViewById(R.id.editText);
        edit.setText("परत येईल");
        activity.findViewById(R.id.send_comment).performClick();
        idle();
        // On failure the typed text is put back, and a toast reports the error.
        assertEquals("परत येईल", edit.getText().toString());
        assertEquals("Error posting comment.", ShadowToast.getTextOfLatestToast());
        assertEquals(0, network.queued());
    }

    /** The colour at the centre of the picture a view shows, once it is the awaited one or after a second. */
    private static int centre(ImageView view, int awaited) throws InterruptedException {
        int colour = 0;
        for (int i = 0; i < 50 && colour != awaited; i++) {
            Thread.sleep(20);
            idle();
            if (view.getDrawable() instanceof BitmapDrawable) {
                Bitmap shown = ((BitmapDrawable) view.getDrawable()).getBitmap();
                colour = shown.getPixel(shown.getWidth() / 2, shown.getHeight() / 2);
            }
        }
        return colour;
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void recycledRowOfAnAuthorWithoutPictureShowsTheDefaultPicture() throws Exception {
        // The author of one sample comment is given the fort2 resource as a picture.
        KattaFirebaseLinks.getCommentRef().child(POST + "/-NjLknV-Iyp48cfgzu7A/author/profile_pic")
                .setValue("android.resource://com.solvavel.forts_of_maharashtra/drawable/fort2", null);
        ListView list = open(POST, "user_sample_3").findViewById(R.id.comment_list);
        // Reference colours are sampled from the two resources at fixed points inside each image.
        int fort = BitmapFactory.decodeResource(list.getResources(), R.drawable.fort2).getPixel(100, 60);
        int none = BitmapFactory.decodeResource(list.getResources(), R.drawable.profile_image).getPixel(48, 48);
        // Row 0 is built from scratch and must show the fort2 picture.
        View row = list.getAdapter().getView(0, null, list);
        ImageView picture = row.findViewById(R.id.comment_author_icon);
        assertEquals(fort, centre(picture, fort));

        // The same row is rebound to comment 1, whose author has no picture. It must switch to the
        // default image rather than keep fort2.
        list.getAdapter().getView(1, row, list);
        assertEquals(none, centre(picture, none));
    }
}
