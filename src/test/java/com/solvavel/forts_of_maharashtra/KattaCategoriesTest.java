/*
 * Drives the Katta home and category screens under Robolectric to check how categories are browsed
 * and how the category pull works. Tests open the home's second tab with openHome and read the
 * grid with tiles. They read each category tab's posts with list and posts, pushing posts or
 * category nodes into the database tree before a screen is built or refreshed. Listeners,
 * downloads and the pull service finish asynchronously, so every write is followed by idle or
 * settle before any assertion. The last test checks KattaPost ordering directly, with no screen.
 */
package com.solvavel.forts_of_maharashtra;

import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewpager.widget.ViewPager;

import com.solvavel.forts_of_maharashtra.adapter.KattaPagerAdapterCategoryList;
import com.solvavel.forts_of_maharashtra.adapter.KattaPostAdapter;
import com.solvavel.forts_of_maharashtra.customtablayout.CustomTabLayout;
import com.solvavel.forts_of_maharashtra.database.KattaDatabaseAccess;
import com.solvavel.forts_of_maharashtra.fragment.KattaCatFragment_Like;
import com.solvavel.forts_of_maharashtra.pojo.KattaCategory;
import com.solvavel.forts_of_maharashtra.pojo.KattaPost;
import com.solvavel.forts_of_maharashtra.service.CategoryPullIntentService;
import com.solvavel.forts_of_maharashtra.sharedpreference.SharedPreferenceManager;
import com.solvavel.forts_of_maharashtra.util.KattaFirebaseLinks;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowBitmapFactory;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

import static com.solvavel.forts_of_maharashtra.KattaSupport.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The categories grid and a category's posts by time and by shares, and the categories pulled
 * from the tree into the local tables, which the Katta home's grid then shows.
 */
@RunWith(RobolectricTestRunner.class)
public class KattaCategoriesTest extends KattaScreens {

    /**
     * Applied as a JUnit rule around every test; no test in this class queries it directly.
     */
    @Rule
    public final RecordingNetwork network = new RecordingNetwork();

    /**
     * The home activity is taken from the context of the view openFeed returns. Tab index 1 is
     * then selected, because that is where grid_view is shown, and settle lets the grid fill
     * before tiles reads it.
     */
    private static KattaHomeActivity openHome() {
        KattaHomeActivity home = (KattaHomeActivity) openFeed().getContext();
        ((CustomTabLayout) home.findViewById(R.id.tab_layout)).getTabAt(1).select();
        settle();
        return home;
    }

    private static List<String> tiles(KattaHomeActivity home) {
        GridView grid = home.findViewById(R.id.grid_view);
        List<String> names = new ArrayList<>();
        // Only the grid's laid-out child views are walked, so this lists the tiles on screen in
        // position order, not every adapter item.
        for (int i = 0; i < grid.getChildCount(); i++) {
            names.add(text(grid.getChildAt(i), R.id.text_cat));
        }
        return names;
    }

    /** The list of a tab of KattaCategoryWiseListActivity. */
    private static ListView list(KattaCategoryWiseListActivity activity, int tab) {
        ViewPager pager = activity.findViewById(R.id.pager);
        // Tab 0 is the by-time tab and tab 1 the by-shares tab. The fragment at that pager
        // position is reached through the adapter, and its list_view is returned.
        return ((Fragment) pager.getAdapter().instantiateItem(pager, tab)).getView().findViewById(R.id.list_view);
    }

    /** The posts of a tab, in list order. */
    private static List<String> posts(KattaCategoryWiseListActivity activity, int tab) {
        // Reads the adapter rather than the child views, so posts below the visible rows are
        // included too.
        KattaPostAdapter adapter = (KattaPostAdapter) list(activity, tab).getAdapter();
        List<String> keys = new ArrayList<>();
        for (int i = 0; i < adapter.getCount(); i++) {
            keys.add(adapter.getItem(i).getPostId());
        }
        return keys;
    }

