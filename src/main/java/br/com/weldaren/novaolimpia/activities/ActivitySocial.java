/*
 * Shows a screen with two swipeable tabs. onCreate sets up the toolbar with an up arrow, attaches
 * SocialPagerAdapter to the ViewPager, and then links the TabLayout to that pager, so each tab
 * label comes from the adapter's getPageTitle. Tab 0 hosts FirstSocialTabFragment and tab 1 hosts
 * SocialFragment. The up arrow behaves like the back key.
 */
package br.com.weldaren.novaolimpia.activities;

import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.viewpager.widget.ViewPager;

import br.com.weldaren.novaolimpia.R;

import com.google.android.material.tabs.TabLayout;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import app.common.base.core.fragments.FirstSocialTabFragment;
import app.social.SocialFragment;

public class ActivitySocial extends AppCompatActivity {
    /**
     * These are static, so the view references outlive this instance and are replaced on each
     * onCreate.
     */
    public static TabLayout tabLayout;
    public static ViewPager viewPager;
    /**
     * Page count reported by the adapter. It must match the cases in getItem(int) and
     * getPageTitle(int), which return null past position 1.
     */
    public static int pageCount = 2;

    private void disableBannerAd() {
        // No Banner Ad in this Activity

        Log.d("Log", "Admob Banner is Disabled");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.tab_layout);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        // getSupportActionBar returns null when no action bar exists, so the up arrow and title
        // are set only when one does.
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setTitle(R.string.drawer_social);
        }

        disableBannerAd();

        tabLayout =  findViewById(R.id.tabs);

        viewPager =  findViewById(R.id.viewpager);
        viewPager.setAdapter(new SocialPagerAdapter(getSupportFragmentManager()));

        // The linking is posted to the tab bar's queue, so it runs later on the main thread, once
        // onCreate has returned and the adapter is already attached to the pager.
        tabLayout.post(new Runnable() {

            @Override
            public void run() {
                tabLayout.setupWithViewPager(viewPager);
            }
        });

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.main, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        switch (item.getItemId()) {
            // The toolbar's up arrow is handled as a back press, which leaves this screen; any
            // other item goes to the default handling.
            case android.R.id.home:
                onBackPressed();
                break;
            default:
                return super.onOptionsItemSelected(item);
        }
        return true;
    }

    /**
     * Pages are built lazily: FragmentPagerAdapter calls getItem only for a position whose
     * fragment it does not already hold in the fragment manager.
     */
    class SocialPagerAdapter extends FragmentPagerAdapter
    {

        public SocialPagerAdapter(FragmentManager fm){
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            Fragment fragment = null;
            switch (position) {
                case 0:
                    fragment = new FirstSocialTabFragment();
                    break;
                case 1:
                    fragment = new SocialFragment();
                    break;
            }
            return fragment;
        }

        @Override
        public int getCount() {
            return pageCount;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // setupWithViewPager reads these labels to name the tabs; any other position gets null
            // and so no label.
            switch (position) {
                case 0:
                    return getResources().getString(R.string.social_tab1);
                case 1:
                    return getResources().getString(R.string.social_tab2);
            }
            return null;
        }
    }

}
