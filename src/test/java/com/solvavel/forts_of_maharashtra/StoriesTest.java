/*
 * Robolectric tests for the stories, katha, powade and wallpaper screens, each reached from the
 * forts menu that setUp starts. open() clicks a menu button and follows the activity it starts;
 * deeper screens are followed the same way or started directly. Checks read toolbar titles, row
 * texts, intent extras, page counters, arrow visibility and text sizes. The wallpaper counters are
 * static, so setUp clears them before every test.
 */
package com.solvavel.forts_of_maharashtra;

import android.app.Activity;
import android.content.Intent;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.solvavel.forts_of_maharashtra.sharedpreference.SharedPreferenceManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static com.solvavel.forts_of_maharashtra.FortsScreens.follow;
import static com.solvavel.forts_of_maharashtra.FortsScreens.settle;
import static com.solvavel.forts_of_maharashtra.FortsScreens.start;
import static com.solvavel.forts_of_maharashtra.FortsScreens.tapRow;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Stories, katha, powade and wallpapers, reached from the forts menu. */
@RunWith(RobolectricTestRunner.class)
public class StoriesTest {

    private MainActivity menu;

    @Before
    public void setUp() {
        FortsScreens.resetDatabase();
        // set and failing are static and can keep values from an earlier test, so both are cleared
        // before the menu starts.
        WallpaperShadow.set = 0;
        WallpaperShadow.failing = false;
        menu = start(MainActivity.class, new Intent());
    }

    /** The first four categories, the katha entry, and where each leads (the third tap is the ad's turn). */
    @Test
    public void storiesMenuShowsCategoriesAndOpensEach() {
        Activity stories = open(R.id.textview_shivaji_stories);
        assertEquals("शिवाजी महाराज", title(stories));
        // entries and texts pair by index: entries[i] must show texts[i].
        int[] entries = {R.id.text1, R.id.text2, R.id.text3, R.id.text4, R.id.text5};
        String[] texts = {"बालपण", "स्वराज्याची स्थापना", "राज्याभिषेक", "पराक्रम", "शिवाजी महाराज कथा"};
        for (int i = 0; i < entries.length; i++) {
            assertEquals(texts[i], ((TextView) stories.findViewById(entries[i])).getText().toString());
        }
        // text1, text4 and text3 are this screen's first, second and third taps. The first two
        // open the list with their category; the third opens the pages directly at position 0.
        stories.findViewById(R.id.text1).performClick();
        Intent list = shadowOf(stories).getNextStartedActivity();
        assertEquals(ShivajiStoriesListActivity.class.getName(), list.getComponent().getClassName());
        assertEquals("बालपण", list.getStringExtra("category"));
        stories.findViewById(R.id.text4).performClick();
        assertEquals("पराक्रम", shadowOf(stories).getNextStartedActivity().getStringExtra("category"));
        stories.findViewById(R.id.text3).performClick();
        Intent page = shadowOf(stories).getNextStartedActivity();
        assertEquals(StoryDataActivity.class.getName(), page.getComponent().getClassName());
        assertEquals("राज्याभिषेक", page.getStringExtra("category"));
        assertEquals(0, page.getIntExtra("position", -1));
        stories.findViewById(R.id.text5).performClick();
        assertEquals(ShivajiKathaListActivity.class.getName(),
                shadowOf(stories).getNextStartedActivity().getComponent().getClassName());
    }

