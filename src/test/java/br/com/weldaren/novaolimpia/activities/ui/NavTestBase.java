/*
 * Shared Robolectric fixture for the screen tests. Before each test it starts a PortalStub and
 * stores the stub's URL under SyncService.API_URL_KEY, ahead of any screen starting. The open
 * method builds NavHostTestActivity on first use and navigates. The other view helpers act on that
 * activity, so a test calls open first. Screens get their data only from rows written with
 * DatabaseHelper, and the stub is closed after each test.
 */
package br.com.weldaren.novaolimpia.activities.ui;

import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.ListView;

import androidx.appcompat.widget.SearchView;
import androidx.fragment.app.Fragment;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

import android.graphics.Bitmap;

import app.api.SyncService;
import app.db.DatabaseHelper;
import br.com.weldaren.novaolimpia.R;
import br.com.weldaren.novaolimpia.activities.StartApp;
import portal.PortalStub;

@RunWith(RobolectricTestRunner.class)
public abstract class NavTestBase {
    protected PortalStub portal;
    protected Context context;
    /**
     * Null until the first open call. The methods current, destination, search and clickMenu
     * dereference it.
     */
    protected NavHostTestActivity activity;

    @Before
    public void startHost() throws Exception {
        portal = new PortalStub();
        context = RuntimeEnvironment.getApplication();
        PreferenceManager.getDefaultSharedPreferences(context).edit().putString(SyncService.API_URL_KEY, portal.url()).commit();
    }

    @After
    public void stopPortal() {
        portal.close();
    }

    /** Starts the host and navigates to the destination; the fragment is created at once, before any reply is handled. */
    protected Fragment open(int destination) {
        // Built once per test. Idling after the build runs the start destination's queued work
        // before the navigation away from it.
        if (activity == null) {
            activity = Robolectric.buildActivity(NavHostTestActivity.class).setup().visible().get();
            idle();
        }
        activity.host.getNavController().navigate(destination);
        return current();
    }

    protected Fragment current() {
        // Navigation commits its fragment transaction without running it. Executing pending
        // transactions first makes the new fragment the primary one returned here.
        activity.host.getChildFragmentManager().executePendingTransactions();
        return activity.host.getChildFragmentManager().getPrimaryNavigationFragment();
    }

    protected int destination() {
        current();
        return activity.host.getNavController().getCurrentDestination().getId();
    }

    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected static void waitFor(BooleanSupplier done) throws InterruptedException {
        StartApp.waitFor(done, 5000);
    }

    protected void search(String text) {
        // Queued main-looper work runs first, so the toolbar menu holding btnBusca is in place.
        // Passing false to setQuery changes the text without submitting it.
        idle();
        ((SearchView) activity.toolbar.getMenu().findItem(R.id.btnBusca).getActionView()).setQuery(text, false);
    }

    protected void clickMenu(int id) {
        idle();
        shadowOf(activity).clickMenuItem(id);
    }

    protected static View row(ListView list, int position) {
        // A null convertView makes the adapter build a new row on each call, detached from the
        // list, so it can be read before the list is laid out.
        return list.getAdapter().getView(position, null, list);
    }

    protected static void tapRow(ListView list, int position) {
        list.performItemClick(row(list, position), position, position);
    }

    protected List<Intent> started() {
        List<Intent> intents = new ArrayList<>();
        // Draining the record also clears it, so a later call sees only newer intents. Adding each
        // one at the front reverses the order in which getNextStartedActivity returns them, which
        // gives the order PhonesTest expects: the first tap's call is at index 0.
        for (Intent i; (i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null; ) {
            intents.add(0, i);
        }
        return intents;
    }

    /** Inserts one row: column, value, column, value... */
    protected void insert(String table, Object... pairs) {
        ContentValues cv = new ContentValues();
        // Keys sit at even indexes with their values after them. A byte array goes in as a blob
        // and any other value as its String.valueOf text, so the int 2 is put as "2".
        for (int i = 0; i < pairs.length; i += 2) {
            Object v = pairs[i + 1];
            if (v instanceof byte[]) cv.put((String) pairs[i], (byte[]) v);
            else cv.put((String) pairs[i], String.valueOf(v));
        }
        new DatabaseHelper(context).getWritableDatabase().insert(table, null, cv);
    }

    /** A guide row: every text column "" unless given. */
    protected void client(int id, String local, String category, String name, Object... more) {
        List<Object> kv = new ArrayList<>(Arrays.asList("guiaID", id, "guiaLocal", local, "guiaIDCategoria", category,
                "guiaNomeComercio", name, "guiaStatus", "A", "guiaImage1Blog", png(), "guiaVisualizacao", 0));
        for (String c : new String[]{"guiaEndereco", "guiaNumero", "guiaComplento", "guiaBairro", "guiaCidadeC", "guiaUf",
                "guiaEmail0", "guiaEmail1", "guiaEmail2", "guiaEmail3", "guiaEmail4", "guiaSite", "guiaFace", "guiaTwitter",
                "guiaTelegram", "guiaInstagram", "guiaYouTube", "guiaTxt"}) kv.addAll(Arrays.asList(c, ""));
        // Five phones, numbered 0 to 4, each with two option columns, make 15 empty columns on top
        // of the 18 empty text columns.
        for (int i = 0; i <= 4; i++) kv.addAll(Arrays.asList("guiaTelefone" + i, "", "guiaTelefone" + i + "Opcao1", "", "guiaTelefone" + i + "Opcao2", ""));
        // Appended last, and ContentValues keeps the last put for a key. So client(13, ...,
        // "guiaStatus", "I") overrides the default "A" with I.
        kv.addAll(Arrays.asList(more));
        insert("tb_clientesGuiaComercial", kv.toArray());
    }

    protected String query(String sql) {
        try (Cursor c = new DatabaseHelper(context).getReadableDatabase().rawQuery(sql, null)) {
            // Gives the first column of the first row as a string, or null when no row matches.
            return c.moveToFirst() ? c.getString(0) : null;
        }
    }

    protected static byte[] png() {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // A 4 by 4 bitmap encoded as PNG gives rows an image that decodes. The quality value is
        // ignored for PNG.
        Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        return out.toByteArray();
    }
}
