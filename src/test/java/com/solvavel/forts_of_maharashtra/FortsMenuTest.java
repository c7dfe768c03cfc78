/*
 * Checks the forts menu, MainActivity, reached by tapping the guide button on SelectionActivity
 * and following the Intent it starts. One test checks that each language button stores its mode in
 * shared preferences and starts DistrictActivity. The other taps every entry in order and reads
 * the started Intents off the menu's shadow, covering the ad turn on every third tap and what the
 * interstitial's listener starts once the ad closes.
 */
package com.solvavel.forts_of_maharashtra;

import android.content.Intent;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.InterstitialAd;
import com.solvavel.forts_of_maharashtra.sharedpreference.SharedPreferenceManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import static com.solvavel.forts_of_maharashtra.FortsScreens.start;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** The forts menu, reached from the selection screen. */
@RunWith(RobolectricTestRunner.class)
public class FortsMenuTest {

    /**
     * The menu under test, built fresh in setUp for each test.
     */
    private MainActivity menu;

    @Before
    public void setUp() {
        FortsScreens.resetDatabase();
        // The menu is reached through the selection screen, not started directly, so its Intent is
        // the one the app builds.
        SelectionActivity selection = start(SelectionActivity.class, new Intent());
        selection.findViewById(R.id.forts_guide_btn).performClick();
        menu = (MainActivity) FortsScreens.follow(selection);
    }

    @Test
    public void languageButtonsStoreModeAndOpenGuide() {
        menu.findViewById(R.id.textview_marathi).performClick();
        // The mode is read back through the same preference key the app writes.
        assertEquals("marathi", new SharedPreferenceManager(menu).getString("mode"));
        assertEquals(DistrictActivity.class.getName(), next());

        menu.findViewById(R.id.textview_english).performClick();
        assertEquals("english", new SharedPreferenceManager(menu).getString("mode"));
        assertEquals(DistrictActivity.class.getName(), next());
    }

    /**
     * Every third tap is the ad's turn; with no ad loaded it opens its screen at once, and once an
     * ad closes the screen of that tap opens.
     */
    @Test
    public void everyEntryOpensItsScreenThroughTheAdTurn() {
        // Taps one to four; the third, wallpaper, is the ad's turn and opens at once because no ad
        // is loaded.
        menu.findViewById(R.id.textview_shivaji_stories).performClick();
        assertEquals(ShivajiStoriesActivity.class.getName(), next());
        menu.findViewById(R.id.textview_sambhaji_stories).performClick();
        Intent sambhaji = shadowOf(menu).getNextStartedActivity();
        assertEquals(ShivajiStoriesListActivity.class.getName(), sambhaji.getComponent().getClassName());
        // The Sambhaji entry reuses the stories list screen and selects its content with the
        // category extra.
        assertEquals("संभाजी महाराज", sambhaji.getStringExtra("category"));
        menu.findViewById(R.id.wallpaper_btn).performClick();
        assertEquals(WallpaperActivity.class.getName(), next());
        menu.findViewById(R.id.powade_btn).performClick();
        assertEquals(PowadeActivity.class.getName(), next());

        // Taps five and six: the sixth is the ad's turn again.
        menu.findViewById(R.id.textview_english).performClick();
        assertEquals(DistrictActivity.class.getName(), next());
        menu.findViewById(R.id.powade_btn).performClick();
        assertEquals(PowadeActivity.class.getName(), next());

        // Reads the menu's private interstitial field and its adListener by reflection, so an ad
        // close can be triggered by hand.
        AdListener afterAd = ReflectionHelpers.getField(
                ReflectionHelpers.<InterstitialAd>getField(menu, "interstitial"), "adListener");
        // Closing the ad starts the sixth tap's screen a second time, and nothing after it.
        afterAd.onAdClosed();
        assertEquals(PowadeActivity.class.getName(), next());
        assertNull(shadowOf(menu).getNextStartedActivity());
    }

    private String next() {
        // Consumes the next started Intent; throws a NullPointerException if none was started.
        return shadowOf(menu).getNextStartedActivity().getComponent().getClassName();
    }
}
