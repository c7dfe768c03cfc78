package com.solvavel.forts_of_maharashtra;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.net.ConnectivityManager;
import android.provider.Settings;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.firebase.database.DataSnapshot;
import com.solvavel.forts_of_maharashtra.adapter.KattaPostRecyclerAdapter;
import com.solvavel.forts_of_maharashtra.util.KattaFirebaseLinks;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static com.solvavel.forts_of_maharashtra.KattaSupport.idle;
import static com.solvavel.forts_of_maharashtra.KattaSupport.read;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The Katta feed (KattaHomeFragment over KattaPostRecyclerAdapter), newest first, ten at a
 * time, with a loader row while an older page comes and a snackbar for new posts.
 */
@RunWith(RobolectricTestRunner.class)
public class KattaFeedTest extends KattaScreens {

    @Test
    public void feedShowsPostsNewestFirstWithTheirCounts() {
        RecyclerView list = openFeed();
        KattaPostRecyclerAdapter adapter = (KattaPostRecyclerAdapter) list.getAdapter();
        assertEquals(5, adapter.getItemCount());
        // The spinner, started while the posts load, is off once they are shown.
        assertFalse(((SwipeRefreshLayout) list.getParent()).isRefreshing());
        // Reverse layout: the newest post, the last position, is the top row.
        View top = list.getChildAt(0);
        for (int i = 1; i < list.getChildCount(); i++) {
            if (list.getChildAt(i).getTop() < top.getTop()) {
                top = list.getChildAt(i);
            }
        }
        assertEquals(4, list.getChildAdapterPosition(top));
        assertEquals("हरिश्चंद्रगडावरून कोकणकड्याचा सूर्यास्त पाहिला. भटक्यांनी एकदा तरी जावेच!", text(top, R.id.post_text));
        assertEquals("स्नेहा देशमुख", text(top, R.id.user_name));
        assertEquals("1", text(top, R.id.post_num_likes));
        assertEquals("1", text(top, R.id.post_num_comments));
        assertEquals("2", text(top, R.id.share_cnt));
        assertEquals(R.drawable.heart_empty, imageOf(top, R.id.post_like));

        // Older posts follow below, down to the oldest at position 0.
        View oldest = row(list, 0);
        assertEquals("पावसाळ्यात राजगडाची भटकंती केली. सुवेळा माचीवरून दिसणारा नजारा अप्रतिम!", text(oldest, R.id.post_text));
        assertEquals("2", text(oldest, R.id.post_num_likes));
        assertEquals(R.drawable.heart_full, imageOf(oldest, R.id.post_like));
        // Fewer than ten posts: reaching the oldest asks for no older page.
        assertFalse(adapter.checkIfLoaderIsVisible());
        assertEquals(5, adapter.getItemCount());
        View mine = row(list, 2);
        assertEquals(View.VISIBLE, mine.findViewById(R.id.delete).getVisibility());
        assertEquals(View.INVISIBLE, mine.findViewById(R.id.follow_user).getVisibility());
        View picture = row(list, 3);
        assertEquals(View.VISIBLE, picture.findViewById(R.id.full_img).getVisibility());
        assertEquals("रायगडावरील जगदीश्वर मंदिर", text(picture, R.id.image_caption));
    }