    @Test
    public void categoryTileOpensItsPostsNewestFirstAndMostSharedFirst() throws Exception {
        KattaHomeActivity home = openHome();
        assertEquals(Arrays.asList("इतिहास", "गड भटकंती", "कविता", "विनोद"), tiles(home));
        GridView grid = home.findViewById(R.id.grid_view);
        // getCreatedFromResId shows that tile 1's background was built from the katta_treks
        // drawable resource.
        assertEquals(R.drawable.katta_treks, shadowOf(((ImageView) grid.getChildAt(1).findViewById(R.id.img_back)).getDrawable()).getCreatedFromResId());

        // Clicking tile 1 records the started intent, which is reused below to build the category
        // screen with the same "subcat" extra.
        grid.performItemClick(grid.getChildAt(1), 1, 0);
        Intent intent = shadowOf(home).getNextStartedActivity();
        assertEquals(KattaCategoryWiseListActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("गड भटकंती", intent.getStringExtra("subcat"));
        // The new post's timestamp, 1800000000000, is later than the sample posts' timestamps, so
        // it must head the by-time tab. It is pushed before the screen exists, so it arrives with
        // the initial load.
        String fresh = pushPost("तोरणा चढलो!", "गड भटकंती", 1800000000000L);
        // A 4x4 PNG is put in the storage stub under the picture post's name, so the screen's
        // fetch has real bytes to copy into the app's folder (checked below).
        File stored = new File(System.getProperty("stubs.storage"), "forts_of_maharashtra/jagdishwar_1700324000000.jpg");
        stored.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(stored)) {
            Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        KattaCategoryWiseListActivity category = Robolectric.buildActivity(KattaCategoryWiseListActivity.class, intent).setup().get();
        settle();
        ViewPager pager = category.findViewById(R.id.pager);
        // The pager adapter must have registered a KattaCatFragment_Like at position 1 once the
        // screen is set up.
        assertTrue(((KattaPagerAdapterCategoryList) pager.getAdapter()).getRegisteredFragment(1) instanceof KattaCatFragment_Like);

        assertEquals("गड भटकंती", text(category.findViewById(R.id.toolbar), R.id.toolbar_text));
        CustomTabLayout tabs = category.findViewById(R.id.tab_layout);
        assertEquals(category.getString(R.string.katta_tab_by_time), tabs.getTabAt(0).getText().toString());
        assertEquals(category.getString(R.string.katta_tab_by_likes), tabs.getTabAt(1).getText().toString());
        // Only the category's posts are listed, newest first. The sample posts of other categories
        // are absent.
        assertEquals(Arrays.asList(fresh, POSTS[4], POSTS[3], POSTS[0]), posts(category, 0));
        // The refresh spinner wrapping the list must be off once loading is done.
        assertFalse(((SwipeRefreshLayout) list(category, 0).getParent()).isRefreshing());
        // Shares: POSTS[0] and POSTS[4] two each, POSTS[3] one, the new post none.
        List<String> byShares = posts(category, 1);
        // POSTS[0] and POSTS[4] tie at two shares, so only the set of the first two is fixed, not
        // their order. The last two are fixed because one share beats none.
        assertEquals(new HashSet<>(Arrays.asList(POSTS[0], POSTS[4])), new HashSet<>(byShares.subList(0, 2)));
        assertEquals(Arrays.asList(POSTS[3], fresh), byShares.subList(2, 4));
        // Child 0 of the by-time list is the newest post, so rows are bound in adapter order.
        assertEquals("तोरणा चढलो!", text(list(category, 0).getChildAt(0), R.id.post_text));

        // The picture post's picture is fetched into the app's folder; "no image" posts fetch nothing.
        File pictures = new File(Environment.getExternalStorageDirectory(), "Forts Of Maharashtra");
        // A non-empty file proves the bytes were copied, not just an empty file created.
        assertTrue(new File(pictures, "jagdishwar_1700324000000.jpg").length() > 0);
        assertFalse(new File(pictures, "abc.png").exists());
        // Sharing the picture post sends that file.
        list(category, 0).getAdapter().getView(2, null, list(category, 0)).findViewById(R.id.post_share).performClick();
        Uri stream = shadowOf(category).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals(Uri.fromFile(new File(pictures, "jagdishwar_1700324000000.jpg")), stream);
    }

    /** The treks category, opened as its tile opens it. */
    private static ActivityController<KattaCategoryWiseListActivity> openTreks() {
        // The sample user is stored before the screen is built, as the screen is opened by a
        // signed-in user.
        KattaSupport.storeSampleUser();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), KattaCategoryWiseListActivity.class).putExtra("subcat", "गड भटकंती");
        ActivityController<KattaCategoryWiseListActivity> controller = Robolectric.buildActivity(KattaCategoryWiseListActivity.class, intent).setup();
        // settle runs before returning so the initial listener callbacks have filled both tabs.
        settle();
        return controller;
    }

    @Test
    public void aRowBoundAgainToAnotherPostKeepsNothingOfThePostItShowedUntilTheScreenCloses() {
        // Thirteen lines of text make a tall row, and its timestamp puts it at position 0.
        String tall = pushPost("१\n२\n३\n४\n५\n६\n७\n८\n९\n१०\n११\n१२\n१३", "गड भटकंती", 1800000000000L);
        ActivityController<KattaCategoryWiseListActivity> controller = openTreks();
        ListView list = list(controller.get(), 0);
        // A row made from scratch for position 0 is bound to the tall post, which attaches that
        // post's listeners to it.
        View row = list.getAdapter().getView(0, null, list);
        idle();
        // Scrolled, the row shows the newest sample post (one comment, two shares) in its own lines.
        list.getAdapter().getView(1, row, list);
        // A share added to the tall post after the rebind tests the old binding. If that listener
        // still wrote into the row, the count would change away from "2".
        KattaFirebaseLinks.getShareCountRef().child(tall).push().setValue(true, null);
        idle();
        assertEquals("2", text(row, R.id.share_cnt));
        // A min-line count of 0 shows that nothing sized for the tall text stays on the row.
        assertEquals(0, ((TextView) row.findViewById(R.id.post_text)).getMinLines());

        // The screen is closed before the comment is written, so the comment listener should
        // already be removed.
        controller.destroy();
        KattaFirebaseLinks.getCommentRef().child(POSTS[4]).push().setValue(Collections.singletonMap("text", "छान"), null);
        idle();
        // The count stays at POSTS[4]'s existing single comment, proving the destroyed screen
        // stopped updating the row.
        assertEquals("1", text(row, R.id.post_num_comments));
    }

    @Test
    public void videoRowsShowTheirOwnIconAndADownloadWithNoFolderEnds() throws Exception {
        File folder = new File(Environment.getExternalStorageDirectory(), "Forts Of Maharashtra");
        for (String name : new String[]{"saved_video", "new_video"}) {
            Map<String, Object> video = new HashMap<>();
            video.put("text", "no text");
            video.put("video_link", "https://example.com/" + name + ".mp4");
            video.put("image", "android.resource://com.solvavel.forts_of_maharashtra/drawable/fort2");
            video.put("image_name", name);
            // Timestamps are 1600000000000 plus the name length: saved_video gives ...011 and
            // new_video ...009. Both are older than the samples, so they land at by-time positions
            // 3 and 4.
            KattaFirebaseLinks.getPostRef().child(pushPost("", "गड भटकंती", 1600000000000L + name.length())).updateChildren(video, null);
        }
        folder.mkdirs();
        // A file named after the video already in the app's folder marks saved_video as
        // downloaded.
        new File(folder, "saved_video.mp4").createNewFile();
        // new_video exists only in the storage stub, not in the app's folder, so its row should
        // offer a download.
        File stored = new File(System.getProperty("stubs.storage"), "forts_of_maharashtra/new_video");
        stored.getParentFile().mkdirs();
        stored.createNewFile();
        ListView list = list(openTreks().get(), 0);
        View saved = list.getAdapter().getView(3, null, list), fresh = list.getAdapter().getView(4, null, list);
        // Polls up to 100 times at 20 ms (about two seconds) until the saved row's placeholder is
        // hidden, meaning its state has been resolved.
        for (int i = 0; i < 100 && saved.findViewById(R.id.placeholder_img).getVisibility() == View.VISIBLE; i++) {
            Thread.sleep(20);
            idle();
        }
        assertEquals(R.drawable.play, imageOf(saved, R.id.play_download_btn));
        assertEquals(R.drawable.download, imageOf(fresh, R.id.play_download_btn));

        // A file where the folder should be: the download stops and its wait closes.
        for (File file : folder.listFiles()) {
            file.delete();
        }
        // The folder and its contents are removed, and a plain file is created at the folder's
        // path. The download then has no directory to write into.
        folder.delete();
        folder.createNewFile();
        fresh.findViewById(R.id.play_download_btn).performClick();
        settle();
        // The wait dialog must be closed, not left open, when the download cannot proceed.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void categoryPullStoresTheTreeCategoriesAndTheGridShowsThem() throws Exception {
        KattaHomeActivity home = openHome();
        // Opening the home starts the pull service. Its intent is captured here and run by hand
        // below, after the tree is changed.
        Intent pull = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        Map<String, Object> sea = category("जलदुर्ग", 5);
        // An icon in the bucket that is no picture (which decodes to null, as on a device): neither
        // the service nor the grid saves it.
        ShadowBitmapFactory.setAllowInvalidImageData(false);
        sea.put("image", "gs://forts-of-maharashtra.appspot.com/icons/sea.png");
        File icon = new File(CategoryPullIntentService.ROOT_DIRECTORY, "sea.png"), object = new File(System.getProperty("stubs.storage"), "icons/sea.png");
        // The icon is deleted first, so the later check that it does not exist reflects only this
        // run.
        icon.delete();
        object.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(object)) {
            out.write("not a picture".getBytes("UTF-8"));
        }
        sea.put("subcategories", Collections.singletonMap("sea1", category("सिंधुदुर्ग", 1)));
        Map<String, Object> update = new HashMap<>();
        update.put("sea", sea);
        // A null value in updateChildren deletes the jokes node.
        update.put("jokes", null);
        // A category without subcategories is kept with none.
        Map<String, Object> misc = category("इतर", 0);
        misc.put("image", "katta_poems");
        update.put("misc", misc);
        // One updateChildren call applies the new, deleted and changed nodes together before the
        // pull runs.
        KattaFirebaseLinks.getCategoryRef().updateChildren(update, null);
        idle();

        // Flags 0 and start id 1 are passed straight to onStartCommand.
        Robolectric.buildService(CategoryPullIntentService.class, pull).create().startCommand(0, 1);
        Application app = RuntimeEnvironment.getApplication();
        // Waits up to about two seconds (100 × 20 ms) for the service's completion broadcast.
        for (int i = 0; i < 100 && shadowOf(app).getBroadcastIntents().isEmpty(); i++) {
            Thread.sleep(20);
            idle();
        }
        settle();

        Intent done = shadowOf(app).getBroadcastIntents().get(0);
        assertEquals("com.solvavel.forts_of_maharashtra.intent.action.MESSAGE_PROCESSED", done.getAction());
        // The result extra must be 1; the default of 0 is what a missing extra would read as.
        assertEquals(1, done.getIntExtra(CategoryPullIntentService.PARAM_OUT_MSG, 0));
        KattaDatabaseAccess tables = KattaDatabaseAccess.getInstance(home);
        List<String> names = new ArrayList<>();
        for (KattaCategory category : tables.getCategories()) {
            names.add(category.getId() + ":" + category.getName());
        }
        // sea, given setpriority 5, is first and misc, given 0, is last. The deleted jokes node is
        // gone, and the sample categories keep their stored order between them.
        assertEquals(Arrays.asList("sea:जलदुर्ग", "history:इतिहास", "treks:गड भटकंती", "poems:कविता", "misc:इतर"), names);
        assertEquals("सिंधुदुर्ग", tables.getSubCategories("sea").get(0).get("name"));
        assertTrue(tables.getCategory("sea").isShowinapp());
        assertEquals(true, tables.getSubCategories("sea").get(0).get("showinapp"));
        // The undecodable icon must not have been written to the service's root directory.
        assertFalse(icon.exists());
        assertEquals(Arrays.asList("शिवकाल", "पेशवेकाल"), Arrays.asList(tables.getSubCategories("history").get(0).get("name"),
                tables.getSubCategories("history").get(1).get("name")));
        // A deleted category leaves no subcategory rows behind.
        assertTrue(tables.getSubCategories("jokes").isEmpty());
        assertTrue(tables.getSubCategories("misc").isEmpty());
        // The users the signed-in user follows are marked as followed.
        assertTrue(new SharedPreferenceManager(home).getBoolean("user_sample_2"));
        assertFalse(new SharedPreferenceManager(home).getBoolean("user_sample_3"));
        // The Katta home's grid is made again from the new rows.
        assertEquals(Arrays.asList("जलदुर्ग", "इतिहास", "गड भटकंती", "कविता", "इतर"), tiles(home));
    }

    @Test
    public void categoryTabsMadeAgainListEachPostOnce() {
        KattaSupport.storeSampleUser();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), KattaCategoryWiseListActivity.class).putExtra("subcat", "गड भटकंती");
        KattaCategoryWiseListActivity category = Robolectric.buildActivity(KattaCategoryWiseListActivity.class, intent).setup().get();
        settle();
        // Both tabs' views are made again, as when a user comes back to them.
        FragmentManager fragments = category.getSupportFragmentManager();
        // Each fragment is detached and reattached with commitNow, so its view is destroyed and
        // recreated synchronously.
        for (Fragment tab : fragments.getFragments()) {
            fragments.beginTransaction().detach(tab).commitNow();
            fragments.beginTransaction().attach(tab).commitNow();
        }
        settle();
        // The post is pushed only after the views are remade. A listener left over from the first
        // views would add it a second time.
        String fresh = pushPost("तोरणा चढलो!", "गड भटकंती", 1800000000000L);
        settle();

        assertEquals(Arrays.asList(fresh, POSTS[4], POSTS[3], POSTS[0]), posts(category, 0));
        assertEquals(Arrays.asList(POSTS[3], fresh), posts(category, 1).subList(2, 4));
        // Exactly four entries, with no duplicate of the new post.
        assertEquals(4, posts(category, 1).size());
    }

    /**
     * Returns a mutable map holding name, setpriority and showinapp=true, so callers can add image
     * or subcategories before writing it.
     */
    private static Map<String, Object> category(String name, int priority) {
        Map<String, Object> category = new HashMap<>();
        category.put("name", name);
        category.put("setpriority", priority);
        category.put("showinapp", true);
        return category;
    }

    @Test
    public void kattaPostsOrderByShareCountElseByTimestamp() {
        // Posts with null share counts are compared by timestamp alone; reverseOrder puts the
        // newer first.
        KattaPost older = post(1700000000000L, null), newer = post(1700100000000L, null);
        List<KattaPost> posts = new ArrayList<>(Arrays.asList(older, newer));
        Collections.sort(posts, Collections.<KattaPost>reverseOrder());
        assertEquals(Arrays.asList(newer, older), posts);

        // The post with the most shares (7) has the oldest timestamp yet must sort first, so the
        // share count takes precedence over time.
        KattaPost most = post(1600000000000L, 7L), some = post(1800000000000L, 2L), none = post(1900000000000L, 0L);
        posts = new ArrayList<>(Arrays.asList(some, none, most));
        Collections.sort(posts, Collections.<KattaPost>reverseOrder());
        assertEquals(Arrays.asList(most, some, none), posts);
    }

    /**
     * shares may be null, which stands for a post without a share count.
     */
    private static KattaPost post(long timestamp, Long shares) {
        KattaPost post = new KattaPost();
        post.setTimestamp(timestamp);
        post.setShare_count_post(shares);
        return post;
    }
}
