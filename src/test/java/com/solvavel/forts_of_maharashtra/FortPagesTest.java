/*
 * Drives the app the way a user reaches a fort: from the forts menu it picks a language, taps a
 * district in the grid and a fort in the list, then follows each started Intent into
 * FortDataActivity using the FortsScreens helpers. The tests check the pager's arrows, titles and
 * row labels, the plan screen, the map marker and camera, and the dialog shown with no network.
 * pages() builds that path, page() picks the child the pager shows, and title() and text() read
 * TextViews. The database singleton is cleared before each test.
 */
package com.solvavel.forts_of_maharashtra;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.provider.Settings;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.viewpager.widget.ViewPager;

import com.google.android.gms.maps.model.Marker;
import com.solvavel.forts_of_maharashtra.sharedpreference.SharedPreferenceManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import static com.solvavel.forts_of_maharashtra.FortsScreens.follow;
import static com.solvavel.forts_of_maharashtra.FortsScreens.settle;
import static com.solvavel.forts_of_maharashtra.FortsScreens.start;
import static com.solvavel.forts_of_maharashtra.FortsScreens.tapRow;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A fort's pages, its plan, and its place on the map, reached from the fort list. */
@RunWith(RobolectricTestRunner.class)
public class FortPagesTest {

    /**
     * Each Robolectric test gets a fresh application, so the database singleton must not carry
     * over the previous test's Context.
     */
    @Before
    public void setUp() {
        FortsScreens.resetDatabase();
    }

    /** Title, built by / built in rows, arrows, and the cube turn between pages. */
    @Test
    public void pagesFollowArrowsWithTitleAndRows() {
        // Stores the Small theme before any screen is built, so the description size checked below
        // is read with that setting applied.
        new SharedPreferenceManager(RuntimeEnvironment.getApplication()).setString("AppliedTheme", "Small");
        // English mode, first district, first fort: the pager opens on page 0.
        FortDataActivity pages = pages(R.id.textview_english, 0, 0);
        ViewPager pager = pages.findViewById(R.id.viewPager);
        View left = pages.findViewById(R.id.btn_left);
        View right = pages.findViewById(R.id.btn_right);
        assertEquals("Raigad", title(pages));
        // On the first page the left arrow starts INVISIBLE, but after an arrow tap a hidden arrow
        // is GONE, so the expected value depends on how the page was reached.
        assertEquals(View.INVISIBLE, left.getVisibility());
        assertEquals(View.VISIBLE, right.getVisibility());
        View raigad = page(pager);
        assertEquals("Built By :", text(raigad, R.id.textview_builtby));
        assertEquals("Hiroji Indulkar", text(raigad, R.id.text_builtby));
        // This fort has no built-in row, so that block is GONE while the plan button shows.
        assertEquals(View.GONE, raigad.findViewById(R.id.linear_builtin).getVisibility());
        assertEquals(View.VISIBLE, raigad.findViewById(R.id.fort_map_btn).getVisibility());
        assertEquals(16f, ((TextView) raigad.findViewById(R.id.txt_desc)).getTextSize(), 0.01f);

        // The current item changes at once on the tap, but the toolbar title and page rotations
        // only update after settle() has drawn frames.
        right.performClick();
        assertEquals(1, pager.getCurrentItem());
        // Page 1 is the last of this district, so the right arrow is now GONE.
        assertEquals(View.GONE, right.getVisibility());
        assertEquals(View.VISIBLE, left.getVisibility());
        settle(pages);
        assertEquals("Janjira", title(pages));
        View janjira = page(pager);
        assertEquals(View.GONE, janjira.findViewById(R.id.linear_builtby).getVisibility());
        assertEquals(View.GONE, janjira.findViewById(R.id.fort_map_btn).getVisibility());
        // Cube turn at rest: the page in view faces front, and the page left behind is turned to
        // minus 90 degrees about the Y axis.
        assertEquals(0f, janjira.getRotationY(), 0.01f);
        assertEquals(-90f, raigad.getRotationY(), 0.01f);

        // Going back to page 0 hides the left arrow again; after settling, the first title and the
        // right arrow return.
        left.performClick();
        assertEquals(0, pager.getCurrentItem());
        assertEquals(View.GONE, left.getVisibility());
        settle(pages);
        assertEquals("Raigad", title(pages));
        assertEquals(View.VISIBLE, right.getVisibility());
    }

