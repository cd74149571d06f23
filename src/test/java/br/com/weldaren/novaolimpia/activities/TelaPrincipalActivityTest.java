/*
 * Tests TelaPrincipalActivity against a fresh PortalStub per test, whose URL is stored in default
 * shared preferences before each test. The tests cover navigation destinations and toolbar titles
 * reached from drawer items, toolbar buttons and up navigation. They also cover the access row
 * counted on each start, the sync timer being cancelled on stop, and the update dialog driven by
 * the stored versaoApp. The last test runs the auto-sync timer task once and checks the rows
 * pulled and the forms posted to the stub. It uses StartApp's fill, waitFor and count.
 */
package br.com.weldaren.novaolimpia.activities;

import static br.com.weldaren.novaolimpia.activities.StartApp.count;
import static br.com.weldaren.novaolimpia.activities.StartApp.waitFor;
import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.preference.PreferenceManager;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.navigation.NavController;
import androidx.navigation.Navigation;

import app.api.SyncService;
import app.db.DatabaseHelper;
import app.social.SocialFragment;

import br.com.weldaren.novaolimpia.R;

import com.google.android.material.navigation.NavigationView;

import java.util.Arrays;
import java.util.TimerTask;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import portal.PortalStub;

@RunWith(RobolectricTestRunner.class)
public class TelaPrincipalActivityTest {
    private PortalStub portal;
    private SharedPreferences prefs;

    @Before
    public void setUp() throws Exception {
        portal = new PortalStub();
        prefs = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
        // commit keeps the write synchronous, so the URL is in place before any activity is built.
        prefs.edit().putString(SyncService.API_URL_KEY, portal.url()).commit();
    }

    @After
    public void tearDown() {
        portal.close();
    }

    /**
     * The destination and the toolbar title are checked together, so a destination change without
     * its title, or the reverse, fails.
     */
    private static void check(TelaPrincipalActivity main, NavController nav, int destination, int title) {
        assertEquals(destination, nav.getCurrentDestination().getId());
        assertEquals(main.getString(title), ((Toolbar) main.findViewById(R.id.toolbar)).getTitle().toString());
    }

