/*
 * Runs the main screen: a toolbar with a left navigation drawer, a banner ad, and a content frame
 * whose fragment is swapped by drawer taps and by the back key. The stored "mode" preference, read
 * once in onCreate, picks the home fragment: a DistrictFragment tagged "Home" for "english", or a
 * TypeFragment tagged "Type" for "marathi". selectItem maps a drawer position either to a tagged
 * fragment or to the store page. onBackPressed finds the visible fragment by its tag, then either
 * finishes from the home fragment or returns to it. The ActionBarDrawerToggle ties the drawer to
 * the toolbar's home button and is kept in step after creation, on configuration changes and on
 * toolbar taps.
 */
package com.solvavel.forts_of_maharashtra;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.solvavel.forts_of_maharashtra.adapter.NavListAdapter;
import com.solvavel.forts_of_maharashtra.fragment.ContactUsFragment;
import com.solvavel.forts_of_maharashtra.fragment.DistrictFragment;
import com.solvavel.forts_of_maharashtra.fragment.FontSizeFragment;
import com.solvavel.forts_of_maharashtra.fragment.FortListFragment;
import com.solvavel.forts_of_maharashtra.fragment.OtherAppsFragment;
import com.solvavel.forts_of_maharashtra.fragment.TypeFragment;
import com.solvavel.forts_of_maharashtra.sharedpreference.SharedPreferenceManager;

import java.util.ArrayList;
import java.util.Arrays;

public class DistrictActivity extends AppCompatActivity {