    /** Opened at a later fort, the pages start there; Marathi labels. */
    @Test
    public void marathiPagesOpenAtTappedFort() {
        // Marathi mode, second district, first fort; the pager starts at item 0 because the fort
        // is first in its list.
        FortDataActivity pages = pages(R.id.textview_marathi, 1, 0);
        assertEquals(0, ((ViewPager) pages.findViewById(R.id.viewPager)).getCurrentItem());
        assertEquals("प्रतापगड", title(pages));
        View pratapgad = page((ViewPager) pages.findViewById(R.id.viewPager));
        // Labels are compared escape by escape, so any change to the Marathi label text must be
        // mirrored here.
        assertEquals("\u092c\u093e\u0902\u0927\u0923\u093e\u0931\u094d\u092f\u093e\u091a\u0947 \u0928\u093e\u0935 :",
                text(pratapgad, R.id.textview_builtby));
        assertEquals("\u0935\u0930\u094d\u0937 :", text(pratapgad, R.id.textview_builtin));
        assertEquals("१६५६", text(pratapgad, R.id.text_builtin));
        // No theme is stored in this test, and the size checked is 18 rather than the 16 seen with
        // the Small theme.
        assertEquals(18f, ((TextView) pratapgad.findViewById(R.id.txt_desc)).getTextSize(), 0.01f);

        // A second walk in the same test taps the second fort: the pager opens at item 1, and the
        // right arrow is INVISIBLE because this is the last page.
        FortDataActivity second = pages(R.id.textview_english, 0, 1);
        assertEquals(1, ((ViewPager) second.findViewById(R.id.viewPager)).getCurrentItem());
        assertEquals("Janjira", title(second));
        assertEquals(View.VISIBLE, second.findViewById(R.id.btn_left).getVisibility());
        assertEquals(View.INVISIBLE, second.findViewById(R.id.btn_right).getVisibility());
    }

    /** The plan button opens the fort's plan with pinch zoom. */
    @Test
    public void planButtonShowsZoomablePlan() {
        // Third district, first fort, in English; its plan button starts FortMapActivity.
        FortDataActivity pages = pages(R.id.textview_english, 2, 0);
        page((ViewPager) pages.findViewById(R.id.viewPager)).findViewById(R.id.fort_map_btn).performClick();
        // follow() takes the Intent the pages screen started and builds that activity from it.
        Activity plan = follow(pages);
        assertTrue(plan instanceof FortMapActivity);
        assertEquals("Sindhudurg", title(plan));
        ImageView image = plan.findViewById(R.id.fort_map_image);
        // The drawable is checked by the resource it was created from, not by its pixels.
        assertEquals(R.drawable.sindhudurg_plan, shadowOf(image.getDrawable()).getCreatedFromResId());
        // The MATRIX scale type lets the image be drawn through a transform matrix, which pinch
        // zoom relies on.
        assertEquals(ImageView.ScaleType.MATRIX, image.getScaleType());
    }

