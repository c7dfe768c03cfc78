/*
 * Robolectric tests that drive the splash, launcher and selection screens and check what each one
 * starts, shows or toasts. Each test starts an activity, taps views, then reads started intents
 * from the activity's shadow. getNextStartedActivity removes the intent it returns, so successive
 * calls see successive launches; peekNextStartedActivity leaves the intent queued. The database is
 * reset before every test, and launcher rows are compared through names(), which reads the
 * laid-out children in screen order.
 */
package com.solvavel.forts_of_maharashtra;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.solvavel.forts_of_maharashtra.sharedpreference.SharedPreferenceManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import static com.solvavel.forts_of_maharashtra.FortsScreens.idle;
import static com.solvavel.forts_of_maharashtra.FortsScreens.start;
import static com.solvavel.forts_of_maharashtra.FortsScreens.tapRow;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The splash, the launcher with its cross-promotion entries, and the selection screen. */
@RunWith(RobolectricTestRunner.class)
public class SplashAndLauncherTest {

    /**
     * Suffix expected after every store link the launcher opens: each expected data string is the
     * store details address for the entry's package followed by exactly this text.
     */
    private static final String REFERRER = "&referrer=utm_source%3Dforts_of_maharashtra_new_ui";

    @Before
    public void setUp() {
        // Reset before each test so every test starts from the same database contents, whatever an
        // earlier one wrote.
        FortsScreens.resetDatabase();
    }

    /** The app's launcher activity fills its bar to 100 in about five seconds, then opens the launcher. */
    @Test
    public void splashFillsProgressThenOpensLauncher() throws Exception {
        // The splash class comes from the manifest's launcher intent, so the test follows
        // whichever activity the manifest names rather than a fixed class.
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        long begin = System.currentTimeMillis();
        Activity splash = start(Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch);
        ProgressBar bar = splash.findViewById(R.id.progressBar);
        assertEquals(0, bar.getProgress());
        assertEquals(100, bar.getMax());

        Intent next = null;
        int seenBefore = 0;
        // Polls every 50 ms for up to 12 s, idling the main looper each round so posted progress
        // updates and the delayed launch can run.
        while (next == null && System.currentTimeMillis() - begin < 12000) {
            Thread.sleep(50);
            idle();
            next = shadowOf(splash).peekNextStartedActivity();
            if (next == null) {
                // Updated only on rounds where nothing has started yet, so it holds the bar's
                // value on the last poll before the launcher intent appeared; a poll that sees
                // 100, followed by one that sees the intent, leaves 100.
                seenBefore = bar.getProgress();
            }
        }
        long took = System.currentTimeMillis() - begin;
        // Allows up to 50 × 10 ms = 500 ms for finish() to follow the start call, since the two
        // need not land on the same poll.
        for (int i = 0; i < 50 && !splash.isFinishing(); i++) {
            Thread.sleep(10);
        }
        idle();
        assertNotNull("the launcher never opened", next);
        assertEquals(LauncherActivity.class.getName(), next.getComponent().getClassName());
        // The lower bound is the five-second fill; the upper bound leaves room for 50 ms polling
        // and a slow host but still fails a much later launch.
        assertTrue("opened after " + took + " ms", took >= 5000 && took < 9000);
        assertEquals(100, seenBefore);
        assertTrue(splash.isFinishing());
    }

    /** A splash left with Back opens nothing; a rotated one opens the launcher once. */
    @Test
    public void splashLeftOrRotatedOpensLauncherOnce() throws Exception {
        Robolectric.buildActivity(SplashSccreenActivity.class).setup().get().onBackPressed();
        ActivityController<SplashSccreenActivity> rotated = Robolectric.buildActivity(SplashSccreenActivity.class).setup();
        // recreate() destroys the activity and builds a new instance, as a configuration change
        // does; rotated.get() then returns the new instance.
        rotated.recreate();
        for (int i = 0; i < 240 && !rotated.get().isFinishing(); i++) {
            Thread.sleep(50);
            idle();
        }
        // An extra half second, so a second launch, for example from a timer left by the destroyed
        // instance, has time to arrive before the check.
        Thread.sleep(500);
        idle();
        // The first call consumes the launcher intent; the null from the second proves the
        // launcher was started only once.
        assertNotNull(shadowOf(rotated.get()).getNextStartedActivity());
        assertNull(shadowOf(rotated.get()).getNextStartedActivity());
    }

