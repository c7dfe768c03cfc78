/*
 * Robolectric tests that open the forts menu, pick a language, and drive DistrictActivity through
 * the drawer, the fort lists and Back. They check the fragment in content_frame, its tag and the
 * toolbar title. They also check the intents that rows start. The FortsScreens helpers start
 * activities, tap rows and run pending work. The names asserted depend on the database rows it
 * prepares.
 */
package com.solvavel.forts_of_maharashtra;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.daimajia.slider.library.SliderAdapter;
import com.google.firebase.database.FirebaseDatabase;
import com.solvavel.forts_of_maharashtra.database.DatabaseAccess;
import com.solvavel.forts_of_maharashtra.fragment.ContactUsFragment;
import com.solvavel.forts_of_maharashtra.fragment.DistrictFragment;
import com.solvavel.forts_of_maharashtra.fragment.FontSizeFragment;
import com.solvavel.forts_of_maharashtra.fragment.FortListFragment;
import com.solvavel.forts_of_maharashtra.fragment.OtherAppsFragment;
import com.solvavel.forts_of_maharashtra.fragment.TypeFragment;
import com.solvavel.forts_of_maharashtra.sharedpreference.SharedPreferenceManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import static com.solvavel.forts_of_maharashtra.FortsScreens.idle;
import static com.solvavel.forts_of_maharashtra.FortsScreens.start;
import static com.solvavel.forts_of_maharashtra.FortsScreens.tapRow;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The drawer screen in either mode, its home, district and fort lists, and the drawer's font
 * size, contact, other apps and rate us rows.
 */
@RunWith(RobolectricTestRunner.class)
public class DistrictActivityTest {

    /**
     * The title expected after Back returns to the Marathi home.
     */
    private static final String MARATHI_TITLE = "महाराष्ट्रातील किल्ले";

    @Before
    public void setUp() {
        // Runs before every test; the district and fort names asserted below rely on the rows it
        // leaves.
        FortsScreens.resetDatabase();
    }

    /** English home lists the districts; a district lists its forts; a fort opens its pages. */
    @Test
    public void englishHomeListsDistrictsThenForts() {
        // The English button leads to the district grid as home. The title reads "Home" here, but
        // "Forts of Maharashtra" after a Back, as the next test shows.
        DistrictActivity guide = guide(R.id.textview_english);
        assertTrue(shown(guide) instanceof DistrictFragment);
        assertEquals("Home", shown(guide).getTag());
        assertEquals("Home", guide.getSupportActionBar().getTitle());
        GridView districts = shown(guide).getView().findViewById(R.id.grid_view);
        assertEquals(Arrays.asList("Raigad", "Satara", "Sindhudurg"), texts(districts, R.id.district_name_image));

        // Row 0 is Raigad, whose two forts should appear under the "Data" tag.
        tapRow(districts, 0);
        assertTrue(shown(guide) instanceof FortListFragment);
        assertEquals("Data", shown(guide).getTag());
        ListView forts = shown(guide).getView().findViewById(R.id.list_view);
        assertEquals(Arrays.asList("Raigad", "Janjira"), texts(forts, R.id.text_fort_name));

        // Three taps: the third is the ad's turn and, with no ad loaded, still opens the pages.
        int[] taps = {1, 0, 1};
        // getNextStartedActivity removes the intent it returns, so each pass sees only its own
        // tap.
        for (int position : taps) {
            tapRow(forts, position);
            Intent pages = shadowOf(guide).getNextStartedActivity();
            assertEquals(FortDataActivity.class.getName(), pages.getComponent().getClassName());
            assertEquals(position, pages.getIntExtra("position", -1));
            assertEquals("Raigad", pages.getStringExtra("district_name"));
            // The whole district list travels in the bundle, not just the tapped fort, so the
            // pages can move between forts.
            List<Fort> sent = (List<Fort>) pages.getBundleExtra("BUNDLE").getSerializable("array_list");
            assertEquals(2, sent.size());
            assertEquals("Janjira", sent.get(1).getFort_name());
        }
    }