    /** The map button shows the fort's location from the mode's table. */
    @Test
    public void mapButtonMarksFortInEitherMode() {
        // In Marathi mode the marker title comes from the Marathi table.
        FortDataActivity pages = pages(R.id.textview_marathi, 2, 0);
        page((ViewPager) pages.findViewById(R.id.viewPager)).findViewById(R.id.google_map_btn).performClick();
        MapsActivity map = (MapsActivity) follow(pages);
        // MapsActivity's markers list and map field are read directly; one fort gives exactly one
        // marker.
        assertEquals(1, map.markers.size());
        Marker marker = map.markers.get(0);
        assertEquals("सिंधुदुर्ग", marker.getTitle());
        assertEquals(16.0428, marker.getPosition().latitude, 1e-6);
        assertEquals(73.4614, marker.getPosition().longitude, 1e-6);
        // The camera is centred on the marker's latitude at zoom 12.
        assertEquals(16.0428, map.map.getCameraPosition().target.latitude, 1e-6);
        assertEquals(12f, map.map.getCameraPosition().zoom, 0.01f);

        // The same check in English mode, on the second fort of the first district, takes the
        // marker from the English table.
        pages = pages(R.id.textview_english, 0, 1);
        page((ViewPager) pages.findViewById(R.id.viewPager)).findViewById(R.id.google_map_btn).performClick();
        map = (MapsActivity) follow(pages);
        assertEquals("Janjira", map.markers.get(0).getTitle());
        assertEquals(72.9644, map.markers.get(0).getPosition().longitude, 1e-6);
    }

    /** With no network the map button offers the network settings instead. */
    @Test
    public void mapButtonWithoutNetworkOffersSettings() {
        FortDataActivity pages = pages(R.id.textview_english, 1, 0);
        // The active network info is set to null after the pages open and before the tap, so only
        // the map button sees no network.
        shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        page((ViewPager) pages.findViewById(R.id.viewPager)).findViewById(R.id.google_map_btn).performClick();
        // No activity is started; the button shows an AlertDialog instead.
        assertNull(shadowOf(pages).getNextStartedActivity());
        AlertDialog alert = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(alert.isShowing());
        // The positive button's settings screen is only recorded after the main looper runs, hence
        // idle() before the check.
        alert.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        FortsScreens.idle();
        assertEquals(Settings.ACTION_WIRELESS_SETTINGS, shadowOf(pages).getNextStartedActivity().getAction());
    }

    /** Opens the forts menu, a language, the district at a grid position, and taps a fort row. */
    private static FortDataActivity pages(int language, int district, int fort) {
        // Each call builds a new MainActivity, so one test can open several fort pages in turn.
        MainActivity menu = start(MainActivity.class, new Intent());
        menu.findViewById(language).performClick();
        DistrictActivity guide = (DistrictActivity) follow(menu);
        // In Marathi mode, row 2 of R.id.listView is tapped before the district grid; English mode
        // goes straight to the grid.
        if (language == R.id.textview_marathi) {
            tapRow((ListView) guide.findViewById(R.id.listView), 2);
        }
        tapRow((GridView) guide.findViewById(R.id.grid_view), district);
        // The fort position is the row within the district's list, which also sets the pager's
        // starting item.
        tapRow((ListView) guide.findViewById(R.id.list_view), fort);
        FortDataActivity pages = (FortDataActivity) follow(guide);
        // Settling lets the pager reach its starting page, so the title and arrows match before
        // any assertion.
        settle(pages);
        return pages;
    }

    /** The page now in view: the child at the pager's scroll position. */
    private static View page(ViewPager pager) {
        // Children are matched by position, not index: the one whose left edge equals scrollX is
        // the page in view.
        for (int i = 0; i < pager.getChildCount(); i++) {
            if (pager.getChildAt(i).getLeft() == pager.getScrollX()) {
                return pager.getChildAt(i);
            }
        }
        // Reached when no child starts at the scroll offset, as during an unsettled scroll.
        throw new AssertionError("no page in view");
    }

    private static String title(Activity activity) {
        // The title is the toolbar_title view inside the toolbar, not the activity's own title.
        return text(activity.findViewById(R.id.toolbar), R.id.toolbar_title);
    }

    private static String text(View parent, int id) {
        // Throws if the id is missing or the view is not a TextView, which fails the test at that
        // point.
        return ((TextView) parent.findViewById(id)).getText().toString();
    }
}
