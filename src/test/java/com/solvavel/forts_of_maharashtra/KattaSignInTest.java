/*
 * Robolectric tests of the Katta entry path, from SelectionActivity's Katta button, through
 * KattaRegistrationActivity's three-page sign-in pager, to KattaHomeActivity. By extending
 * KattaScreens, each test starts with KattaDatabaseAccess's cached instance cleared. Each test
 * signs out of FirebaseAuth afterwards. signIn taps the button and hands the started sign-in
 * intent straight back as an OK result. The tests then check SharedPreferences, the database
 * profile and the next activity. The "stubs.account.id" system property chooses the account for
 * two tests and is cleared in finally, so the other tests keep the sample account.
 */
package com.solvavel.forts_of_maharashtra;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.gson.Gson;
import com.solvavel.forts_of_maharashtra.adapter.KattaPagerAdapter;
import com.solvavel.forts_of_maharashtra.customtablayout.CustomTabLayout;
import com.solvavel.forts_of_maharashtra.fragment.KattaHomeFragment;
import com.solvavel.forts_of_maharashtra.fragment.KattaMyProfileFragmnent;
import com.solvavel.forts_of_maharashtra.fragment.MarathiKattaFragmnent;
import com.solvavel.forts_of_maharashtra.pojo.KattaAuthor;
import com.solvavel.forts_of_maharashtra.service.CategoryPullIntentService;
import com.solvavel.forts_of_maharashtra.sharedpreference.SharedPreferenceManager;
import com.solvavel.forts_of_maharashtra.util.KattaFirebaseLinks;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import static com.solvavel.forts_of_maharashtra.KattaSupport.idle;
import static com.solvavel.forts_of_maharashtra.KattaSupport.read;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Katta reached from SelectionActivity, the sign-in pages, and the Katta home.
 */
@RunWith(RobolectricTestRunner.class)
public class KattaSignInTest extends KattaScreens {

    @After
    public void signOut() {
        // Without signing out, the next test would start signed in, and the Katta choice would
        // skip the sign-in pages, as the end of the first test shows.
        FirebaseAuth.getInstance().signOut();
    }

    /** SelectionActivity's Katta choice, the splash pages and their sign-in button. */
    private KattaRegistrationActivity openSignInPages(SelectionActivity selection) {
        selection.findViewById(R.id.katta_btn).performClick();
        Intent next = shadowOf(selection).getNextStartedActivity();
        assertEquals(KattaRegistrationActivity.class.getName(), next.getComponent().getClassName());
        // The registration screen is built from the very intent SelectionActivity started.
        return Robolectric.buildActivity(KattaRegistrationActivity.class, next).setup().get();
    }

    private static View signInButton(ViewPager pager) {
        // Jumps to page index 2 without animation. settle then lets the pager attach and lay out
        // that page.
        pager.setCurrentItem(2, false);
        settle();
        // The pager's children are not kept in page order, so every attached page is scanned for
        // the one whose button is visible. Null means none showed it.
        for (int i = 0; i < pager.getChildCount(); i++) {
            View button = pager.getChildAt(i).findViewById(R.id.google_sign_in);
            if (button.getVisibility() == View.VISIBLE) {
                return button;
            }
        }
        return null;
    }

    /**
     * Taps the sign-in button: Google's sign-in screen is asked for a result, which the host then
     * hands back as Android does.
     */
    private static void signIn(KattaRegistrationActivity registration, View button) {
        button.performClick();
        Intent screen = shadowOf(registration).getNextStartedActivity();
        assertNotNull("the sign-in screen is opened", screen);
        // The started intent itself is returned as the result data. idle lets the sign-in and the
        // database writes finish before the checks.
        shadowOf(registration).receiveResult(screen, Activity.RESULT_OK, screen);
        idle();
    }

