/*
 * Drives MainActivity under Robolectric and checks several things: the fragment it opens with, the
 * ad banner and ads start-up, which activity or view intent each navigation drawer item starts,
 * how back works with an open drawer, and what a recreation keeps. Each test builds a fresh
 * activity. Started intents are read back in order from the activity shadow's queue. Drawer
 * closing is run to its end by settle, because the slide only moves forward when the drawer
 * computes its scroll.
 */
package br.com.weldaren.novaolimpia.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.Gravity;
import android.view.Menu;
import android.view.View;

import java.util.concurrent.TimeUnit;

import androidx.drawerlayout.widget.DrawerLayout;

import com.google.android.gms.ads.MobileAds;
import com.google.android.material.navigation.NavigationView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;

import app.common.base.core.fragments.CollapsingToolbarFragment;
import br.com.weldaren.novaolimpia.R;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void opensWithDefaultFragmentAdHiddenAndAdsStarted() {
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        // Idles the main looper so work posted during setup, such as fragment transactions, has
        // run before anything is asserted.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.getSupportFragmentManager().findFragmentByTag("collapsing_toolbar")
                instanceof CollapsingToolbarFragment);
        // The banner starts GONE.
        assertEquals(View.GONE, activity.findViewById(R.id.adView).getVisibility());
        // The activity itself is the context the ads library was initialized with.
        assertSame(activity, MobileAds.getInitializedContext());
    }

    @Test
    public void drawerItemsStartWhatTheyName() {
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        Menu menu = ((NavigationView) activity.findViewById(R.id.navigation_view)).getMenu();
        ShadowActivity shadow = shadowOf(activity);

        // The social item is hidden in the menu. Calling the listener directly still shows which
        // activity the handler maps it to.
        assertFalse(menu.findItem(R.id.drawer_social).isVisible());
        activity.onNavigationItemSelected(menu.findItem(R.id.drawer_social));
        // getNextStartedActivity removes the intent it returns, so each assertion consumes exactly
        // one started intent in click order.
        assertEquals(ActivitySocial.class.getName(), shadow.getNextStartedActivity().getComponent().getClassName());
        menu.performIdentifierAction(R.id.drawer_about, 0);
        assertEquals(ActivityAbout.class.getName(), shadow.getNextStartedActivity().getComponent().getClassName());
        menu.performIdentifierAction(R.id.drawer_privacy, 0);
        assertView(shadow.getNextStartedActivity(), activity.getString(R.string.privacy_policy_url));
        menu.performIdentifierAction(R.id.drawer_more, 0);
        assertView(shadow.getNextStartedActivity(), activity.getString(R.string.play_more_apps));
        menu.performIdentifierAction(R.id.drawer_rate, 0);
        // Rating opens the store details page for the app's own package id.
        assertView(shadow.getNextStartedActivity(), "market://details?id=br.com.weldaren.novaolimpia");

        DrawerLayout drawer = activity.findViewById(R.id.drawer_layout);
        // Opening without animation leaves the drawer fully open at once, so the later closed
        // check proves the home item closed it.
        drawer.openDrawer(Gravity.START, false);
        menu.performIdentifierAction(R.id.drawer_home, 0);
        settle(drawer);
        assertFalse(drawer.isDrawerOpen(Gravity.START));
        // Home starts nothing. After the five intents above were consumed, the queue is empty.
        assertNull(shadow.getNextStartedActivity());
    }

    @Test
    public void backClosesOpenDrawerFirst() {
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        DrawerLayout drawer = activity.findViewById(R.id.drawer_layout);
        drawer.openDrawer(Gravity.START, false);
        // With the drawer open, the first back press only closes the drawer and the activity stays
        // alive.
        activity.onBackPressed();
        settle(drawer);
        assertFalse(drawer.isDrawerOpen(Gravity.START));
        assertFalse(activity.isFinishing());
        // With the drawer now closed, the second back press finishes the activity.
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void recreationChecksSavedItemAndKeepsOneDefaultFragment() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        // Recreating runs the save and restore path and replaces the activity, so controller.get
        // is read only afterwards.
        controller.recreate();
        MainActivity activity = controller.get();
        Menu menu = ((NavigationView) activity.findViewById(R.id.navigation_view)).getMenu();
        // The saved selection comes back as the first menu item being checked.
        assertTrue(menu.getItem(0).isChecked());
        // Exactly one fragment means the restored fragment was not joined by a second default one
        // added on the new create.
        assertEquals(1, activity.getSupportFragmentManager().getFragments().size());
    }

    /** Runs the drawer's slide animation to its end, as the draw passes would. */
    private static void settle(DrawerLayout drawer) {
        // Twenty steps of 50 ms give one second of looper time. computeScroll is what moves the
        // drag helper a step, as a real draw pass would.
        for (int i = 0; i < 20; i++) {
            ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
            drawer.computeScroll();
        }
    }

    private static void assertView(Intent intent, String uri) {
        // Shared check for links: the intent must be a plain VIEW whose data string equals the
        // expected URI exactly.
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals(uri, intent.getDataString());
    }
}
