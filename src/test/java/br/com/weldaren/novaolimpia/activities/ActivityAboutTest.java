/*
 * Tests ActivityAbout's list under Robolectric. It has six rows: row 4 opens the store page
 * through a market URI, row 5 opens the more-apps link from resources, and row 3 starts nothing.
 * When activities are checked and only a browser resolves the web store URL, row 4 opens that URL
 * instead.
 */
package br.com.weldaren.novaolimpia.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import br.com.weldaren.novaolimpia.R;

@RunWith(RobolectricTestRunner.class)
public class ActivityAboutTest {

    /**
     * The store page's web URL; the fallback test registers a browser for this exact URL only.
     */
    private static final String WEB = "http://play.google.com/store/apps/details?id=br.com.weldaren.novaolimpia";

    @Test
    public void listsItemsAndOpensStoreAndMoreApps() {
        ActivityAbout activity = Robolectric.setupActivity(ActivityAbout.class);
        // Idling the main looper lets the RecyclerView lay out and bind its rows before they are
        // looked up.
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView list = activity.findViewById(R.id.recycler_about);
        ShadowActivity shadow = shadowOf(activity);
        assertEquals(6, list.getAdapter().getItemCount());
        assertEquals(activity.getString(R.string.drawer_rate), text(list, 4, R.id.title));
        assertEquals(activity.getString(R.string.about_more_text), text(list, 5, R.id.sub_title));

        row(list, 4).performClick();
        assertEquals("market://details?id=br.com.weldaren.novaolimpia", shadow.getNextStartedActivity().getDataString());
        row(list, 5).performClick();
        assertEquals(activity.getString(R.string.play_more_apps), shadow.getNextStartedActivity().getDataString());
        row(list, 3).performClick();
        // getNextStartedActivity returns null when nothing was started, so row 3 opens no screen.
        assertNull(shadow.getNextStartedActivity());
    }

    @Test
    public void storeFallsBackToWebWhenNoStoreApp() {
        ActivityAbout activity = Robolectric.setupActivity(ActivityAbout.class);
        shadowOf(Looper.getMainLooper()).idle();
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new ActivityInfo();
        browser.activityInfo.packageName = "browser";
        browser.activityInfo.name = "Browser";
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(
                new Intent(Intent.ACTION_VIEW, Uri.parse(WEB)), browser);
        // With activity checking on, starting an intent that nothing resolves throws, so the
        // market URI fails and only the browser-resolved web URL can start.
        shadowOf(activity.getApplication()).checkActivities(true);

        row(activity.findViewById(R.id.recycler_about), 4).performClick();
        assertEquals(WEB, shadowOf(activity).getNextStartedActivity().getDataString());
    }

    private static android.view.View row(RecyclerView list, int position) {
        // A row that is not laid out has no view holder; scrolling to it and idling binds it
        // first.
        list.scrollToPosition(position);
        shadowOf(Looper.getMainLooper()).idle();
        // Clicks go to the row's lyt_parent view, which is where the test expects the click
        // handling.
        return list.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.lyt_parent);
    }

    private static String text(RecyclerView list, int position, int id) {
        return ((TextView) row(list, position).findViewById(id)).getText().toString();
    }
}