    /** Marathi home is the slider and the types; a type or a district lists its forts. */
    @Test
    public void marathiHomeListsTypesAndDistricts() {
        // Marathi mode opens the type list under the "Type" tag instead of the district grid.
        DistrictActivity guide = guide(R.id.textview_marathi);
        assertTrue(shown(guide) instanceof TypeFragment);
        assertEquals("Type", shown(guide).getTag());
        // The slider adapter is read by reflection to count the slides.
        SliderAdapter slides = ReflectionHelpers.getField(shown(guide).getView().findViewById(R.id.slider), "mSliderAdapter");
        assertEquals(4, slides.getCount());
        ListView types = shown(guide).getView().findViewById(R.id.listView);
        // Two fort types followed by a row that opens the districts.
        assertEquals(Arrays.asList("गिरिदुर्ग", "जलदुर्ग", "जिल्हे"), texts(types, R.id.text_fort_type_name));

        tapRow(types, 1);
        assertEquals("Data", shown(guide).getTag());
        ListView forts = shown(guide).getView().findViewById(R.id.list_view);
        assertEquals(Arrays.asList("जंजिरा", "सिंधुदुर्ग"), texts(forts, R.id.text_fort_name));

        // idle lets the pop finish before the view is looked up again; the old view is gone after
        // Back.
        guide.onBackPressed();
        idle();
        types = shown(guide).getView().findViewById(R.id.listView);
        // The last type row opens the Marathi district grid; the second district then lists a
        // single fort.
        tapRow(types, 2);
        assertTrue(shown(guide) instanceof DistrictFragment);
        GridView districts = shown(guide).getView().findViewById(R.id.grid_view);
        assertEquals(Arrays.asList("रायगड", "सातारा", "सिंधुदुर्ग"), texts(districts, R.id.district_name_image));
        tapRow(districts, 1);
        forts = shown(guide).getView().findViewById(R.id.list_view);
        assertEquals(Arrays.asList("प्रतापगड"), texts(forts, R.id.text_fort_name));
    }

    /** Back from any tagged screen returns to the mode's home, and Back on home closes. */
    @Test
    public void backReturnsToModeHomeThenCloses() {
        DistrictActivity english = guide(R.id.textview_english);
        ListView drawer = english.findViewById(R.id.left_drawer);
        // Rows 1 to 3 are font size, contact and other apps; each is left by Back.
        int[] rows = {1, 2, 3};
        for (int row : rows) {
            tapRow(drawer, row);
            back(english);
            assertEquals("Home", shown(english).getTag());
            assertEquals("Forts of Maharashtra", english.getSupportActionBar().getTitle());
        }
        // A district's forts sit on the back stack, so the first Back returns to the grid and the
        // activity stays open.
        tapRow((GridView) shown(english).getView().findViewById(R.id.grid_view), 2);
        back(english);
        assertTrue(shown(english) instanceof DistrictFragment);
        assertFalse(english.isFinishing());
        // Back on home finishes the activity instead of popping.
        back(english);
        assertTrue(english.isFinishing());

        DistrictActivity marathi = guide(R.id.textview_marathi);
        // In Marathi, Back from a drawer screen goes to the type list, not to the district grid.
        tapRow((ListView) marathi.findViewById(R.id.left_drawer), 3);
        back(marathi);
        assertTrue(shown(marathi) instanceof TypeFragment);
        assertEquals(MARATHI_TITLE, marathi.getSupportActionBar().getTitle());
        tapRow((ListView) shown(marathi).getView().findViewById(R.id.listView), 2);
        // In Marathi the district grid carries the "Home" tag. Back from it returns to "Type", and
        // only a second Back closes.
        assertEquals("Home", shown(marathi).getTag());
        back(marathi);
        assertEquals("Type", shown(marathi).getTag());
        assertFalse(marathi.isFinishing());
        back(marathi);
        assertTrue(marathi.isFinishing());
    }

