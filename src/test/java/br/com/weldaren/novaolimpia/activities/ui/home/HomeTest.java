/*
 * Starts the real main activity under Robolectric, with rows written straight into the database
 * and the portal URL pointed at a PortalStub. The first test checks that the logo comes from
 * tb_configApp and that a qualifying client's banner shows. Showing the banner counts an
 * impression both in tb_ImpressoesAgendaData and in the client row. A tap opens that client's
 * detail, and going back home reports the raised total to the portal. The second test checks the
 * fallbacks when there is no logo row and no qualifying banner.
 */
package br.com.weldaren.novaolimpia.activities.ui.home;

import static br.com.weldaren.novaolimpia.activities.StartApp.count;
import static br.com.weldaren.novaolimpia.activities.StartApp.png;
import static br.com.weldaren.novaolimpia.activities.StartApp.waitFor;
import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentValues;
import android.content.SharedPreferences;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import androidx.navigation.NavController;
import androidx.navigation.Navigation;
import androidx.recyclerview.widget.RecyclerView;

import app.api.SyncService;
import app.db.DatabaseHelper;

import br.com.weldaren.novaolimpia.R;
import br.com.weldaren.novaolimpia.activities.TelaPrincipalActivity;

import java.util.Base64;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import portal.PortalStub;

@RunWith(RobolectricTestRunner.class)
public class HomeTest {
    private PortalStub portal;
    private SharedPreferences prefs;
    private SQLiteDatabase db;

    @Before
    public void setUp() throws Exception {
        portal = new PortalStub();
        prefs = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
        prefs.edit().putString(SyncService.API_URL_KEY, portal.url()).commit();
        db = new DatabaseHelper(RuntimeEnvironment.getApplication()).getWritableDatabase();
    }

    @After
    public void tearDown() {
        portal.close();
    }

    /**
     * The two images have widths 60 and 30, so the assertions can tell which one a view shows.
     * Every client starts at 41 impressions.
     */
    private void client(int id, String status, String homeBanner, String local) throws Exception {
        ContentValues c = new ContentValues();
        c.put("guiaID", id);
        c.put("guiaNomeComercio", "Padaria " + id);
        c.put("guiaStatus", status);
        c.put("guiaBannerInicio", homeBanner);
        c.put("guiaLocal", local);
        c.put("guiaImage1Blog", Base64.getDecoder().decode(png(60, 20, 0x2E7D32)));
        c.put("guiaImage2Blog", Base64.getDecoder().decode(png(30, 20, 0xC62828)));
        c.put("guiaImpressao", 41);
        db.insert("tb_clientesGuiaComercial", null, c);
    }

    private static ImageView logo(Activity main) {
        return main.findViewById(R.id.imageView2);
    }

    private static RecyclerView banners(Activity main) {
        return main.findViewById(R.id.slideBannerFragment); // the <fragment> tag gives its id to the list
    }

    @Test
    public void homeShowsTheCityLogoAndABannerWhoseTapOpensTheClientDetail() throws Exception {
        ContentValues config = new ContentValues();
        config.put("confID", 1);
        config.put("confCidade", "novaolimpia");
        config.put("confLogoIniciaBlob", Base64.getDecoder().decode(png(40, 30, 0x1565C0)));
        db.insert("tb_configApp", null, config);
        client(10, "A", "S", "gc");

        portal.failing = true; // the print report fails first, so the local counts stay to be seen
        TelaPrincipalActivity main = Robolectric.buildActivity(TelaPrincipalActivity.class).setup().get();
        // The width 40 is that of the tb_configApp image, not of either client image.
        assertEquals(40, logo(main).getDrawable().getIntrinsicWidth());
        RecyclerView banners = banners(main);
        assertEquals(1, banners.getAdapter().getItemCount());
        // The width 30 belongs to the second image, so the banner uses guiaImage2Blog.
        assertEquals(30, ((ImageView) banners.getChildAt(0)).getDrawable().getIntrinsicWidth()); // the banner image
        assertEquals(1, count("tb_ImpressoesAgendaData"));
        // 41 stored plus one for this showing gives 42.
        assertEquals(42, DatabaseUtils.longForQuery(db, "SELECT guiaImpressao FROM tb_clientesGuiaComercial", null));
        // Once the failed report is logged, the stub is switched back, so the report after the
        // return can succeed.
        waitFor(() -> ShadowLog.getLogsForTag("atualizaImpressao").stream().anyMatch(l -> l.msg.startsWith("VolleyError")), 5000);
        portal.failing = false;

        // a tap opens the client detail for the banner's client
        NavController nav = Navigation.findNavController(main, R.id.nav_host_fragment);
        View row = banners.getChildAt(0);
        // The tap lands at the row's centre. Idling afterwards lets the click handling and
        // navigation run.
        float x = row.getLeft() + row.getWidth() / 2f, y = row.getTop() + row.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        banners.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        banners.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
        shadowOf(getMainLooper()).idle();
        assertEquals(10, prefs.getInt("idComercio", 0));
        assertEquals("Padaria 10", prefs.getString("NomeComercio", null));
        assertEquals(R.id.clienteVerDetalhesFragment, nav.getCurrentDestination().getId());

        // back home: the banner shows again, counted again and reported
        main.onSupportNavigateUp();
        // Going up returns home, where the banner shows again; the wait covers the asynchronous
        // report.
        waitFor(() -> !portal.posts("postContadorImpressoesClientesGuiaComercial").isEmpty(), 5000);
        assertEquals(R.id.nav_home, nav.getCurrentDestination().getId());
        PortalStub.Post print = portal.posts("postContadorImpressoesClientesGuiaComercial").get(0);
        // The second showing raised 42 to 43, and the report sends that total together with the
        // client ID.
        assertEquals("43", print.form.get("impressoes"));
        assertEquals("10", print.form.get("idCliente"));
    }

    @Test
    public void withoutAStoredLogoOrAnActiveHomeBannerTheGreyIconShowsAndNoImpressionIsCounted() throws Exception {
        // Each client breaks one banner rule: 11 has banner flag N, 12 has status D and 13 is of
        // kind tu. None should show, and with no tb_configApp row the grey app icon stands as the
        // logo.
        client(11, "A", "N", "gc");
        client(12, "D", "S", "gc");
        client(13, "A", "S", "tu");

        Activity main = Robolectric.buildActivity(TelaPrincipalActivity.class).setup().get();
        // Comparing constant states checks that the drawable came from the same resource.
        assertEquals(main.getDrawable(R.drawable.app_icon_grey).getConstantState(), logo(main).getDrawable().getConstantState());
        assertEquals(0, banners(main).getAdapter().getItemCount());
        assertEquals(0, count("tb_ImpressoesAgendaData"));
    }
}