    Fragment fragment;
    /**
     * Built in onCreate, then fed the post-create sync, configuration changes and toolbar item
     * taps so the drawer icon and the drawer's open state stay matched.
     */
    private ActionBarDrawerToggle mDrawerToggle;
    private DrawerLayout drawer_layout;
    private ListView left_drawer;
    /**
     * Drawer labels from R.array.drawer_list. selectItem indexes this array with the tapped
     * position to set the toolbar title, so positions 0 to 3 need an entry.
     */
    private String[] drawer_list;
    /**
     * Five icons handed to the adapter alongside drawer_list, index by index. selectItem treats
     * positions 0 to 4 as home, font size, contact, other apps and rate, so this order has to
     * match those cases.
     */
    int[] img = {R.drawable.home, R.drawable.font, R.drawable.contact_us, R.drawable.other_apps, R.drawable.rate_us};
    /**
     * Expected to be "english" or "marathi". It picks the home fragment in selectItem and the
     * back-key route in onBackPressed. It is assigned only in onCreate, so a changed preference is
     * seen only when the activity is created again.
     */
    String Mode;
    SharedPreferenceManager preferenceManager;
    private AdView mAdView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_district);

        // The banner starts loading as soon as the layout exists, with a request built with no
        // extra options.
        mAdView = (AdView) findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);

        preferenceManager = new SharedPreferenceManager(this);
        // Has to be read before selectItem(0) below, because case 0 calls Mode.equals.
        Mode = preferenceManager.getString("mode");


        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        // Has to run before selectItem(0) and the getSupportActionBar calls below, which rely on
        // the action bar this installs.
        setSupportActionBar(toolbar);
        toolbar.setTitleTextColor(ContextCompat.getColor(this, R.color.text_color));

        left_drawer = (ListView) findViewById(R.id.left_drawer);

        drawer_list = getResources().getStringArray(R.array.drawer_list);
        drawer_layout = (DrawerLayout) findViewById(R.id.drawer_layout);

        // Arrays.asList gives a fixed-size view of the array, so it is copied into a plain
        // ArrayList.
        ArrayList<String> strList = new ArrayList<String>(Arrays.asList(drawer_list));

        NavListAdapter adapter = new NavListAdapter(this, R.layout.nav_list_item_row, strList, img);
        left_drawer.setAdapter(adapter);

        // The overridden open and close callbacks only call through to the toggle and add nothing
        // beyond its own behaviour.
        mDrawerToggle = new ActionBarDrawerToggle(DistrictActivity.this, drawer_layout,
                R.string.opendrawer, R.string.closedrawer) {

            @Override
            public void onDrawerClosed(View drawerView) {
                super.onDrawerClosed(drawerView);
            }

            @Override
            public void onDrawerOpened(View drawerView) {
                super.onDrawerOpened(drawerView);
            }
        };
        // Runs only on first creation. After a recreation the fragment manager restores the last
        // content fragment, and calling selectItem here would replace it with the home fragment.
        if (savedInstanceState == null) {
            selectItem(0);
        }

        // Registering the toggle as a drawer listener lets its icon follow the drawer as it
        // slides.
        drawer_layout.addDrawerListener(mDrawerToggle);
        // These calls show the home button, and onOptionsItemSelected hands taps on it to the
        // toggle to open or close the drawer.
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        left_drawer.setOnItemClickListener(new ListView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {
                // The row index is passed straight through, so list rows and the switch cases in
                // selectItem must stay in the same order.
                selectItem(position);
            }
        });
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {

        super.onPostCreate(savedInstanceState);
        // Runs after any saved state is restored, so the toggle's icon reflects whether the
        // restored drawer is open.
        mDrawerToggle.syncState();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {

        super.onConfigurationChanged(newConfig);
        // Forwarded so the toggle can update itself for the new configuration.
        mDrawerToggle.onConfigurationChanged(newConfig);
    }

    /**
     * Positions 0 to 3 put a new fragment in content_frame under a tag that onBackPressed looks up
     * later. Position 4 opens the store page and leaves the content alone. For any fragment built
     * here, the tail checks the row, titles the toolbar and closes the drawer. Example: position 2
     * makes a ContactUsFragment tagged "Contact" and sets the title to drawer_list[2].
     */
    private void selectItem(int position) {

        Fragment fragment = null;
        switch (position) {
            case 0:
                // If the mode is neither known value, fragment stays null, and the tail below logs
                // an error without changing the screen.
                if(Mode.equals("english"))
                {
                    fragment = new DistrictFragment();
                    getSupportFragmentManager().beginTransaction().replace(R.id.content_frame, fragment, "Home").commit();
                }
                else if(Mode.equals("marathi"))
                {
                    fragment = new TypeFragment();
                    getSupportFragmentManager().beginTransaction().replace(R.id.content_frame, fragment, "Type").commit();
                }
                break;

            case 1:
                fragment = new FontSizeFragment();
                getSupportFragmentManager().beginTransaction().replace(R.id.content_frame, fragment, "Font").commit();
                break;
            case 2:
                fragment = new ContactUsFragment();
                getSupportFragmentManager().beginTransaction().replace(R.id.content_frame, fragment, "Contact").commit();
                break;

            case 3:
                fragment = new OtherAppsFragment();
                getSupportFragmentManager().beginTransaction().replace(R.id.content_frame, fragment, "Other").commit();
                break;
            case 4:
                rateUs();
                // The drawer is closed here because the tail below only closes it when a fragment
                // was built.
                drawer_layout.closeDrawer(Gravity.LEFT);
                break;
            default:
                break;
        }

        // The same fragment instance placed in the switch is handed to replace again, followed by
        // the row check, the list scroll to that row, and the title taken from the drawer label at
        // that index.
        if (fragment != null) {
            getSupportFragmentManager().beginTransaction().replace(R.id.content_frame, fragment).commit();
            left_drawer.setItemChecked(position, true);
            left_drawer.setSelection(position);
            getSupportActionBar().setTitle(drawer_list[position]);
            drawer_layout.closeDrawer(left_drawer);
        } else {
            // Also reached for position 4, for positions outside 0 to 4 and for an unknown mode,
            // so tapping the rate row writes this log line too.
            Log.e("MainActivity", "Error in creating fragment");
        }
    }

    /**
     * Opens the store listing for this app's own package id. It first tries the market: scheme,
     * and if no activity accepts that Intent, it opens the store's web details page for the same
     * id instead.
     */
    private void rateUs() {
        String app_link = getPackageName();
        try {
            System.out.println("Rate in try..");
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id="
                    + app_link)));
        } catch (ActivityNotFoundException anfe) {
            System.out.println("Rate in catch..");
            startActivity(new Intent(Intent.ACTION_VIEW, Uri
                    .parse("https://play.google.com/store/apps/details?id="
                            + app_link)));
        }

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // Pass the event to ActionBarDrawerToggle, if it returns
        // true, then it has handled the app icon touch event
        if (mDrawerToggle.onOptionsItemSelected(item)) {
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Returns the fragment currently in the container with this view id, or null when it holds
     * none.
     */
    private Fragment getFragment(int id) {

        return getSupportFragmentManager().findFragmentById(id);
    }

    /**
     * Never calls super, so the platform back stack is not used. From the mode's home fragment
     * ("Home" for english, "Type" for marathi) it finishes the activity. From any other tagged
     * fragment that is visible, it swaps in a fresh home fragment and resets the title. If no
     * checked tag matches a visible fragment, or the mode is unknown, the press does nothing.
     */
    @Override
    public void onBackPressed() {

        // isVisible is true only for a fragment that is added, not hidden and has a shown view, so
        // a "Home" fragment that has been replaced does not count here.
        if (Mode.equals("english")){
            DistrictFragment dataFragment = (DistrictFragment) getSupportFragmentManager().findFragmentByTag("Home");
            if (dataFragment != null && dataFragment.isVisible()) {
                finish();}
            else {
                {
                    System.out.println("in else");
                    // No method in this class adds a fragment under "Data", so this branch matches
                    // only a FortListFragment that was given that tag.
                    FortListFragment dataFragment01 = (FortListFragment) getSupportFragmentManager().findFragmentByTag("Data");
                    if (dataFragment01 != null && dataFragment01.isVisible()) {
                        // Replaces the drawer label that selectItem put in the title, using the
                        // heading text for the current mode.
                        if(Mode.equals("english")) {
                            getSupportActionBar().setTitle("Forts of Maharashtra");
                        }
                        else if (Mode.equals("marathi")){
                            getSupportActionBar().setTitle("महाराष्ट्रातील किल्ले");
                        }
                        System.out.println("in Datafrag");
                        DistrictFragment lstBack01 = new DistrictFragment();
                        FragmentManager FragmentManager = getSupportFragmentManager();
                        FragmentTransaction FragmentTransaction = FragmentManager.beginTransaction();
                        // The fresh fragment is tagged "Home", so the next back press finds it
                        // visible and finishes the activity.
                        FragmentTransaction.replace(R.id.content_frame, lstBack01, "Home");
                        FragmentTransaction.commit();
                    }

                    // The checks below follow the same pattern for the Contact, Font, Other and
                    // Type tags. They are separate ifs rather than else-ifs, so each tag is tested
                    // in turn.
                    ContactUsFragment dataFragment02 = (ContactUsFragment) getSupportFragmentManager().findFragmentByTag("Contact");
                    if (dataFragment02 != null && dataFragment02.isVisible()) {
                        if(Mode.equals("english")) {
                            getSupportActionBar().setTitle("Forts of Maharashtra");
                        }
                        else if (Mode.equals("marathi")){
                            getSupportActionBar().setTitle("महाराष्ट्रातील किल्ले");
                        }
                        System.out.println("in Contactfrag");
                        DistrictFragment lstBack02 = new DistrictFragment();
                        FragmentManager FragmentManager = getSupportFragmentManager();
                        FragmentTransaction FragmentTransaction = FragmentManager.beginTransaction();
                        FragmentTransaction.replace(R.id.content_frame, lstBack02, "Home");
                        FragmentTransaction.commit();
                    }

                    FontSizeFragment dataFragment03 = (FontSizeFragment) getSupportFragmentManager().findFragmentByTag("Font");
                    if (dataFragment03 != null && dataFragment03.isVisible()) {
                        if(Mode.equals("english")) {
                            getSupportActionBar().setTitle("Forts of Maharashtra");
                        }
                        else if (Mode.equals("marathi")){
                            getSupportActionBar().setTitle("महाराष्ट्रातील किल्ले");
                        }
                        System.out.println("in Fontfrag");
                        DistrictFragment lstBack03 = new DistrictFragment();
                        FragmentManager FragmentManager = getSupportFragmentManager();
                        FragmentTransaction FragmentTransaction = FragmentManager.beginTransaction();
                        FragmentTransaction.replace(R.id.content_frame, lstBack03, "Home");
                        FragmentTransaction.commit();
                    }

                    OtherAppsFragment dataFragment04 = (OtherAppsFragment) getSupportFragmentManager().findFragmentByTag("Other");
                    if (dataFragment04 != null && dataFragment04.isVisible()) {
                        if(Mode.equals("english")) {
                            getSupportActionBar().setTitle("Forts of Maharashtra");
                        }
                        else if (Mode.equals("marathi")){
                            getSupportActionBar().setTitle("महाराष्ट्रातील किल्ले");
                        }
                        System.out.println("in Otherfrag");
                        DistrictFragment lstBack04 = new DistrictFragment();
                        FragmentManager FragmentManager = getSupportFragmentManager();
                        FragmentTransaction FragmentTransaction = FragmentManager.beginTransaction();
                        FragmentTransaction.replace(R.id.content_frame, lstBack04, "Home");
                        FragmentTransaction.commit();
                    }

                    // A TypeFragment that is visible in english mode is also treated as a
                    // sub-screen and sent back to the English home.
                    TypeFragment dataFragment05 = (TypeFragment) getSupportFragmentManager().findFragmentByTag("Type");
                    if (dataFragment05 != null && dataFragment05.isVisible()) {
                        if(Mode.equals("english")) {
                            getSupportActionBar().setTitle("Forts of Maharashtra");
                        }
                        else if (Mode.equals("marathi")){
                            getSupportActionBar().setTitle("महाराष्ट्रातील किल्ले");
                        }
                        System.out.println("in Typefrag");
                        DistrictFragment lstBack05 = new DistrictFragment();
                        FragmentManager FragmentManager = getSupportFragmentManager();
                        FragmentTransaction FragmentTransaction = FragmentManager.beginTransaction();
                        FragmentTransaction.replace(R.id.content_frame, lstBack05, "Home");
                        FragmentTransaction.commit();
                    }

                }
            }

        }

        else if (Mode.equals("marathi")){

            // The marathi home is the TypeFragment tagged "Type"; pressing back while it is
            // visible finishes the activity.
            TypeFragment dataFragment = (TypeFragment) getSupportFragmentManager().findFragmentByTag("Type");
            if (dataFragment != null && dataFragment.isVisible()) {
                finish();}
            else {
                {
                    System.out.println("in else");
                    FortListFragment dataFragment01 = (FortListFragment) getSupportFragmentManager().findFragmentByTag("Data");
                    if (dataFragment01 != null && dataFragment01.isVisible()) {
                        if(Mode.equals("english")) {
                            getSupportActionBar().setTitle("Forts of Maharashtra");
                        }
                        else if (Mode.equals("marathi")){
                            getSupportActionBar().setTitle("महाराष्ट्रातील किल्ले");
                        }
                        System.out.println("in Datafrag");
                        // In this branch every route back builds a new TypeFragment tagged "Type",
                        // so the next press from it finishes the activity.
                        TypeFragment lstBack01 = new TypeFragment();
                        FragmentManager FragmentManager = getSupportFragmentManager();
                        FragmentTransaction FragmentTransaction = FragmentManager.beginTransaction();
                        FragmentTransaction.replace(R.id.content_frame, lstBack01, "Type");
                        FragmentTransaction.commit();
                    }

                    ContactUsFragment dataFragment02 = (ContactUsFragment) getSupportFragmentManager().findFragmentByTag("Contact");
                    if (dataFragment02 != null && dataFragment02.isVisible()) {
                        if(Mode.equals("english")) {
                            getSupportActionBar().setTitle("Forts of Maharashtra");
                        }
                        else if (Mode.equals("marathi")){
                            getSupportActionBar().setTitle("महाराष्ट्रातील किल्ले");
                        }
                        System.out.println("in Contactfrag");
                        TypeFragment lstBack02 = new TypeFragment();
                        FragmentManager FragmentManager = getSupportFragmentManager();
                        FragmentTransaction FragmentTransaction = FragmentManager.beginTransaction();
                        FragmentTransaction.replace(R.id.content_frame, lstBack02, "Type");
                        FragmentTransaction.commit();
                    }

                    FontSizeFragment dataFragment03 = (FontSizeFragment) getSupportFragmentManager().findFragmentByTag("Font");
                    if (dataFragment03 != null && dataFragment03.isVisible()) {
                        if(Mode.equals("english")) {
                            getSupportActionBar().setTitle("Forts of Maharashtra");
                        }
                        else if (Mode.equals("marathi")){
                            getSupportActionBar().setTitle("महाराष्ट्रातील किल्ले");
                        }
                        System.out.println("in Fontfrag");
                        TypeFragment lstBack03 = new TypeFragment();
                        FragmentManager FragmentManager = getSupportFragmentManager();
                        FragmentTransaction FragmentTransaction = FragmentManager.beginTransaction();
                        FragmentTransaction.replace(R.id.content_frame, lstBack03, "Type");
                        FragmentTransaction.commit();
                    }

                    OtherAppsFragment dataFragment04 = (OtherAppsFragment) getSupportFragmentManager().findFragmentByTag("Other");
                    if (dataFragment04 != null && dataFragment04.isVisible()) {
                        if(Mode.equals("english")) {
                            getSupportActionBar().setTitle("Forts of Maharashtra");
                        }
                        else if (Mode.equals("marathi")){
                            getSupportActionBar().setTitle("महाराष्ट्रातील किल्ले");
                        }
                        System.out.println("in Otherfrag");
                        TypeFragment lstBack04 = new TypeFragment();
                        FragmentManager FragmentManager = getSupportFragmentManager();
                        FragmentTransaction FragmentTransaction = FragmentManager.beginTransaction();
                        FragmentTransaction.replace(R.id.content_frame, lstBack04, "Type");
                        FragmentTransaction.commit();
                    }

                    // In marathi mode a visible DistrictFragment tagged "Home" counts as a
                    // sub-screen, so back returns to the TypeFragment.
                    DistrictFragment dataFragment05 = (DistrictFragment) getSupportFragmentManager().findFragmentByTag("Home");
                    if (dataFragment05 != null && dataFragment05.isVisible()) {
                        if(Mode.equals("english")) {
                            getSupportActionBar().setTitle("Forts of Maharashtra");
                        }
                        else if (Mode.equals("marathi")){
                            getSupportActionBar().setTitle("महाराष्ट्रातील किल्ले");
                        }
                        System.out.println("in Typefrag");
                        TypeFragment lstBack05 = new TypeFragment();
                        FragmentManager FragmentManager = getSupportFragmentManager();
                        FragmentTransaction FragmentTransaction = FragmentManager.beginTransaction();
                        FragmentTransaction.replace(R.id.content_frame, lstBack05, "Type");
                        FragmentTransaction.commit();
                    }

                }
            }

        }
    }
}