    /** A category's stories, then its pages with the arrows and the "n/N" counter. */
    @Test
    public void storyListOpensPagesWithCounter() {
        Activity stories = open(R.id.textview_shivaji_stories);
        stories.findViewById(R.id.text2).performClick();
        Activity list = follow(stories);
        assertEquals("स्वराज्याची स्थापना", title(list));
        ListView rows = list.findViewById(R.id.story_list);
        assertEquals(Arrays.asList("रोहिडेश्वराची शपथ", "तोरणा जिंकला"), texts(rows, R.id.text_fort_name));

        // Row 1 opens the pages at the second of two, so the counter reads "2/2", the left arrow
        // shows and the right arrow is hidden on the last page.
        tapRow(rows, 1);
        Activity pages = follow(list);
        settle(pages);
        assertEquals("2/2", text(pages, R.id.page_cnt));
        assertEquals("तोरणा जिंकला", title(pages));
        assertEquals(View.VISIBLE, pages.findViewById(R.id.btn_left).getVisibility());
        assertEquals(View.INVISIBLE, pages.findViewById(R.id.btn_right).getVisibility());

        pages.findViewById(R.id.btn_left).performClick();
        // Checked before settle: moving to page 0, which has no previous page, already makes the
        // left arrow GONE.
        assertEquals(View.GONE, pages.findViewById(R.id.btn_left).getVisibility());
        settle(pages);
        ViewPager pager = pages.findViewById(R.id.story_viewPager);
        assertEquals(0, pager.getCurrentItem());
        assertEquals("1/2", text(pages, R.id.page_cnt));
        assertEquals("रोहिडेश्वराची शपथ", title(pages));
        // Back on the first page, the right arrow returns, and tapping it moves to page 2 again.
        assertEquals(View.VISIBLE, pages.findViewById(R.id.btn_right).getVisibility());
        pages.findViewById(R.id.btn_right).performClick();
        settle(pages);
        assertEquals("2/2", text(pages, R.id.page_cnt));

        // The list's taps two and three: the third is the ad's turn and still opens the page.
        tapRow(rows, 0);
        // Each row tap sends the tapped row's index as "position".
        assertEquals(0, shadowOf(list).getNextStartedActivity().getIntExtra("position", -1));
        tapRow(rows, 1);
        assertEquals(1, shadowOf(list).getNextStartedActivity().getIntExtra("position", -1));
    }

    /** The katha list opens the tapped story in full. */
    @Test
    public void kathaListOpensFullStory() {
        Activity stories = open(R.id.textview_shivaji_stories);
        stories.findViewById(R.id.text5).performClick();
        Activity katha = follow(stories);
        assertEquals("शिवाजी महाराज कथा", title(katha));
        ListView rows = katha.findViewById(R.id.story_list);
        assertEquals(Arrays.asList("तानाजी मालुसरे", "बाजीप्रभू देशपांडे", "हिरकणी"), texts(rows, R.id.text_fort_name));

        // Row 2 is the third katha. The full screen must show its title, story text starting with
        // the expected words, and its picture.
        tapRow(rows, 2);
        Activity full = follow(katha);
        assertEquals("हिरकणी", title(full));
        assertTrue(text(full, R.id.txt_story).startsWith("हिरकणी ही रायगडाखालच्या"));
        // getCreatedFromResId compares the drawable by the resource it was loaded from.
        assertEquals(R.drawable.katha_hirkani,
                shadowOf(((ImageView) full.findViewById(R.id.katha_image)).getDrawable()).getCreatedFromResId());
    }

    /** The powade list opens the powade pages. */
    @Test
    public void powadeListOpensPowadePages() {
        Activity powade = open(R.id.powade_btn);
        assertEquals("पोवाडे", title(powade));
        ListView rows = powade.findViewById(R.id.story_list);
        assertEquals(Arrays.asList("अफझलखान वधाचा पोवाडा", "सिंहगडाचा पोवाडा"), texts(rows, R.id.text_fort_name));

        tapRow(rows, 1);
        // The intent is peeked, not taken, so follow() can still start the activity from it.
        Intent next = shadowOf(powade).peekNextStartedActivity();
        assertEquals("powade", next.getStringExtra("category"));
        Activity pages = follow(powade);
        settle(pages);
        assertEquals("सिंहगडाचा पोवाडा", title(pages));
        assertEquals("2/2", text(pages, R.id.page_cnt));
        TextView verse = ((ViewPager) pages.findViewById(R.id.story_viewPager)).getChildAt(0).findViewById(R.id.txt_story);
        // Masking keeps only the horizontal bits of the gravity, so any vertical gravity on the
        // verse does not affect the check.
        assertEquals(Gravity.CENTER_HORIZONTAL, verse.getGravity() & Gravity.HORIZONTAL_GRAVITY_MASK);
    }

