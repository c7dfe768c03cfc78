/*
 * Builds a two-tab screen for one category, linking a TabLayout and a ViewPager both ways, so a
 * swipe selects the matching tab and a tap on a tab turns the pager. The category name goes from
 * the intent into the public subCat field. The pager adapter receives this activity together with
 * the tab count.
 */
package com.solvavel.forts_of_maharashtra;

import android.os.Bundle;
import android.view.MenuItem;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.solvavel.forts_of_maharashtra.adapter.KattaPagerAdapterCategoryList;
import com.solvavel.forts_of_maharashtra.customtablayout.CustomTabLayout;

/**
 * Posts of one category (the "subcat" extra, a category name), newest first in one tab and by
 * share count in the other. The two tab fragments read subCat from this activity.
 */
public class KattaCategoryWiseListActivity extends AppCompatActivity {

    public String subCat;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Set first, as fragments restored by super.onCreate read it too.
        subCat = getIntent().getStringExtra("subcat");
        super.onCreate(savedInstanceState);
        setContentView(R.layout.katta_category_wise_list);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowTitleEnabled(false);
        }
        ((TextView) toolbar.findViewById(R.id.toolbar_text)).setText(subCat);

        CustomTabLayout tabLayout = findViewById(R.id.tab_layout);
        // The tab count, two here, is passed to the pager adapter below, so the tabs added here
        // and the adapter's pages go together.
        tabLayout.addTab(tabLayout.newTab().setText(R.string.katta_tab_by_time));
        tabLayout.addTab(tabLayout.newTab().setText(R.string.katta_tab_by_likes));

        ViewPager viewPager = findViewById(R.id.pager);
        viewPager.setAdapter(new KattaPagerAdapterCategoryList(getSupportFragmentManager(), tabLayout.getTabCount(), this));
        // These two listeners keep pager and tabs in step in both directions; without either one,
        // that side would fall behind the other.
        viewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout));
        tabLayout.addOnTabSelectedListener(new TabLayout.ViewPagerOnTabSelectedListener(viewPager));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's up arrow closes this screen and returns to whatever screen lies beneath
        // it.
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
