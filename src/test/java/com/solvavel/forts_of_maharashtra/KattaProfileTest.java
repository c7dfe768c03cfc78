/*
 * Robolectric tests of the Katta profile screens. Each test runs as the sample user that setUp
 * stores, and a RecordingNetwork rule captures the requests the screens send. Each test builds a
 * real activity and drains the main looper with idle so that database callbacks land. It then
 * reads the views, and reads the stored data back through read. The profile lists keep their
 * header row at the adapter's last position, so header() finds it from the item count. openProfile
 * and openList build the same intents that the profile header and the notifications send.
 */
package com.solvavel.forts_of_maharashtra;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.android.volley.Request;
import com.google.android.material.tabs.TabLayout;
import com.google.firebase.database.FirebaseDatabase;
import com.google.gson.Gson;
import com.solvavel.forts_of_maharashtra.adapter.KattaPagerAdapter;
import com.solvavel.forts_of_maharashtra.fragment.KattaMyProfileFragmnent;
import com.solvavel.forts_of_maharashtra.util.KattaFirebaseLinks;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Map;

import static com.solvavel.forts_of_maharashtra.KattaSupport.idle;
import static com.solvavel.forts_of_maharashtra.KattaSupport.read;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * My profile (header, counts, edit, followers, following), another user's profile and its follow
 * button with the follow notification request, and the follow lists.
 */
@RunWith(RobolectricTestRunner.class)
public class KattaProfileTest {

    /**
     * Captures the requests the screens queue, so the follow test can await the notification
     * request and then check that unfollowing adds none.
     */
    @Rule
    public final RecordingNetwork network = new RecordingNetwork();

    @Before
    public void setUp() {
        // Runs before each test, so every screen opens as the signed-in sample user and reads the
        // same sample database.
        KattaSupport.storeSampleUser();
    }

    private static String text(View root, int id) {
        // Throws ClassCastException if the id is not a TextView, and NullPointerException if the
        // id is not under root.
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** The header row, which the adapter keeps at its last position. */
    private static View header(RecyclerView recyclerView) {
        // findViewHolderForAdapterPosition gives a holder only for a bound row. The callers use it
        // on lists of two or three rows, where every row is laid out. On a longer list the header
        // could be off screen and itemView would throw.
        return recyclerView.findViewHolderForAdapterPosition(recyclerView.getAdapter().getItemCount() - 1).itemView;
    }

    @Test
    public void myProfileTabShowsHeaderAndOwnPosts() {
        KattaHomeActivity home = Robolectric.buildActivity(KattaHomeActivity.class).setup().get();
        idle();
        ((TabLayout) home.findViewById(R.id.tab_layout)).getTabAt(2).select();
        // One second lets the pager switch to page 2 and lets the profile fragment build its view
        // and load its posts.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        View page = null;
        // If no KattaMyProfileFragmnent exists yet, page stays null and the assertion below fails
        // instead of testing some other page.
        for (Fragment fragment : home.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof KattaMyProfileFragmnent) {
                page = fragment.getView();
            }
        }
        ViewPager pager = home.findViewById(R.id.pager);
        // Checks that the fragment found is the one the pager adapter registered for position 2,
        // so the view under test is the page on screen.
        assertEquals(page, ((KattaPagerAdapter) pager.getAdapter()).getRegisteredFragment(2).getView());
        RecyclerView posts = page.findViewById(R.id.postRecyclerView);
        // Two rows are the sample user's single post (post_no "1") plus the header row.
        assertEquals(2, posts.getAdapter().getItemCount());
        View header = header(posts);
        assertEquals("Sample User", text(header, R.id.user_name));
        assertEquals(KattaSupport.MY_STATUS, text(header, R.id.user_status));
        assertEquals("1", text(header, R.id.post_no));
        assertEquals("1", text(header, R.id.follower_no));
        assertEquals("1", text(header, R.id.following_no));
        assertEquals(home.getString(R.string.edit_profile), text(header, R.id.btn_edit_profile));
        assertEquals(((Map) read("posts/-NjRlJs-pjcF5ummnmCx")).get("text"),
                text(posts.findViewHolderForAdapterPosition(0).itemView, R.id.post_text));

        header.findViewById(R.id.btn_edit_profile).performClick();
        // getNextStartedActivity consumes each started intent, so every click must be checked
        // before the next one.
        assertEquals(KattaEditProfileActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        header.findViewById(R.id.follower_no).performClick();
        Intent followers = shadowOf(home).getNextStartedActivity();
        // The followers list is opened with type "follow", and both lists pass their user ids
        // under the "follow" extra.
        assertEquals("follow", followers.getStringExtra("type"));
        assertEquals(Arrays.asList("user_sample_2"), followers.getStringArrayListExtra("follow"));
        header.findViewById(R.id.following_no).performClick();
        Intent following = shadowOf(home).getNextStartedActivity();
        assertEquals("following", following.getStringExtra("type"));
        assertEquals(Arrays.asList("user_sample_2"), following.getStringArrayListExtra("follow"));

        // A like draws every row again, the header too; its lists still name each user once.
        posts.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.post_like).performClick();
        // Lets the like's write and the redraw finish before the header is looked up again, since
        // the old header view may have been rebound.
        idle();
        header(posts).findViewById(R.id.follower_no).performClick();
        // After the redraw the followers list still holds one id, so drawing the header again adds
        // no duplicate.
        assertEquals(Arrays.asList("user_sample_2"), shadowOf(home).getNextStartedActivity().getStringArrayListExtra("follow"));
    }

