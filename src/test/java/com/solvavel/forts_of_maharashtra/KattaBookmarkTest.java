/*
 * Stars posts in the Katta feed and checks that they are saved in the local bookmark table. It
 * then lists them on the bookmark screen, opened from the home's bookmark button, and unstars them
 * from both screens until that screen reports none. openFeed, row, settle, text and POSTS come
 * from KattaScreens. The RecordingNetwork rule counts queued requests, so a share can be shown to
 * send none.
 */
package com.solvavel.forts_of_maharashtra;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import androidx.recyclerview.widget.RecyclerView;

import com.solvavel.forts_of_maharashtra.database.KattaDatabaseAccess;
import com.solvavel.forts_of_maharashtra.pojo.KattaPost;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * The feed's bookmark action and the bookmark screen: posts starred in the feed are kept in the
 * local bookmark table and listed by KattaBookMarkActivity, opened from the Katta home.
 */
@RunWith(RobolectricTestRunner.class)
public class KattaBookmarkTest extends KattaScreens {

    /**
     * Its queued() count is checked right after a share on the bookmark screen.
     */
    @Rule
    public final RecordingNetwork network = new RecordingNetwork();

    /**
     * Reads the star state from the drawable resource that the bookmark button's background was
     * created from, on or off.
     */
    private static int star(View row) {
        return shadowOf(row.findViewById(R.id.post_bookmark).getBackground()).getCreatedFromResId();
    }

    private static KattaBookMarkActivity openBookmarks(RecyclerView feed) {
        // The feed's Context is the home activity, whose bookmark button starts the bookmark
        // screen.
        KattaHomeActivity home = (KattaHomeActivity) feed.getContext();
        home.findViewById(R.id.bookmark_btn).performClick();
        Intent intent = shadowOf(home).getNextStartedActivity();
        // Builds the screen from the Intent the home started, then settles so its list is filled.
        KattaBookMarkActivity bookmarks = Robolectric.buildActivity(KattaBookMarkActivity.class, intent).setup().get();
        settle();
        return bookmarks;
    }

    @Test
    public void starredPostsAreListedOnTheBookmarkScreenUntilUnstarred() throws Exception {
        RecyclerView feed = openFeed();
        KattaDatabaseAccess table = KattaDatabaseAccess.getInstance(feed.getContext());
        // Row 4 starts unstarred, so the taps below add bookmarks rather than remove them.
        assertEquals(R.drawable.katta_btn_star_big_off, star(row(feed, 4)));
        // Three rows are starred out of order, and each tap shows the added toast.
        for (int position : new int[]{1, 4, 3}) {
            row(feed, position).findViewById(R.id.post_bookmark).performClick();
            assertEquals("बुकमार्क मध्ये जोडले  ", ShadowToast.getTextOfLatestToast());
        }
        // Settling redraws the feed so row 4 shows the on star.
        settle();
        assertEquals(R.drawable.katta_btn_star_big_on, star(row(feed, 4)));
        // The table keeps the post's caption, author id and timestamp, read back through
        // getBookMarkedPost.
        KattaPost kept = table.getBookMarkedPost(POSTS[3]);
        assertEquals("रायगडावरील जगदीश्वर मंदिर", kept.getImage_caption());
        assertEquals("user_sample_2", kept.getAuthor().getUser_id());
        assertEquals("1700324000000", kept.getTimestamp());

        KattaBookMarkActivity bookmarks = openBookmarks(feed);
        assertEquals(bookmarks.getString(R.string.bookmark), text(bookmarks.findViewById(R.id.toolbar), R.id.toolbar_text));
        ListView list = bookmarks.findViewById(R.id.list_view);
        // One row per starred post.
        assertEquals(3, list.getAdapter().getCount());
        View first = list.getChildAt(0);
        assertEquals("शिवरायांनी १६७४ साली रायगडावर राज्याभिषेक करून स्वराज्याचे सार्वभौमत्व जाहीर केले.", text(first, R.id.post_text));
        assertEquals("स्नेहा देशमुख", text(first, R.id.user_name));
        assertEquals("इतिहास अभ्यासक", text(first, R.id.user_status));
        assertEquals(R.drawable.katta_btn_star_big_on, star(first));
        // Each row shows its own post's counts.
        assertEquals("1", text(first, R.id.post_num_likes));
        assertEquals("2", text(first, R.id.post_num_comments));
        assertEquals("3", text(first, R.id.share_cnt));
        assertEquals("2", text(list.getChildAt(1), R.id.share_cnt));
        assertEquals("1", text(list.getChildAt(1), R.id.post_num_comments));
        // A fourth share tells the author nothing (the first, second, third, tenth... do).
        first.findViewById(R.id.post_share).performClick();
        assertEquals(Intent.ACTION_SEND, shadowOf(bookmarks).getNextStartedActivity().getAction());
        assertEquals(0, network.queued());

        // Unstarred on the bookmark screen and in the feed.
        first.findViewById(R.id.post_bookmark).performClick();
        assertEquals("बुकमार्क मधून काढले  ", ShadowToast.getTextOfLatestToast());
        assertNull(table.getBookMarkedPost(POSTS[1]));
        // The other two posts are unstarred from the feed; after settling, row 4's star is off.
        row(feed, 4).findViewById(R.id.post_bookmark).performClick();
        row(feed, 3).findViewById(R.id.post_bookmark).performClick();
        settle();
        assertNull(table.getBookMarkedPost(POSTS[4]));
        assertEquals(R.drawable.katta_btn_star_big_off, star(row(feed, 4)));

        // With the table empty, the screen shows the no-bookmarks toast and sets no adapter on its
        // list.
        bookmarks = openBookmarks(feed);
        assertEquals(bookmarks.getString(R.string.nobookmarks), ShadowToast.getTextOfLatestToast());
        assertNull(((ListView) bookmarks.findViewById(R.id.list_view)).getAdapter());
    }
}