    @Test
    public void mainScreenNavigatesFromDrawerAndToolbarAndCountsEachStart() throws Exception {
        ActivityController<TelaPrincipalActivity> controller = Robolectric.buildActivity(TelaPrincipalActivity.class).setup();
        TelaPrincipalActivity main = controller.get();
        NavController nav = Navigation.findNavController(main, R.id.nav_host_fragment);
        check(main, nav, R.id.nav_home, R.string.menu_home);
        // The social fragment sits in its own frame next to the navigation host.
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.testeFrame) instanceof SocialFragment);
        assertNull(ShadowDialog.getLatestDialog()); // no versaoApp stored yet
        // setup runs one start, which stores one access row.
        assertEquals(1, count("tb_contadoracesso"));

        NavigationView drawer = main.findViewById(R.id.nav_view);
        // Each pair is a drawer item id and its expected title. check compares the item id with
        // the current destination id, so each item id must also be its destination's id. The last
        // item returns home, leaving the next steps starting from home.
        int[][] items = {{R.id.nav_guia_comercial, R.string.menu_guia_comercial},
                {R.id.nav_telefones_uteis, R.string.menu_telefones_uteis}, {R.id.nav_classificados, R.string.menu_classificados},
                {R.id.nav_noticias, R.string.menu_noticias}, {R.id.nav_app_compartilhar, R.string.menu_app_compartilhar},
                {R.id.nav_home, R.string.menu_home}};
        for (int[] item : items) {
            drawer.getMenu().performIdentifierAction(item[0], 0);
            shadowOf(getMainLooper()).idle();
            check(main, nav, item[0], item[1]);
        }
        drawer.getMenu().performIdentifierAction(R.id.nav_politica_privacidade, 0); // opens the page, stays home
        shadowOf(getMainLooper()).idle();
        // The privacy item's VIEW intent is the only one started so far, so it is at the head of
        // the queue.
        Intent privacy = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, privacy.getAction());
        assertEquals(main.getString(R.string.privacy_policy_url), privacy.getDataString());
        check(main, nav, R.id.nav_home, R.string.menu_home);

        // Each triple is a toolbar menu item, the destination it opens and that destination's
        // title.
        int[][] buttons = {{R.id.btnPainelCliente, R.id.painelClienteFragment, R.string.painel_cliente},
                {R.id.btnPainelClassificados, R.id.painelClassificadosFragment, R.string.painel_classificados}};
        for (int[] button : buttons) {
            // clickMenuItem returns true only when the activity handled the item.
            assertTrue(shadowOf(main).clickMenuItem(button[0]));
            shadowOf(getMainLooper()).idle();
            check(main, nav, button[1], button[2]);
            // Up from each panel must report handled and land back on home.
            assertTrue(main.onSupportNavigateUp());
            shadowOf(getMainLooper()).idle();
            check(main, nav, R.id.nav_home, R.string.menu_home);
        }

        // The count of live Timer threads before the restart is the baseline for the timer check.
        long timers = timerThreads();
        // A second start, after pause and stop, stores a second access row.
        controller.pause().stop().start();
        assertEquals(2, count("tb_contadoracesso"));
        waitFor(() -> timerThreads() == timers, 2000); // stop cancelled the first start's sync timer
        assertEquals(timers, timerThreads());
    }

    private static long timerThreads() {
        // java.util.Timer names its threads "Timer-" plus a number by default. Counting the live
        // ones tracks how many timers are still running.
        return Thread.getAllStackTraces().keySet().stream().filter(t -> t.isAlive() && t.getName().startsWith("Timer-")).count();
    }

    @Test
    public void updateDialogShowsOnlyWhenTheStoredVersionDiffersAndOpensTheStore() {
        prefs.edit().putString("versaoApp", "1.0").commit(); // the installed versionName
        // A stored version equal to the installed one shows no dialog.
        Robolectric.buildActivity(TelaPrincipalActivity.class).setup();
        assertNull(ShadowDialog.getLatestDialog());

        // A differing stored version makes the next activity show the dialog.
        prefs.edit().putString("versaoApp", "1.1").commit();
        TelaPrincipalActivity main = Robolectric.buildActivity(TelaPrincipalActivity.class).setup().get();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        ((AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(getMainLooper()).idle();
        assertEquals("market://details?id=br.com.weldaren.novaolimpia", shadowOf(main).getNextStartedActivity().getDataString());
        assertTrue(main.isFinishing());
    }

    @Test
    public void autoSyncTaskPullsAndReportsAgainstThePortal() throws Exception {
        // Fills the stub so the sync has 3 categories, 3 clients and 1 config to pull.
        StartApp.fill(portal);
        TelaPrincipalActivity main = Robolectric.buildActivity(TelaPrincipalActivity.class).setup().get();
        // These rows seed the local counters the sync reports: client 10 with 2 views and 4
        // prints, one print row, one view row, and news 7 with 3 app views.
        SQLiteDatabase db = new DatabaseHelper(main).getWritableDatabase();
        db.execSQL("INSERT INTO tb_clientesGuiaComercial (guiaID, guiaStatus, guiaLocal, guiaVisualizacao) VALUES (10, 'A', 'gc', 2)");
        db.execSQL("UPDATE tb_clientesGuiaComercial SET guiaImpressao = 4 WHERE guiaID = 10");
        db.execSQL("INSERT INTO tb_ImpressoesAgendaData (iCidade, iIDCliente, iNomeComercio, iData) VALUES ('novaolimpia', 10, 'P', 'd1')");
        db.execSQL("INSERT INTO tb_VisualizacaoAgendaData (vdCidade, vdIDCliente, vdNomeComercio, vdData) VALUES ('novaolimpia', 10, 'P', 'd2')");
        db.execSQL("INSERT INTO tb_Noticias (notID, notViewsApp) VALUES (7, 3)");

        // the task scheduleAutoSync hands the timer (its first anonymous class), run once by hand
        TimerTask task = (TimerTask) Class.forName(TelaPrincipalActivity.class.getName() + "$1")
                .getDeclaredConstructor(TelaPrincipalActivity.class).newInstance(main);
        // run is called on the test thread. The requests it starts finish asynchronously, which is
        // why the results are polled.
        task.run();
        String[] reports = {"postContadorImpressoesClientesGuiaComercial", "postContadorAppGuiaComercial",
                "PgPostContadorAcessoAPP", "postContadorNoticiasAPP"};
        // Waits up to 8 s for the pulled row counts, 3, 3 and 1, and for a post to each of the
        // four report endpoints.
        waitFor(() -> count("tb_guiacategoria") == 3 && count("tb_clientesGuiaComercial") == 3 && count("tb_configApp") == 1
                && Arrays.stream(reports).allMatch(r -> !portal.posts(r).isEmpty()), 8000);
        assertEquals(3, count("tb_guiacategoria"));
        assertEquals(3, count("tb_clientesGuiaComercial"));
        assertEquals(1, count("tb_configApp"));
        // the print report names the client and its print count, and the client's counter is cleared
        assertEquals("10", portal.posts(reports[0]).get(0).form.get("idCliente"));
        assertEquals("10", portal.posts(reports[0]).get(0).form.get("codigo"));
        // "4" is the guiaImpressao set on client 10 above.
        assertEquals("4", portal.posts(reports[0]).get(0).form.get("impressoes"));
        // The print counter is reset only after the report's reply is handled, so it is polled
        // before it is asserted.
        waitFor(() -> DatabaseUtils.longForQuery(db, "SELECT guiaImpressao FROM tb_clientesGuiaComercial WHERE guiaID = 10", null) == 0, 3000);
        assertEquals(0, DatabaseUtils.longForQuery(db, "SELECT guiaImpressao FROM tb_clientesGuiaComercial WHERE guiaID = 10", null));
        // totalApp is the guiaVisualizacao of 2 from the seeded client row.
        assertEquals("2", portal.posts(reports[1]).get(0).form.get("totalApp"));
        assertEquals("novaolimpia", portal.posts(reports[2]).get(0).form.get("cidadeApp"));
        // acessos is the notViewsApp of 3 from news row 7.
        assertEquals("3", portal.posts(reports[3]).get(0).form.get("acessos"));
    }
}