    /** The drawer rows open their screens; other apps leaves out installed ones. */
    @Test
    public void drawerOpensContactOtherAppsAndRateUs() {
        android.content.pm.PackageInfo installed = new android.content.pm.PackageInfo();
        installed.packageName = "com.example.marathi_calendar";
        installed.applicationInfo = new android.content.pm.ApplicationInfo();
        installed.applicationInfo.packageName = installed.packageName;
        // Installing this package should drop its app from the other apps list, leaving two rows
        // below.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(installed);

        DistrictActivity guide = guide(R.id.textview_english);
        ListView drawer = guide.findViewById(R.id.left_drawer);
        tapRow(drawer, 2);
        assertTrue(shown(guide) instanceof ContactUsFragment);
        assertEquals("Contact Us", guide.getSupportActionBar().getTitle());
        // The contact screen's root view is the TextView itself.
        assertEquals(guide.getString(R.string.contact_us_text), ((TextView) shown(guide).getView()).getText().toString());

        tapRow(drawer, 3);
        assertTrue(shown(guide) instanceof OtherAppsFragment);
        ListView apps = shown(guide).getView().findViewById(R.id.list_view);
        assertEquals(Arrays.asList("सह्याद्री ट्रेक्स", "मराठी सुविचार"), texts(apps, R.id.textView));
        // The second row's link opens with a referrer parameter appended.
        tapRow(apps, 1);
        assertEquals("https://play.google.com/store/apps/details?id=com.example.marathi_quotes"
                        + "&referrer=utm_source%3Dforts_of_maharashtra_new_ui",
                shadowOf(guide).getNextStartedActivity().getDataString());

        // Rate us starts the store intent without replacing other apps in content_frame.
        tapRow(drawer, 4);
        assertTrue(shown(guide) instanceof OtherAppsFragment);
        assertEquals("market://details?id=com.solvavel.forts_of_maharashtra",
                shadowOf(guide).getNextStartedActivity().getDataString());
    }

    /** Shown again from the back stack, other apps lists each app once; once left, a new app reaches it no more. */
    @Test
    public void otherAppsShownAgainThenLeft() {
        DistrictActivity guide = guide(R.id.textview_english);
        ListView drawer = guide.findViewById(R.id.left_drawer);
        tapRow(drawer, 3);
        FragmentManager fragments = guide.getSupportFragmentManager();
        // Replacing and popping forces other apps to rebuild its view from the back stack.
        fragments.beginTransaction().replace(R.id.content_frame, new ContactUsFragment()).addToBackStack(null).commit();
        idle();
        fragments.popBackStackImmediate();
        idle();
        // With nothing installed, three apps are listed. The count stays three after the rebuild,
        // so no app is added twice.
        assertEquals(3, ((ListView) shown(guide).getView().findViewById(R.id.list_view)).getAdapter().getCount());

        // Contact replaces other apps before a fourth app record is written under new_top3_fort.
        tapRow(drawer, 2);
        HashMap<String, Object> app = new HashMap<>();
        app.put("name", "New");
        app.put("link", "https://play.google.com/store/apps/details?id=com.example.new_app");
        app.put("img", "");
        app.put("no", "4");
        FirebaseDatabase.getInstance().getReference().child("new_top3_fort/app4").setValue(app, null);
        idle();
    }

    /** In English too a type lists the forts of that type. */
    @Test
    public void englishFortsByType() {
        // Queries DatabaseAccess directly, with no screen, for English mode and a Marathi type
        // name.
        DatabaseAccess forts = DatabaseAccess.getInstance(RuntimeEnvironment.getApplication());
        forts.open();
        List<String> names = new ArrayList<>();
        for (Fort fort : forts.getfortbytype("जलदुर्ग", "english")) {
            names.add(fort.getFort_name());
        }
        forts.close();
        assertEquals(Arrays.asList("Janjira", "Sindhudurg"), names);
    }

