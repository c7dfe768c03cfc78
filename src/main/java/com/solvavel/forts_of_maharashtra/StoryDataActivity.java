/*
 * Pages through the stories of one category, or through the powade, in a ViewPager with a cube
 * transition and a banner ad. The calling screen passes the category and the starting page in the
 * Intent. The category picks both the database query and the page layout given to the adapter. A
 * page-change listener keeps the toolbar title, the arrow buttons and the "n/total" counter in
 * step with the pager. onClick moves the pager one page at a time from the shared currentPage.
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
import com.solvavel.forts_of_maharashtra.adapter.StoryViewPagerAdapter;
import com.solvavel.forts_of_maharashtra.database.DatabaseAccess;

import java.util.ArrayList;

public class StoryDataActivity extends AppCompatActivity implements View.OnClickListener {

    ViewPager viewPager;
    DatabaseAccess databaseAccess;
    TextView page_count;
    Button btn_left,btn_right;
    private Toolbar toolbar;
    private TextView toolbar_title;
    StoryViewPagerAdapter viewPagerAdapter;
    ArrayList<Fort> storylist;
    /**
     * position is the starting page from the Intent, and currentPage is the page shown, which both
     * the listener and the arrows set.
     */
    int position,currentPage;
    String category;
    private AdView mAdView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_story_data);
        mAdView = (AdView) findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);
        storylist=new ArrayList<Fort>();
        toolbar = (Toolbar)findViewById(R.id.toolbar);
        toolbar_title = (TextView)toolbar.findViewById(R.id.toolbar_title);
        btn_left=(Button)findViewById(R.id.btn_left);
        btn_right=(Button)findViewById(R.id.btn_right);
        viewPager=(ViewPager)findViewById(R.id.story_viewPager);
        page_count=(TextView)findViewById(R.id.page_cnt);
        // The category must not be null, because the equals call below would throw a
        // NullPointerException.
        category=getIntent().getStringExtra("category");
        // Falls back to the first page when the extra is missing.
        position=getIntent().getIntExtra("position",0);
        btn_right.setOnClickListener(this);
        btn_left.setOnClickListener(this);

        databaseAccess = DatabaseAccess.getInstance(this);
        databaseAccess.open();
        // Only the exact string "powade" selects the powade query and layout, and any other value
        // is treated as a story category.
        if(category.equals("powade")){
            storylist=databaseAccess.getPowade();
            viewPagerAdapter=new StoryViewPagerAdapter(this,storylist,R.layout.powade_view_pager_item);
        }
        else{
            storylist=databaseAccess.getShivajiStories(category);
            viewPagerAdapter=new StoryViewPagerAdapter(this,storylist,R.layout.story_view_pager_item);
        }
        databaseAccess.close();

        viewPager.setAdapter(viewPagerAdapter);
        viewPager.setCurrentItem(position);
        viewPager.setPageTransformer(true, new CubeOutTransformer());
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // This runs many times during a swipe, and position is the leftmost visible page,
                // so the title and counter follow that page until the scroll settles.
                currentPage=position;
                toolbar_title.setText(storylist.get(position).getFort_name());
                if (currentPage>0){
                    btn_left.setVisibility(View.VISIBLE);
                }
                if (currentPage==0){
                    btn_left.setVisibility(View.INVISIBLE);
                }
                // With a single page, count - 1 is 0, so both arrows end up hidden.
                if(currentPage==viewPagerAdapter.getCount()-1){
                    btn_right.setVisibility(View.INVISIBLE);
                }
                if(currentPage<viewPagerAdapter.getCount()-1){
                    btn_right.setVisibility(View.VISIBLE);
                }
                // Ints are added left to right before the string joins, so page 0 of 5 shows
                // "1/5", not "01/5".
                page_count.setText(currentPage+1+"/"+viewPagerAdapter.getCount());
            }

            @Override
            public void onPageSelected(int position) {
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }

    @Override
    public void onClick(View v) {
        // The arrows step currentPage by one and let the pager move. The next onPageScrolled call
        // resets currentPage from the pager. Each arrow is hidden at its end, which keeps
        // currentPage within 0..count-1.
        if(v.getId()==R.id.btn_left){
            currentPage--;
            if (currentPage==0){
                btn_left.setVisibility(View.GONE);
            }
            btn_right.setVisibility(View.VISIBLE);
            viewPager.setCurrentItem(currentPage);
        }
        else if(v.getId()==R.id.btn_right){
            currentPage++;
            // Example: with 5 pages, Right on page 3 makes currentPage 4, which hides the right
            // arrow.
            if(currentPage==viewPagerAdapter.getCount()-1){
                btn_right.setVisibility(View.GONE);
            }
            btn_left.setVisibility(View.VISIBLE);
            viewPager.setCurrentItem(currentPage);
        }
    }
}
