/*
 * Tests ActivitySplash under Robolectric against a PortalStub. On success the splash shows the
 * portal's logos, stores the config and version, runs the syncs, and opens TelaPrincipalActivity
 * no sooner than five seconds after it starts. A stored config row is rewritten only when its
 * confAlteracao differs. Without the URL setting it connects to its own address. When the portal
 * fails, the stored logos show and the main screen opens at once, only once. StartApp supplies
 * fill, config, png, count and waitFor.
 */
package br.com.weldaren.novaolimpia.activities;

import static br.com.weldaren.novaolimpia.activities.StartApp.count;
import static br.com.weldaren.novaolimpia.activities.StartApp.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.preference.PreferenceManager;
import android.widget.ImageView;
import android.widget.TextView;

import app.api.SyncService;
import app.db.DatabaseHelper;

import br.com.weldaren.novaolimpia.R;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ProxySelector;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.Base64;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import portal.PortalStub;

@RunWith(RobolectricTestRunner.class)
public class ActivitySplashTest {
    private PortalStub portal;
    private SharedPreferences prefs;
    private SQLiteDatabase db;

    @Before
    public void setUp() throws Exception {
        portal = new PortalStub();
        prefs = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
        // Every test starts with the setting pointing at a fresh portal; one test removes it to
        // check the built-in address.
        prefs.edit().putString(SyncService.API_URL_KEY, portal.url()).commit();
        db = new DatabaseHelper(RuntimeEnvironment.getApplication()).getWritableDatabase();
    }

    @After
    public void tearDown() {
        portal.close();
    }

    /** Waits for the next screen the splash opens: the main screen. */
    private static void next(Activity splash) throws InterruptedException {
        // A one-element array lets the lambda keep the intent it polled, because
        // getNextStartedActivity hands each intent out only once.
        Intent[] opened = new Intent[1];
        // 8000 ms covers the splash's five-second timer with room to spare.
        waitFor(() -> (opened[0] = shadowOf(splash).getNextStartedActivity()) != null, 8000);
        assertEquals(TelaPrincipalActivity.class.getName(), opened[0].getComponent().getClassName());
    }

    private static int logoWidth(Activity splash, int id) {
        return ((ImageView) splash.findViewById(id)).getDrawable().getIntrinsicWidth();
    }

    private String title(int confID) {
        return DatabaseUtils.stringForQuery(db, "SELECT confTitulo FROM tb_configApp WHERE confID = " + confID, null);
    }

    @Test
    public void splashStoresTheConfigStartsTheSyncsAndOpensTheMainScreenAfterFiveSeconds() throws Exception {
        // StartApp.fill serves the config, logos and lists whose effects are asserted below.
        StartApp.fill(portal);
        long start = System.currentTimeMillis();
        Activity splash = Robolectric.buildActivity(ActivitySplash.class).setup().get();
        next(splash);
        // Timed from before setup, so opening the main screen earlier than 5000 ms fails.
        assertTrue(System.currentTimeMillis() - start >= 5000);
        waitFor(splash::isFinishing, 2000); // finish() follows startActivity on the timer thread
        assertTrue(splash.isFinishing());
        assertEquals("Iniciando APP", ((TextView) splash.findViewById(R.id.textView4)).getText().toString());
        assertEquals(40, logoWidth(splash, R.id.imgLogoApp));
        assertEquals(20, logoWidth(splash, R.id.logoDesenv));
        assertEquals("Nova Olímpia", title(1));
        assertEquals("1.0", prefs.getString("versaoApp", null));
        // initLocalData's syncs, news included
        assertEquals(3, count("tb_guiacategoria"));
        assertEquals(3, count("tb_clientesGuiaComercial"));
        assertEquals(2, count("tb_Noticias"));
    }