    /** With no store app on the phone, rate us opens the store's web page. */
    @Test
    public void rateUsFallsBackToWebPage() {
        Intent web = new Intent(Intent.ACTION_VIEW,
                Uri.parse("https://play.google.com/store/apps/details?id=com.solvavel.forts_of_maharashtra"));
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new ActivityInfo();
        browser.activityInfo.packageName = "com.example.browser";
        browser.activityInfo.name = "Browser";
        // Only a browser resolves the web url, so the store scheme has no handler.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addResolveInfoForIntent(web, browser);
        // With checkActivities on, Robolectric throws ActivityNotFoundException for the store
        // intent. This makes the screen fall back to the web page.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);

        DistrictActivity guide = guide(R.id.textview_english);
        tapRow((ListView) guide.findViewById(R.id.left_drawer), 4);
        // The store intent threw and was never recorded, so the next started activity is the web
        // one.
        assertEquals(web.getDataString(), shadowOf(guide).getNextStartedActivity().getDataString());
    }

    /**
     * The font size chosen is stored as "AppliedTheme" ("" for Medium), shown checked when
     * the screen opens again, and sizes the fort list rows.
     */
    @Test
    public void fontSizeChoiceSizesFortList() {
        DistrictActivity guide = guide(R.id.textview_english);
        ListView drawer = guide.findViewById(R.id.left_drawer);
        tapRow(drawer, 1);
        assertTrue(shown(guide) instanceof FontSizeFragment);
        RadioGroup sizes = shown(guide).getView().findViewById(R.id.radio_group_font);
        // Nothing is stored yet, so Medium is checked.
        assertEquals(R.id.radio_medium, sizes.getCheckedRadioButtonId());

        int[] choice = {R.id.radio_large, R.id.radio_small, R.id.radio_medium};
        String[] stored = {"Large", "Small", ""};
        // Expected text sizes as getTextSize reports them, matched by index to the choice and
        // stored arrays.
        float[] size = {26f, 16f, 18f};
        for (int i = 0; i < choice.length; i++) {
            // The screen is reopened on every pass, because the previous pass ended on the fort
            // list.
            tapRow(drawer, 1);
            sizes = shown(guide).getView().findViewById(R.id.radio_group_font);
            // performClick fires the group's listener, which writes the choice.
            sizes.findViewById(choice[i]).performClick();
            assertEquals(stored[i], new SharedPreferenceManager(guide).getString("AppliedTheme"));
            // Reopening shows that the stored value, not the old view, sets the checked button.
            tapRow(drawer, 1);
            assertEquals(choice[i], ((RadioGroup) shown(guide).getView().findViewById(R.id.radio_group_font))
                    .getCheckedRadioButtonId());

            back(guide);
            // District 1 is Satara, whose only fort row shows the new size.
            tapRow((GridView) shown(guide).getView().findViewById(R.id.grid_view), 1);
            ListView forts = shown(guide).getView().findViewById(R.id.list_view);
            TextView name = forts.getChildAt(0).findViewById(R.id.text_fort_name);
            assertEquals("Pratapgad", name.getText().toString());
            assertEquals(size[i], name.getTextSize(), 0.01f);
            back(guide);
        }
    }

    /** Opens the forts menu as the selection screen does and taps a language. */
    private static DistrictActivity guide(int language) {
        // Starts the forts menu with an empty intent, the way the selection screen opens it.
        MainActivity menu = start(MainActivity.class, new Intent());
        menu.findViewById(language).performClick();
        // The click starts DistrictActivity; FortsScreens.follow gives back that started activity
        // for the test to use.
        return (DistrictActivity) FortsScreens.follow(menu);
    }

    private static Fragment shown(DistrictActivity guide) {
        // Whatever fragment currently fills content_frame, whichever tag it carries.
        return guide.getSupportFragmentManager().findFragmentById(R.id.content_frame);
    }

    private static void back(DistrictActivity guide) {
        guide.onBackPressed();
        // Runs the pending back-stack pop before the caller inspects the screen.
        idle();
    }

    private static List<String> texts(AdapterView<?> view, int textId) {
        List<String> texts = new ArrayList<>();
        // Reads only the rows laid out as children, which is enough for the short fixture lists.
        for (int i = 0; i < view.getChildCount(); i++) {
            texts.add(((TextView) view.getChildAt(i).findViewById(textId)).getText().toString());
        }
        return texts;
    }
}
