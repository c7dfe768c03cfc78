package com.solvavel.forts_of_maharashtra;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.database.DatabaseReference;
import com.solvavel.forts_of_maharashtra.database.KattaDatabaseAccess;
import com.solvavel.forts_of_maharashtra.util.KattaFirebaseLinks;

import org.junit.Before;
import org.robolectric.Robolectric;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.HashMap;
import java.util.Map;

import static com.solvavel.forts_of_maharashtra.KattaSupport.idle;
import static org.robolectric.Shadows.shadowOf;

/**
 * Shared steps of the Katta screen tests: a fresh Katta database, the looper, the feed and its
 * rows, and posts written the way the app's posts look.
 */
abstract class KattaScreens {

    static final String ME = KattaSupport.ME;
    /** Sample posts, oldest key first. */
    static final String[] POSTS = {"-NjEtLV-dIm58Bi6Q3Ar", "-NjLKKg-U9azftZ8EpKf", "-NjRlJs-pjcF5ummnmCx",
            "-NjYCJ3-EDyvxxb9HCfW", "-NjddIF-hReRNTnSOzh2"};

    @Before
    public void freshKattaDatabase() throws Exception {
        // KattaDatabaseAccess keeps the first Context it is given; each test has a new application.
        Field instance = KattaDatabaseAccess.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
    }

    /** Lets layout frames and short delays run. */
    static void settle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
    }

    /** The Katta home opened by the signed-in sample user, on its feed. */
    static RecyclerView openFeed() {
        KattaSupport.storeSampleUser();
        KattaHomeActivity home = Robolectric.buildActivity(KattaHomeActivity.class).setup().get();
        settle();
        return home.findViewById(R.id.postRecyclerView);
    }

    /** The row at an adapter position, scrolled into view. */
    static View row(RecyclerView list, int position) {
        list.scrollToPosition(position);
        settle();
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(position);
        return holder == null ? null : holder.itemView;
    }

    /** The drawable resource an ImageView shows. */
    static int imageOf(View row, int id) {
        return shadowOf(((ImageView) row.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    /** Writes a text post of another user under a new push key, with the author's posts entry. */
    static String pushPost(String text, String category, long timestamp) {
        Map<String, Object> author = new HashMap<>();
        author.put("user_id", "user_sample_3");
        author.put("user_name", "स्नेहा देशमुख");
        author.put("profile_pic", "no image");
        author.put("status", "इतिहास अभ्यासक");
        Map<String, Object> post = new HashMap<>();
        post.put("author", author);
        post.put("main_cat", category);
        post.put("text", text);
        post.put("timestamp", timestamp);
        post.put("video_link", "null");
        post.put("image", "no image");
        post.put("image_name", "abc.png");
        post.put("image_caption", "no text");
        DatabaseReference ref = KattaFirebaseLinks.getPostRef().push();
        ref.setValue(post, null);
        KattaFirebaseLinks.getPeopleRef().child("user_sample_3/posts").child(ref.getKey()).setValue(true, null);
        idle();
        return ref.getKey();
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** The first view under root (depth first) showing the given text, or null. */
    static View findText(View root, String text) {
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
            return root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = findText(((ViewGroup) root).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