    @Test
    public void storedConfigIsRewrittenOnlyWhenItsChangeDateDiffers() throws Exception {
        // Two stored rows share the old change date; the portal resends row 1 with a newer date
        // and row 2 with the same date, both titled "new".
        for (int id = 1; id <= 2; id++) {
            ContentValues row = new ContentValues();
            row.put("confID", id);
            row.put("confTitulo", "old");
            row.put("confAlteracao", "2024-01-01");
            db.insert("tb_configApp", null, row);
            portal.config.add(StartApp.config("1." + id).put("confID", String.valueOf(id)).put("confTitulo", "new")
                    .put("confAlteracao", id == 1 ? "2024-05-01" : "2024-01-01"));
        }
        Activity splash = Robolectric.buildActivity(ActivitySplash.class).setup().get();
        // Row 1 is rewritten only after the pull answers, hence the wait.
        waitFor(() -> "new".equals(title(1)), 5000);
        assertEquals("new", title(1));
        // Row 2 keeps "old" because its change date matches, even though the title sent differs.
        assertEquals("old", title(2));
        assertEquals("1.2", prefs.getString("versaoApp", null)); // the last entry's version
        // Consumes the main-screen start, so the test also checks that the splash moves on.
        next(splash);
    }

    @Test
    public void withTheSettingUnsetTheSplashAsksItsOwnAddress() throws Exception {
        prefs.edit().remove(SyncService.API_URL_KEY).commit();
        List<String> asked = new CopyOnWriteArrayList<>();
        ProxySelector system = ProxySelector.getDefault();
        // A loopback server on a free port (port 0 lets the system choose) acts as the proxy for
        // every request.
        try (ServerSocket proxy = new ServerSocket(0, 50, InetAddress.getLoopbackAddress())) {
            new Thread(() -> { // records each CONNECT line, then closes: every request fails
                try {
                    while (true) try (Socket s = proxy.accept()) {
                        asked.add(new BufferedReader(new InputStreamReader(s.getInputStream())).readLine());
                    }
                } catch (IOException closed) { }
            }).start();
            // Connections that use the default ProxySelector now go through the proxy, and their
            // CONNECT line names the host asked for.
            ProxySelector.setDefault(ProxySelector.of((InetSocketAddress) proxy.getLocalSocketAddress()));
            next(Robolectric.buildActivity(ActivitySplash.class).setup().get()); // by the error path
        } finally {
            // Restores the system selector even if the splash fails, so later tests connect
            // directly.
            ProxySelector.setDefault(system);
        }
        // The recorded lines are the failure message, so a mismatch shows every address that was
        // asked.
        assertTrue(asked.toString(), asked.contains("CONNECT api.events-portal.example:443 HTTP/1.1"));
    }

    @Test
    public void whenThePortalFailsTheStoredLogosShowAndTheMainScreenOpensAtOnce() throws Exception {
        ContentValues row = new ContentValues();
        row.put("confID", 1);
        row.put("confCidade", "novaolimpia");
        // Stored logos 40 and 20 px wide, the widths checked right after setup.
        row.put("confLogoIniciaBlob", Base64.getDecoder().decode(StartApp.png(40, 30, 0x1565C0)));
        row.put("confLogoDesenvBlob", Base64.getDecoder().decode(StartApp.png(20, 10, 0xFF8F00)));
        db.insert("tb_configApp", null, row);
        // Every portal request fails, so the splash takes its error path.
        portal.failing = true;
        Activity splash = Robolectric.buildActivity(ActivitySplash.class).setup().get();
        // Checked straight after setup: the stored blobs show without waiting for any portal
        // answer.
        assertEquals(40, logoWidth(splash, R.id.imgLogoApp));
        assertEquals(20, logoWidth(splash, R.id.logoDesenv));
        next(splash); // by the error path
        Thread.sleep(5500); // and not once more by the 5 s timer
        // After the wait, idling runs any pending timer callback; null below means the main screen
        // was not started a second time.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertNull(shadowOf(splash).getNextStartedActivity());
    }
}