    /**
     * Entries numbered "0" fill the list in arrival order, the others fill the grid sorted by their
     * number, and a tap opens the store link with the referrer.
     */
    @Test
    public void launcherSplitsEntriesAndOpensStoreLink() {
        LauncherActivity launcher = start(LauncherActivity.class, new Intent());
        GridView grid = launcher.findViewById(R.id.grid_view1);
        ListView list = launcher.findViewById(R.id.list_View);

        // The grid holds the non-"0" entries in number order and the list holds the "0" entries in
        // arrival order, as the expected lists spell out.
        assertEquals(list("सह्याद्री ट्रेक्स", "मराठी दिनदर्शिका"), names(grid));
        assertEquals(list("मराठी सुविचार", "मराठी उखाणे"), names(list));

        tapRow(grid, 1);
        Intent store = shadowOf(launcher).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("https://play.google.com/store/apps/details?id=com.example.marathi_calendar" + REFERRER,
                store.getDataString());

        tapRow(list, 1);
        assertEquals("https://play.google.com/store/apps/details?id=com.example.marathi_ukhane" + REFERRER,
                shadowOf(launcher).getNextStartedActivity().getDataString());
    }

    /** An app already on the phone is left out; a link nothing can open gives a toast. */
    @Test
    public void launcherLeavesOutInstalledAppsAndToastsWhenStoreMissing() {
        // Registering this package with the shadow package manager makes it count as installed, so
        // its entry must drop out of the grid while both list rows stay.
        PackageInfo installed = new PackageInfo();
        installed.packageName = "com.example.sahyadri_treks";
        installed.applicationInfo = new ApplicationInfo();
        installed.applicationInfo.packageName = installed.packageName;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(installed);

        LauncherActivity launcher = start(LauncherActivity.class, new Intent());
        GridView grid = launcher.findViewById(R.id.grid_view1);
        assertEquals(list("मराठी दिनदर्शिका"), names(grid));
        assertEquals(2, ((ListView) launcher.findViewById(R.id.list_View)).getAdapter().getCount());

        // With checkActivities(true), Robolectric's startActivity throws ActivityNotFoundException
        // when no activity resolves the intent. Nothing resolves the store link here, so the tap
        // takes the failure path: no activity starts and a toast appears.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        tapRow(grid, 0);
        assertNull(shadowOf(launcher).getNextStartedActivity());
        assertEquals(" Sorry, Not able to open!", ShadowToast.getTextOfLatestToast());
    }

    /** The launcher's own buttons and Back. */
    @Test
    public void launcherButtonsAndBack() {
        LauncherActivity launcher = start(LauncherActivity.class, new Intent());
        launcher.findViewById(R.id.enter_btn).performClick();
        assertEquals(SelectionActivity.class.getName(),
                shadowOf(launcher).getNextStartedActivity().getComponent().getClassName());

        // The second button is reached by position, as the first child of enter_btn's parent.
        ViewGroup buttons = (ViewGroup) launcher.findViewById(R.id.enter_btn).getParent();
        buttons.getChildAt(0).performClick();
        assertEquals(MainActivity.class.getName(),
                shadowOf(launcher).getNextStartedActivity().getComponent().getClassName());

        // Back asks for confirmation in a dialog, and idle lets it show. The negative button must
        // leave the activity running; a second Back answered with the positive button must finish
        // it.
        launcher.onBackPressed();
        idle();
        AlertDialog ask = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(ask.isShowing());
        assertEquals("तुम्हाला अॅप बंद करायचे आहे का ?",
                ((TextView) ask.findViewById(android.R.id.message)).getText().toString());
        ask.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
        assertFalse(launcher.isFinishing());

        launcher.onBackPressed();
        idle();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertTrue(launcher.isFinishing());
    }

    /** The forts guide opens the menu; Katta opens sign-in until a user is stored. */
    @Test
    public void selectionOpensGuideOrKatta() {
        SelectionActivity selection = start(SelectionActivity.class, new Intent());
        selection.findViewById(R.id.forts_guide_btn).performClick();
        assertEquals(MainActivity.class.getName(),
                shadowOf(selection).getNextStartedActivity().getComponent().getClassName());

        selection.findViewById(R.id.katta_btn).performClick();
        assertEquals(KattaRegistrationActivity.class.getName(),
                shadowOf(selection).getNextStartedActivity().getComponent().getClassName());

        // A stored "user_data" holding only a user_id is enough for the Katta button to go home
        // instead of to sign-in.
        new SharedPreferenceManager(selection).setString("user_data", "{\"user_id\":\"sample_user\"}");
        selection.findViewById(R.id.katta_btn).performClick();
        assertEquals(KattaHomeActivity.class.getName(),
                shadowOf(selection).getNextStartedActivity().getComponent().getClassName());
    }

    /**
     * Reads R.id.textView from each attached child, so it reports the rows actually laid out, not
     * the adapter's full count.
     */
    private static List<String> names(android.widget.AdapterView<?> view) {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < view.getChildCount(); i++) {
            names.add(((TextView) view.getChildAt(i).findViewById(R.id.textView)).getText().toString());
        }
        return names;
    }

    private static List<String> list(String... names) {
        List<String> list = new ArrayList<>();
        for (String name : names) {
            list.add(name);
        }
        return list;
    }
}