    @Test
    public void olderPostsComeTenAtATimeBehindALoaderRowAndNewPostsOfferASnackbar() {
        pushTwelvePosts();
        RecyclerView list = openFeed();
        final KattaPostRecyclerAdapter adapter = (KattaPostRecyclerAdapter) list.getAdapter();
        assertEquals(10, adapter.getItemCount());
        assertEquals("नवी पोस्ट 3", adapter.getItem(0).getText());
        assertEquals("नवी पोस्ट 12", adapter.getItem(9).getText());
        final List<String> events = new ArrayList<>();
        adapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onItemRangeInserted(int positionStart, int itemCount) {
                events.add((adapter.getItem(positionStart) == null ? "loader+" : "+") + positionStart);
            }

            @Override
            public void onItemRangeRemoved(int positionStart, int itemCount) {
                events.add("-" + positionStart);
            }
        });

        // Reaching the oldest loaded post shows the loader row at 0 until the older page joins.
        row(list, 0);
        assertEquals(Arrays.asList("loader+0", "-0", "+0", "+1", "+2", "+3", "+4", "+5", "+6"), events);
        assertEquals(17, adapter.getItemCount());
        assertFalse(adapter.checkIfLoaderIsVisible());
        List<String> keys = new ArrayList<>();
        for (DataSnapshot post : read(KattaFirebaseLinks.getPostRef()).getChildren()) {
            keys.add(post.getKey());
        }
        for (int i = 0; i < keys.size(); i++) {
            assertEquals(keys.get(i), adapter.getRef(i).getKey());
        }
        assertEquals(POSTS[0], keys.get(0));
        assertEquals("पावसाळ्यात राजगडाची भटकंती केली. सुवेळा माचीवरून दिसणारा नजारा अप्रतिम!", text(row(list, 0), R.id.post_text));

        // New posts join at the top and offer to scroll to them; the posts that they push out of the
        // first page's window stay.
        pushPost("आजची पहिली पोस्ट", "इतिहास", 1800000001000L);
        String key = pushPost("आजची नवी पोस्ट", "इतिहास", 1800000002000L);
        settle();
        assertEquals(19, adapter.getItemCount());
        assertEquals(key, adapter.getRef(18).getKey());
        assertEquals("नवी पोस्ट 1", adapter.getItem(5).getText());
        assertEquals("नवी पोस्ट 2", adapter.getItem(6).getText());
        View coordinator = ((View) list.getParent().getParent());
        assertNotNull(findText(coordinator, list.getContext().getString(R.string.new_posts)));
    }

    @Test
    public void aRowOnScreenWhileAnOlderPageLoadsActsOnItsOwnPost() {
        String[] keys = pushTwelvePosts();
        RecyclerView list = openFeed();
        // नवी पोस्ट 3, the oldest of the first page, stays on screen while the older page joins under it.
        row(list, 0);
        assertEquals(17, list.getAdapter().getItemCount());
        View shown = list.findContainingItemView(findText(list, "नवी पोस्ट 3"));
        shown.findViewById(R.id.post_like).performClick();
        idle();
        assertNotNull(read(KattaFirebaseLinks.getLikeRef().child(keys[2]).child(ME)).getValue());
    }

    @Test
    public void aPostThatLeftEveryWindowLeavesTheListWhenDeleted() {
        String[] keys = pushTwelvePosts();
        RecyclerView list = openFeed();
        row(list, 0);
        // Two new posts push नवी पोस्ट 4 out of the first page's window; the older page ends at नवी पोस्ट 3.
        pushPost("आजची पहिली पोस्ट", "इतिहास", 1800000001000L);
        pushPost("आजची नवी पोस्ट", "इतिहास", 1800000002000L);
        settle();
        assertEquals(19, list.getAdapter().getItemCount());
        KattaFirebaseLinks.getPostRef().child(keys[3]).removeValue();
        idle();
        KattaPostRecyclerAdapter adapter = (KattaPostRecyclerAdapter) list.getAdapter();
        assertEquals(18, adapter.getItemCount());
        assertEquals("नवी पोस्ट 5", adapter.getItem(8).getText());
    }

    @Test
    public void aRowBoundAgainToAnotherPostKeepsNothingOfTheLongPostItShowed() {
        String longText = "सिंहगड";
        for (int i = 0; i < 12; i++) {
            longText += "\nसिंहगड";
        }
        String key = pushPost(longText, "इतिहास", 1800000000000L);
        RecyclerView list = openFeed();
        RecyclerView.Adapter adapter = list.getAdapter();
        // A spare row, as the list recycles one: the long post first, then the newest sample post.
        RecyclerView.ViewHolder holder = adapter.createViewHolder(list, adapter.getItemViewType(5));
        adapter.bindViewHolder(holder, 5);
        idle();
        TextView postText = holder.itemView.findViewById(R.id.post_text);
        assertEquals(12, postText.getMaxLines());
        adapter.bindViewHolder(holder, 4);
        idle();
        assertEquals(0, postText.getMinLines());
        assertEquals("2", text(holder.itemView, R.id.share_cnt));
        // A share of the long post no longer reaches the row; one of the post it shows does.
        KattaFirebaseLinks.getShareCountRef().child(key).push().setValue(true, null);
        idle();
        assertEquals("2", text(holder.itemView, R.id.share_cnt));
        KattaFirebaseLinks.getShareCountRef().child(POSTS[4]).push().setValue(true, null);
        idle();
        assertEquals("3", text(holder.itemView, R.id.share_cnt));
    }

    private static String[] pushTwelvePosts() {
        String[] keys = new String[12];
        for (int i = 1; i <= 12; i++) {
            keys[i - 1] = pushPost("नवी पोस्ट " + i, "इतिहास", 1800000000000L + i);
        }
        return keys;
    }

    @Test
    public void withoutNetworkTheFeedOffersTheWirelessSettings() {
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(connectivity).setActiveNetworkInfo(null);
        RecyclerView list = openFeed();
        assertNull(list.getAdapter());
        AlertDialog alert = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(alert.isShowing());
        assertNotNull(findText(alert.getWindow().getDecorView(), list.getContext().getString(R.string.check_internet_connection)));
        alert.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals(Settings.ACTION_WIRELESS_SETTINGS, shadowOf((Activity) list.getContext()).getNextStartedActivity().getAction());
    }
}