    @Test
    public void kattaChoiceSignsInStoresTheProfileAndOpensKattaHome() {
        SelectionActivity selection = Robolectric.buildActivity(SelectionActivity.class).setup().get();
        KattaRegistrationActivity registration = openSignInPages(selection);
        ViewPager pager = registration.findViewById(R.id.splash_viewpager);
        // Three pages, of which only the last shows the sign-in button.
        assertEquals(3, pager.getAdapter().getCount());
        // The first pages only show their picture.
        assertEquals(View.GONE, pager.getChildAt(0).findViewById(R.id.google_sign_in).getVisibility());
        View button = signInButton(pager);
        assertNotNull("the last page shows the sign-in button", button);
        // The last page shows its text_view1 alongside the button.
        assertEquals(View.VISIBLE, ((View) button.getParent()).findViewById(R.id.text_view1).getVisibility());

        signIn(registration, button);

        // The signed-in profile is kept as Gson JSON under "user_data" in the app's shared
        // preferences.
        KattaAuthor stored = new Gson().fromJson(new SharedPreferenceManager(registration).getString("user_data"), KattaAuthor.class);
        assertEquals(ME, stored.getUser_id());
        assertEquals("Sample User", stored.getUser_name());
        assertEquals("sample.user@example.com", stored.getEmail_id());
        // A returning user keeps the profile already stored.
        assertEquals("किल्ले पाहायला आवडतात", stored.getStatus());
        assertEquals("9800000001", stored.getMobile_number());
        KattaAuthor profile = read(KattaFirebaseLinks.getPeopleRef().child(ME).child("profile")).getValue(KattaAuthor.class);
        // Comparing the Gson JSON of both objects compares every serialised field at once.
        assertEquals(new Gson().toJson(stored), new Gson().toJson(profile));
        assertEquals(KattaHomeActivity.class.getName(), shadowOf(registration).getNextStartedActivity().getComponent().getClassName());
        // Registration finishes after starting the home.
        assertTrue(registration.isFinishing());

        // Once signed in, the same choice goes straight to the Katta home.
        selection.findViewById(R.id.katta_btn).performClick();
        assertEquals(KattaHomeActivity.class.getName(), shadowOf(selection).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aNewAccountGetsAProfileFromTheGoogleAccount() {
        // Picks an account id that has no profile in the sample database. It is cleared in finally
        // even if an assertion fails.
        System.setProperty("stubs.account.id", "new_user");
        try {
            KattaRegistrationActivity registration = openSignInPages(Robolectric.buildActivity(SelectionActivity.class).setup().get());
            signIn(registration, signInButton((ViewPager) registration.findViewById(R.id.splash_viewpager)));

            KattaAuthor stored = new Gson().fromJson(new SharedPreferenceManager(registration).getString("user_data"), KattaAuthor.class);
            assertEquals("new_user", stored.getUser_id());
            // A new profile gets the app's default status string.
            assertEquals(registration.getString(R.string.katta_default_status), stored.getStatus());
            KattaAuthor profile = read(KattaFirebaseLinks.getPeopleRef().child("new_user").child("profile")).getValue(KattaAuthor.class);
            assertEquals(new Gson().toJson(stored), new Gson().toJson(profile));
            // The device token is stored too, for the notifications meant for the new user.
            assertEquals(FirebaseInstanceId.getInstance().getToken(), read(KattaFirebaseLinks.getPeopleRef().child("new_user").child("token")).getValue());
            // The registration screen starts the Katta home for a new user too.
            assertEquals(KattaHomeActivity.class.getName(), shadowOf(registration).getNextStartedActivity().getComponent().getClassName());
        } finally {
            System.clearProperty("stubs.account.id");
        }
    }

    @Test
    public void withNoGoogleAccountSignInStoresNothingAndStays() {
        // The try block checks that sign-in with this account value stores nothing.
        System.setProperty("stubs.account.id", "");
        try {
            KattaRegistrationActivity registration = openSignInPages(Robolectric.buildActivity(SelectionActivity.class).setup().get());
            signIn(registration, signInButton((ViewPager) registration.findViewById(R.id.splash_viewpager)));

            // The only visible outcome is the try_again toast. No user_data is saved and no
            // activity is started.
            assertEquals(registration.getString(R.string.try_again), ShadowToast.getTextOfLatestToast());
            assertNull(new SharedPreferenceManager(registration).getString("user_data"));
            assertNull(shadowOf(registration).getNextStartedActivity());
            // The sample user's existing database profile keeps its status.
            assertEquals("किल्ले पाहायला आवडतात", read(KattaFirebaseLinks.getPeopleRef().child(ME).child("profile/status")).getValue());
        } finally {
            System.clearProperty("stubs.account.id");
        }
    }

    @Test
    public void kattaHomeShowsThreeTabsPullsCategoriesAndOpensBookmarks() {
        KattaSupport.storeSampleUser();
        // Opened directly as the stored sample user, not through the sign-in pages.
        KattaHomeActivity home = Robolectric.buildActivity(KattaHomeActivity.class).setup().get();
        idle();

        assertEquals(home.getString(R.string.katta_title), text(home.findViewById(R.id.toolbar), R.id.toolbar_text));
        CustomTabLayout tabs = home.findViewById(R.id.tab_layout);
        assertEquals(3, tabs.getTabCount());
        assertEquals(home.getString(R.string.katta_tab_feed), tabs.getTabAt(0).getText().toString());
        assertEquals(home.getString(R.string.katta_tab_categories), tabs.getTabAt(1).getText().toString());
        assertEquals(home.getString(R.string.katta_tab_my_profile), tabs.getTabAt(2).getText().toString());
        ViewPager pager = home.findViewById(R.id.pager);
        assertTrue(pager.getAdapter() instanceof KattaPagerAdapter);
        // The first page, index 0, holds the feed fragment.
        assertTrue(shown(pager) instanceof KattaHomeFragment);

        tabs.getTabAt(2).select();
        settle();
        // Selecting a tab moves the pager to that page, and each page has its own fragment type.
        assertEquals(2, pager.getCurrentItem());
        assertTrue(shown(pager) instanceof KattaMyProfileFragmnent);
        tabs.getTabAt(1).select();
        settle();
        assertTrue(shown(pager) instanceof MarathiKattaFragmnent);

        // Opening the home starts CategoryPullIntentService with FORCE_RELOAD set, so the
        // categories are fetched again.
        Intent pull = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(CategoryPullIntentService.class.getName(), pull.getComponent().getClassName());
        assertTrue(pull.getBooleanExtra("com.solvavel.forts_of_maharashtra.service.extra.FORCE_RELOAD", false));

        home.findViewById(R.id.bookmark_btn).performClick();
        // The toolbar's bookmark button opens the bookmarks screen.
        assertEquals(KattaBookMarkActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
    }

    /** The fragment of the pager's current page (the adapter gives back the one it made). */
    private static Object shown(ViewPager pager) {
        return pager.getAdapter().instantiateItem(pager, pager.getCurrentItem());
    }
}