    private KattaUserProfileActivity openProfile(String userId) {
        // The unchecked cast relies on read returning the profile node as a map of field names to
        // values.
        Map<String, Object> profile = (Map<String, Object>) read("people/" + userId + "/profile");
        // Phone, email and birth date are dropped, so the screen gets only the public profile
        // fields, as in the author JSON that posts carry.
        profile.remove("mobile_number");
        profile.remove("email_id");
        profile.remove("dob");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), KattaUserProfileActivity.class)
                .putExtra("author", new Gson().toJson(profile));
        // setup() runs the whole create-start-resume lifecycle, and idle then lets the profile's
        // posts and counts load.
        KattaUserProfileActivity activity = Robolectric.buildActivity(KattaUserProfileActivity.class, intent).setup().get();
        idle();
        return activity;
    }

    @Test
    public void userProfileFollowAndUnfollow() throws Exception {
        KattaUserProfileActivity activity = openProfile("user_sample_3");
        RecyclerView posts = activity.findViewById(R.id.postRecyclerView);
        // Three rows are this user's two posts (post_no "2") plus the header.
        assertEquals(3, posts.getAdapter().getItemCount());
        View header = header(posts);
        assertEquals("स्नेहा देशमुख", text(header, R.id.user_name));
        assertEquals("2", text(header, R.id.post_no));
        assertEquals("1", text(header, R.id.follower_no));
        // The own-profile edit button's id is reused here. On another user's profile the test
        // expects it to read as a follow button.
        TextView button = header.findViewById(R.id.btn_edit_profile);
        assertEquals(activity.getString(R.string.follow), button.getText().toString());

        button.performClick();
        idle();
        // Following writes both directions: a flag under the follower's following list and one
        // under the followed user's followers node.
        assertEquals(true, read("people/sample_user/following/user_sample_3"));
        assertEquals(true, read("followers/user_sample_3/sample_user"));
        assertEquals(activity.getString(R.string.following), button.getText().toString());
        // await(1) returns the recorded requests once one has arrived. The follow notification
        // goes to a URL ending in /follower.
        Request<?> request = network.await(1).get(0);
        assertTrue(request.getUrl().endsWith("/follower"));
        Map<String, String> params = RecordingNetwork.params(request);
        assertEquals("user_sample_3", params.get("user_id"));
        assertEquals("Sample User", params.get("user_name"));
        assertEquals(KattaSupport.ME, params.get("follower_id"));
        // Opening the profile again reads the count afresh: the one earlier follower plus the
        // sample user gives "2".
        assertEquals("2", text(header(openProfile("user_sample_3").<RecyclerView>findViewById(R.id.postRecyclerView)), R.id.follower_no));

        button.performClick();
        idle();
        // A second tap unfollows. It removes both flags written above and restores the follow
        // label.
        assertNull(read("people/sample_user/following/user_sample_3"));
        assertNull(read("followers/user_sample_3/sample_user"));
        assertEquals(activity.getString(R.string.follow), button.getText().toString());
        // The count stays at the single follow request, so the test expects unfollowing to send no
        // notification.
        assertEquals(1, network.queued());
    }

    private KattaFollowFollowingActivity openList(String type, String... ids) {
        // Uses the same extras the profile header sends: the ids under "follow" and the list kind
        // under "type".
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), KattaFollowFollowingActivity.class)
                .putStringArrayListExtra("follow", new ArrayList<>(Arrays.asList(ids))).putExtra("type", type);
        KattaFollowFollowingActivity activity = Robolectric.buildActivity(KattaFollowFollowingActivity.class, intent).setup().get();
        idle();
        return activity;
    }

    private static String row(ListView list, int position) {
        // Asks the adapter to build the row directly with no convertView, so the row can be read
        // without the ListView laying it out.
        return text(list.getAdapter().getView(position, null, list), R.id.user_name);
    }

    @Test
    public void followListsShowProfilesAndOpenThem() {
        // user_sample_2 is passed twice. The two rows below show each user once, in the order of
        // first appearance.
        KattaFollowFollowingActivity activity = openList("following", "user_sample_2", "user_sample_3", "user_sample_2");
        assertEquals(activity.getString(R.string.following), text(activity.getWindow().getDecorView(), R.id.toolbar_text));
        ListView list = activity.findViewById(R.id.list_view);
        assertEquals(2, list.getAdapter().getCount());
        assertEquals("राहुल पाटील", row(list, 0));
        assertEquals("स्नेहा देशमुख", row(list, 1));

        // Clicking row 1 opens that user's profile, with the author JSON carrying its user_id.
        shadowOf(list).performItemClick(1);
        Intent profile = shadowOf(activity).getNextStartedActivity();
        assertEquals(KattaUserProfileActivity.class.getName(), profile.getComponent().getClassName());
        assertTrue(profile.getStringExtra("author").contains("\"user_id\":\"user_sample_3\""));

        // Removing this profile's dob and passing an id with no profile leaves one row, so the
        // test expects the list to skip both.
        FirebaseDatabase.getInstance().getReference().child(KattaFirebaseLinks.MAIN_NODE)
                .child("people/user_sample_3/profile/dob").removeValue();
        activity = openList("follow", "user_sample_2", "user_sample_3", "nobody");
        // Type "follow" titles the screen as followers; type "following" titles it as following.
        assertEquals(activity.getString(R.string.followers), text(activity.getWindow().getDecorView(), R.id.toolbar_text));
        list = activity.findViewById(R.id.list_view);
        assertEquals(1, list.getAdapter().getCount());
        assertEquals("राहुल पाटील", row(list, 0));
    }
}
