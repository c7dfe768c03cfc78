/*
 * Sets up the three-tab Katta home and registers a receiver for the category-pull broadcast before
 * starting that pull. The receiver is unregistered in onDestroy. When the service reports success,
 * every MarathiKattaFragmnent held by the fragment manager is detached and attached again, so its
 * view is built anew from the stored categories.
 */
package com.solvavel.forts_of_maharashtra;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.solvavel.forts_of_maharashtra.adapter.KattaPagerAdapter;
import com.solvavel.forts_of_maharashtra.customtablayout.CustomTabLayout;
import com.solvavel.forts_of_maharashtra.fragment.MarathiKattaFragmnent;
import com.solvavel.forts_of_maharashtra.service.CategoryPullIntentService;

/**
 * Katta home: the feed, the categories and the user's own profile as tabs. It has the categories
 * pulled into the local tables and shows the categories page again once they are stored.
 */
public class KattaHomeActivity extends AppCompatActivity {

    /**
     * A single field instance, so the same receiver object goes to registerReceiver and to
     * unregisterReceiver. Unregistering an object that was never registered throws.
     */
    private final BroadcastReceiver categoriesReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Only a PARAM_OUT_MSG of 1 triggers the refresh; a missing extra reads as 0 and the
            // broadcast is ignored.
            if (intent.getIntExtra(CategoryPullIntentService.PARAM_OUT_MSG, 0) == 1) {
                for (Fragment fragment : getSupportFragmentManager().getFragments()) {
                    if (fragment instanceof MarathiKattaFragmnent) {
                        // Detach then attach rebuilds the fragment's view and keeps the same
                        // fragment. commitNow runs each step at once, and the state-loss variant
                        // lets it run even after the activity has saved its state.
                        getSupportFragmentManager().beginTransaction().detach(fragment).commitNowAllowingStateLoss();
                        getSupportFragmentManager().beginTransaction().attach(fragment).commitNowAllowingStateLoss();
                    }
                }
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.katta_home_activity);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayShowTitleEnabled(false);
        }
        ((TextView) toolbar.findViewById(R.id.toolbar_text)).setText(R.string.katta_title);
        findViewById(R.id.bookmark_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(KattaHomeActivity.this, KattaBookMarkActivity.class));
            }
        });

        CustomTabLayout tabLayout = findViewById(R.id.tab_layout);
        tabLayout.addTab(tabLayout.newTab().setText(R.string.katta_tab_feed));
        tabLayout.addTab(tabLayout.newTab().setText(R.string.katta_tab_categories));
        tabLayout.addTab(tabLayout.newTab().setText(R.string.katta_tab_my_profile));

        ViewPager viewPager = findViewById(R.id.pager);
        viewPager.setAdapter(new KattaPagerAdapter(getSupportFragmentManager(), tabLayout.getTabCount(), this));
        viewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout));
        tabLayout.addOnTabSelectedListener(new TabLayout.ViewPagerOnTabSelectedListener(viewPager));

        // Only broadcasts with this action reach the receiver. CATEGORY_DEFAULT is added so that
        // an intent carrying that category still matches the filter.
        IntentFilter filter = new IntentFilter("com.solvavel.forts_of_maharashtra.intent.action.MESSAGE_PROCESSED");
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        // From API 33 a runtime receiver must state whether it is exported; not exported limits it
        // to broadcasts from this app itself.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(categoriesReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(categoriesReceiver, filter);
        }
        // The pull starts only after the receiver is registered, so a quick reply from the service
        // cannot arrive unheard.
        CategoryPullIntentService.startActionPullCategories(this, true);
    }

    @Override
    protected void onDestroy() {
        // Pairs with the registration in onCreate. Without it the receiver would stay registered
        // past the destroyed activity.
        unregisterReceiver(categoriesReceiver);
        super.onDestroy();
    }
}