    /** A tapped fort picture becomes the wallpaper; a failure says so. */
    @Test
    public void wallpaperTapSetsPicture() {
        Activity wallpapers = open(R.id.wallpaper_btn);
        ImageView third = wallpapers.findViewById(R.id.wallpaper3);
        // The third picture must be fort3, the resource the tap then sets.
        assertEquals(R.drawable.fort3, shadowOf(third.getDrawable()).getCreatedFromResId());
        third.performClick();
        assertEquals(R.drawable.fort3, WallpaperShadow.set);
        assertEquals(wallpapers.getString(R.string.wallpaper_set), ShadowToast.getTextOfLatestToast());

        // With failing set, setResource throws before assigning, so set keeps fort3 and the
        // not-set message is toasted.
        WallpaperShadow.failing = true;
        wallpapers.findViewById(R.id.wallpaper1).performClick();
        assertEquals(R.drawable.fort3, WallpaperShadow.set);
        assertEquals(wallpapers.getString(R.string.wallpaper_not_set), ShadowToast.getTextOfLatestToast());
    }

    /** Text sizes per "AppliedTheme" on story rows, story pages, katha rows and the full katha. */
    @Test
    public void textSizesFollowAppliedTheme() {
        // Pairs by index: "Small" gives 16, an empty value gives 18 and "Large" gives 26. Each
        // size is checked on rows and pages of both lists.
        String[] themes = {"Small", "", "Large"};
        float[] sizes = {16f, 18f, 26f};
        for (int i = 0; i < themes.length; i++) {
            // Written before each screen starts, so every activity in the round reads that round's
            // theme.
            new SharedPreferenceManager(menu).setString("AppliedTheme", themes[i]);
            Intent byCategory = new Intent(menu, ShivajiStoriesListActivity.class).putExtra("category", "बालपण");
            Activity list = start(ShivajiStoriesListActivity.class, byCategory);
            // getTextSize returns pixels, compared here with a 0.01 tolerance.
            assertEquals(sizes[i], size(((ListView) list.findViewById(R.id.story_list)).getChildAt(0), R.id.text_fort_name), 0.01f);
            tapRow((ListView) list.findViewById(R.id.story_list), 0);
            Activity pages = follow(list);
            assertEquals(sizes[i], size(((ViewPager) pages.findViewById(R.id.story_viewPager)).getChildAt(0), R.id.txt_story), 0.01f);

            Activity katha = start(ShivajiKathaListActivity.class, new Intent());
            ListView rows = katha.findViewById(R.id.story_list);
            assertEquals(sizes[i], size(rows.getChildAt(0), R.id.text_fort_name), 0.01f);
            tapRow(rows, 0);
            // The full katha's text is found through the decor view, which searches the whole
            // window.
            assertEquals(sizes[i], size(follow(katha).getWindow().getDecorView(), R.id.txt_story), 0.01f);
        }
    }

    private Activity open(int button) {
        menu.findViewById(button).performClick();
        return follow(menu);
    }

    /**
     * Looks for the title inside the toolbar, so a toolbar_title elsewhere in the layout is not
     * read.
     */
    private static String title(Activity activity) {
        return ((TextView) activity.findViewById(R.id.toolbar).findViewById(R.id.toolbar_title)).getText().toString();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static float size(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getTextSize();
    }

    /**
     * Reads the given TextView from each attached row, in screen order.
     */
    private static List<String> texts(AdapterView<?> view, int textId) {
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < view.getChildCount(); i++) {
            texts.add(((TextView) view.getChildAt(i).findViewById(textId)).getText().toString());
        }
        return texts;
    }
}
