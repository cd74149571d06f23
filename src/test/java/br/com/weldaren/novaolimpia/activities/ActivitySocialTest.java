/*
 * Tests ActivitySocial under Robolectric: the action bar title, a TabLayout of two titled tabs
 * over a ViewPager, the fragment shown for each tab, and that the home (up) item finishes the
 * activity.
 */
package br.com.weldaren.novaolimpia.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.common.base.core.fragments.FirstSocialTabFragment;
import app.social.SocialFragment;
import br.com.weldaren.novaolimpia.R;

@RunWith(RobolectricTestRunner.class)
public class ActivitySocialTest {

    @Test
    public void showsBothTabsWithTheirFragmentsAndUpFinishes() {
        ActivitySocial activity = Robolectric.setupActivity(ActivitySocial.class);
        // Idling lets the pager attach its first page's fragment before it is looked up.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(activity.getString(R.string.drawer_social), activity.getSupportActionBar().getTitle());

        TabLayout tabs = activity.findViewById(R.id.tabs);
        ViewPager pager = activity.findViewById(R.id.viewpager);
        assertEquals(2, tabs.getTabCount());
        assertEquals(activity.getString(R.string.social_tab1), tabs.getTabAt(0).getText());
        assertEquals(activity.getString(R.string.social_tab2), tabs.getTabAt(1).getText());
        assertTrue(shownFragment(activity, pager) instanceof FirstSocialTabFragment);

        tabs.getTabAt(1).select();
        // The tab selection moves the pager, and idling runs the fragment work that shows the
        // second page.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(shownFragment(activity, pager) instanceof SocialFragment);

        shadowOf(activity).clickMenuItem(android.R.id.home);
        assertTrue(activity.isFinishing());
    }

    /** The pager's current page: FragmentPagerAdapter tags each page and shows only the primary one's menu. */
    private static Fragment shownFragment(ActivitySocial activity, ViewPager pager) {
        Fragment f = activity.getSupportFragmentManager()
                .findFragmentByTag("android:switcher:" + R.id.viewpager + ":" + pager.getCurrentItem());
        // Null unless the fragment exists, is the primary page (menu visible) and has created its
        // view.
        return f != null && f.isMenuVisible() && f.getView() != null ? f : null;
    }
}
