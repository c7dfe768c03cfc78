/*
 * Shows a swipeable pager with one page per Fort in the list passed by the launching Intent,
 * opening at the passed position. The scroll listener keeps the toolbar title and the left and
 * right arrows in step with the pager. Arrow taps move the pager one page and set the arrows
 * themselves, and both paths write currentPage. ViewPagerAdapter builds its pages from the same
 * list, so list indexes and page indexes agree.
 */
package com.solvavel.forts_of_maharashtra;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.viewpager.widget.ViewPager;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.solvavel.forts_of_maharashtra.adapter.ViewPagerAdapter;
import com.solvavel.forts_of_maharashtra.database.DatabaseAccess;
import com.solvavel.forts_of_maharashtra.sharedpreference.SharedPreferenceManager;

import java.util.ArrayList;

public class FortDataActivity extends AppCompatActivity implements View.OnClickListener {

    Button btn_left, btn_right;
    ViewPager viewPager;
    ViewPagerAdapter viewPagerAdapter;
    DatabaseAccess db;
    ArrayList<Fort> fortdta = new ArrayList<>();
    String district;
    /**
     * currentPage mirrors the pager's current index. Both the scroll listener and the arrow taps
     * write it.
     */
    int position, currentPage;
    private Toolbar toolbar;
    private TextView toolbar_title;
    private AdView mAdView;
    SharedPreferenceManager preferenceManager;
    String mode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fort_data);

        mAdView = (AdView) findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);

        db = DatabaseAccess.getInstance(this);

        preferenceManager = new SharedPreferenceManager(this);
        mode = preferenceManager.getString("mode");
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar_title = (TextView) toolbar.findViewById(R.id.toolbar_title);

        // Expects the extras "district_name", "position" (0 when absent) and a Bundle "BUNDLE"
        // whose "array_list" holds an ArrayList of Fort. The cast on that list is unchecked.
        district = getIntent().getStringExtra("district_name");
        position = getIntent().getIntExtra("position", 0);
        fortdta = (ArrayList<Fort>) getIntent().getBundleExtra("BUNDLE").getSerializable("array_list");

        btn_left = (Button) findViewById(R.id.btn_left);
        btn_right = (Button) findViewById(R.id.btn_right);
        viewPager = (ViewPager) findViewById(R.id.viewPager);

        btn_right.setOnClickListener(this);
        btn_left.setOnClickListener(this);

        viewPagerAdapter = new ViewPagerAdapter(FortDataActivity.this, fortdta);
        viewPager.setAdapter(viewPagerAdapter);
        // The start index has to lie between 0 and the list size minus 1 for the pager to show
        // that fort.
        viewPager.setCurrentItem(position);

        ViewPager.PageTransformer pageTransformer = new CubeOutTransformer();
        viewPager.setPageTransformer(true, pageTransformer);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int selectedPosition) {
            }

            @Override
            public void onPageScrolled(int scrolledPosition, float positionOffset, int positionOffsetPixels) {
                // scrolledPosition is the page at the left edge. While dragging back toward the
                // previous page, currentPage already holds that previous index.
                currentPage = scrolledPosition;
                toolbar_title.setText(fortdta.get(currentPage).getFort_name());

                // Example with 5 forts: index 0 hides left and shows right, index 4 shows left and
                // hides right, and index 2 shows both.
                if (currentPage > 0) {
                    btn_left.setVisibility(View.VISIBLE);
                }
                if (currentPage == 0) {
                    btn_left.setVisibility(View.INVISIBLE);
                }
                if (currentPage == viewPagerAdapter.getCount() - 1) {
                    btn_right.setVisibility(View.INVISIBLE);
                }
                if (currentPage < viewPagerAdapter.getCount() - 1) {
                    btn_right.setVisibility(View.VISIBLE);
                }

            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });

    }

    /**
     * Each tap moves one page. An arrow is hidden at its end, so currentPage stays within 0 to count
     * minus 1 as long as the arrows match the current page.
     */
    @Override
    public void onClick(View v) {
        // Example: with 5 pages at index 3, a right tap gives 4, which equals the count minus 1,
        // so the right arrow goes GONE and the left one is shown.
        if (v.getId() == R.id.btn_left) {
            currentPage = currentPage - 1;
            if (currentPage == 0) {
                btn_left.setVisibility(View.GONE);
            }
            btn_right.setVisibility(View.VISIBLE);
            // Moving the pager fires onPageScrolled, which updates the title and writes
            // currentPage again from the pager's position.
            viewPager.setCurrentItem(currentPage);

        } else if (v.getId() == R.id.btn_right) {
            currentPage = currentPage + 1;
            if (currentPage == viewPagerAdapter.getCount() - 1) {
                btn_right.setVisibility(View.GONE);
            }
            btn_left.setVisibility(View.VISIBLE);
            viewPager.setCurrentItem(currentPage);
        }
    }
}
