/*
 * Tests SyncService under Robolectric against a PortalStub whose url() is stored in the
 * SyncService.API_URL_KEY preference before each test. Each test seeds the portal's lists or the
 * local tables, starts pulls or reports, then waits with waitFor until the expected rows appear,
 * because answers arrive later on the main looper. The pull tests cover insertion, updates driven
 * by the alteration date, and deletion of rows stored with status D. The report tests cover the
 * form fields each post carries and that local counters are cleared only when a post succeeds. The
 * rows, waitFor and sorted helpers are public static, and DaoTest imports them.
 */
package app.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.preference.PreferenceManager;

import org.robolectric.RuntimeEnvironment;

import app.db.DatabaseHelper;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import br.com.weldaren.novaolimpia.activities.StartApp;

import portal.PortalStub;

@RunWith(RobolectricTestRunner.class)
public class SyncServiceTest {
    /**
     * Alteration dates: an item the portal resends with DAY2 counts as changed on the second pull,
     * and one with DAY1 as unchanged.
     */
    static final String DAY1 = "2024-01-01 10:00:00", DAY2 = "2024-02-02 11:00:00";
    private PortalStub portal;
    private Context context;
    private SQLiteDatabase db;

    @Before
    public void setUp() throws Exception {
        // A fresh PortalStub per test, closed in tearDown, so served lists and recorded posts
        // never carry over between tests.
        portal = new PortalStub();
        context = RuntimeEnvironment.getApplication();
        // commit() writes synchronously, so a SyncService built later in the test already reads
        // the portal URL.
        PreferenceManager.getDefaultSharedPreferences(context).edit().putString(SyncService.API_URL_KEY, portal.url()).commit();
        // The handle the tests use to seed tables directly and to read results through rows().
        db = new DatabaseHelper(context).getWritableDatabase();
    }

    @After
    public void tearDown() {
        portal.close();
    }

    /** The rows of a query, one "a|b|c" string per row, joined by ", ". */
    public static String rows(SQLiteDatabase db, String sql) {
        StringBuilder out = new StringBuilder();
        // Try-with-resources closes the cursor even when a query or read throws.
        try (Cursor c = db.rawQuery(sql, null)) {
            while (c.moveToNext()) {
                // Puts a separator before every row but the first, e.g. two rows of two columns
                // give "1|Bares, 2|Lojas".
                out.append(out.length() > 0 ? ", " : "");
                for (int i = 0; i < c.getColumnCount(); i++) {
                    out.append(i > 0 ? "|" : "").append(c.getString(i));
                }
            }
        }
        // Empty when the query yields no rows, which the waitFor conditions test with length() >
        // 0.
        return out.toString();
    }

    /** Runs the main looper until done holds (Volley answers there), for at most five seconds. */
    public static void waitFor(BooleanSupplier done) throws InterruptedException {
        // StartApp.waitFor does the looping; the assertion then fails with "timed out" if the
        // condition still does not hold after 5000 ms.
        StartApp.waitFor(done, 5000);
        assertTrue("timed out", done.getAsBoolean());
    }

    /**
     * Builds one category shaped like the portal's JSON, with ids and order sent as strings and
     * gCatTituloOrdem equal to the id.
     */
    private static JSONObject category(int id, String title, String status, String altered) throws Exception {
        return new JSONObject().put("gCatID", "" + id).put("gCatCodigo", "c" + id).put("gCatCidade", "novaolimpia")
                .put("gCatTitulo", title).put("gCatTituloOrdem", "" + id).put("gCatImagemNome", "c.png").put("gCatImagem", "")
                .put("gCatStatus", status).put("gCatAlteracao", altered);
    }

    /**
     * Builds a guide client with every field the pull may read present: the listed guia fields and
     * five phone slots set empty, then the fields the tests vary.
     */
    static JSONObject client(int id, String name, String status, String altered) throws Exception {
        JSONObject o = new JSONObject();
        // Split on single spaces, and each name gets the "guia" prefix, e.g. "Codigo" becomes
        // "guiaCodigo".
        for (String f : ("Codigo IDCategoria Endereco Numero Complento Bairro CidadeC Uf Email0 Email1 Email2 Email3 Email4"
                + " Site Face Twitter Telegram Instagram YouTube Image1Blog Image2Blog Image3Blog Txt Link").split(" ")) {
            o.put("guia" + f, "");
        }
        // i runs from 0 to 4 inclusive: five phone slots with three keys each.
        for (int i = 0; i <= 4; i++) {
            o.put("guiaTelefone" + i, "").put("guiaTelefone" + i + "Opcao1", "").put("guiaTelefone" + i + "Opcao2", "");
        }
        // put returns the same object, so the chain ends by returning the filled client;
        // guiaVisualizacao is sent as a number, not a string.
        return o.put("guiaID", "" + id).put("guiaCidade", "novaolimpia").put("guiaLocal", "gc").put("guiaNomeComercio", name)
                .put("guiaStatus", status).put("guiaAlteracao", altered).put("guiaDataCadastro", DAY1)
                .put("guiaBannerInicio", "S").put("guiaVisualizacao", 0);
    }

    /**
     * Every news item is sent with status A; deletion in these tests depends only on the status
     * stored on the device.
     */
    private static JSONObject news(int id, String title, String altered) throws Exception {
        return new JSONObject().put("notID", "" + id).put("notTitulo", title).put("notSubTitulo", "s").put("notImgBlob", "")
                .put("notTxt", "t").put("notDataCadastro", DAY1).put("notDataAlteracao", altered).put("notViewsApp", 0)
                .put("notStatus", "A").put("notAlterado", altered).put("notCidade", "novaolimpia").put("notCategoria", "c")
                .put("notSubCategoria", "tag").put("notLink", "");
    }

    /**
     * confID is always "1", so a second pull must update the single stored row rather than add
     * another.
     */
    private static JSONObject config(String version, String altered) throws Exception {
        return new JSONObject().put("confID", "1").put("confTitulo", "Nova Olímpia").put("confLogoDesenvBlob", "")
                .put("confLogoIniciaBlob", "").put("confAlteracao", altered).put("confCidade", "novaolimpia")
                .put("confVersao", version);
    }

    /**
     * Client 2 comes with status D. The first test also stores it locally with D and expects only
     * client 1 to remain after the pull.
     */
    private void serve() throws Exception {
        portal.categories.add(category(1, "Bares", "A", DAY1));
        portal.categories.add(category(2, "Lojas", "A", DAY1));
        portal.config.add(config("1.0", DAY1));
        portal.clients.add(client(1, "Padaria", "A", DAY1));
        portal.clients.add(client(2, "Fechada", "D", DAY1));
        portal.news.add(news(1, "Feira", DAY1));
        portal.news.add(news(2, "Festa", DAY1));
    }

    /** The pulls as the main screen and the splash start them: one SyncService, all four syncs. */
    private void syncAll() {
        // A single SyncService started for all four pulls; their results land later, which is why
        // every syncAll is followed by waitFor.
        SyncService sync = new SyncService(context);
        sync.runConfigSync();
        sync.runCategorySync();
        sync.runGuideSync();
        sync.runNewsSync();
    }

    private String categories() {
        return rows(db, "SELECT gCatID, gCatTitulo FROM tb_guiacategoria ORDER BY gCatID");
    }

    private String clients() {
        return rows(db, "SELECT guiaID, guiaNomeComercio, guiaStatus FROM tb_clientesGuiaComercial ORDER BY guiaID");
    }

    private String newsRows() {
        return rows(db, "SELECT notID, notTitulo FROM tb_Noticias ORDER BY notID");
    }

    private String configRows() {
        return rows(db, "SELECT confID, confCidade, confVersao FROM tb_configApp");
    }

    @Test
    public void syncPullsEveryListIntoTheLocalTables() throws Exception {
        serve();
        // Stores client 2 with status D beforehand, so the pull finds a stored D row to remove.
        db.execSQL("INSERT INTO tb_clientesGuiaComercial (guiaID, guiaNomeComercio, guiaStatus, guiaAlteracao) VALUES (2, 'Fechada', 'D', ?)",
                new Object[]{DAY1});

        syncAll();
        // The clients condition waits for a row starting "1|" rather than any row, because the
        // pre-stored row 2 makes the table non-empty before the pull answers.
        waitFor(() -> categories().length() > 0 && configRows().length() > 0 && clients().startsWith("1|") && newsRows().length() > 0);

        assertEquals("1|Bares, 2|Lojas", categories());
        assertEquals("1|novaolimpia|1.0", configRows());
        // The pulled confVersao is also copied into the versaoApp preference.
        assertEquals("1.0", PreferenceManager.getDefaultSharedPreferences(context).getString("versaoApp", null));
        assertEquals("1|Padaria|A", clients());
        assertEquals("1|Feira, 2|Festa", newsRows());
    }

    @Test
    public void secondSyncUpdatesChangedRowsOnlyAndDeletesStoredStatusD() throws Exception {
        serve();
        syncAll();
        // The first pull fills all four tables before the portal's lists are changed.
        waitFor(() -> categories().length() > 0 && configRows().length() > 0 && clients().length() > 0 && newsRows().length() > 0);
        // The stand-in renames every item but changes the alteration date of the first only.
        portal.categories.set(0, category(1, "Bares e Cafés", "A", DAY2));
        // Renamed but still dated DAY1: the expected result keeps "Lojas", so a rename without a
        // new alteration date is not applied.
        portal.categories.set(1, category(2, "Lojas novas", "A", DAY1));
        portal.config.set(0, config("2.0", DAY2));
        portal.clients.set(0, client(1, "Padaria Sol", "A", DAY2));
        portal.news.set(0, news(1, "Feira livre", DAY2));
        portal.news.set(1, news(2, "Festa junina", DAY1));
        // Rows the device already holds with status D go, whatever the portal sends.
        db.execSQL("UPDATE tb_Noticias SET notStatus = 'D' WHERE notID = 2");
        db.execSQL("UPDATE tb_clientesGuiaComercial SET guiaStatus = 'D' WHERE guiaID = 1");
        // A client id the device has never held, which the second pull must insert.
        portal.clients.add(client(3, "Mercado", "A", DAY1));
        // Views the device has not sent yet outlast the portal's change of the news item.
        db.execSQL("UPDATE tb_Noticias SET notViewsApp = 3 WHERE notID = 1");

        syncAll();
        waitFor(() -> categories().contains("Cafés") && configRows().endsWith("2.0") && clients().contains("Mercado")
                && newsRows().contains("livre"));

        // Only category 1 takes its new title. Client 1 and news 2 are gone because they were
        // stored with status D, which leaves "3|Mercado|A" and "1|Feira livre".
        assertEquals("1|Bares e Cafés, 2|Lojas", categories());
        assertEquals("1|novaolimpia|2.0", configRows());
        assertEquals("3|Mercado|A", clients());
        assertEquals("1|Feira livre", newsRows());
        // The local count of 3 survives the update of news 1, although the portal sends
        // notViewsApp 0.
        assertEquals("3", rows(db, "SELECT notViewsApp FROM tb_Noticias WHERE notID = 1"));
    }

    @Test
    public void reportsPostTheirParametersAndClearTheCountersOnlyOnSuccess() throws Exception {
        // One row in each table the four reports read or clear: client 7 with counters 5 and 3,
        // one impression, one view, one access, and news 9 with 4 views.
        db.execSQL("INSERT INTO tb_clientesGuiaComercial (guiaID, guiaNomeComercio, guiaImpressao, guiaVisualizacao) VALUES (7, 'Padaria', 5, 3)");
        db.execSQL("INSERT INTO tb_ImpressoesAgendaData (iCidade, iIDCliente, iNomeComercio, iData) VALUES ('novaolimpia', 7, 'Padaria', ?)", new Object[]{DAY1});
        db.execSQL("INSERT INTO tb_VisualizacaoAgendaData (vdCidade, vdIDCliente, vdNomeComercio, vdData) VALUES ('novaolimpia', '7', 'Padaria', ?)", new Object[]{DAY1});
        db.execSQL("INSERT INTO tb_contadoracesso (cCidade, cTipoAcesso, cDataAcesso, cIP) VALUES ('novaolimpia', 'app', ?, '0.0.0.0')", new Object[]{DAY1});
        db.execSQL("INSERT INTO tb_Noticias (notID, notTitulo, notViewsApp) VALUES (9, 'Feira', 4)");
        // One result row of six values: guiaImpressao|guiaVisualizacao, the three row counts, then
        // notViewsApp; before any report it reads "5|3|1|1|1|4".
        String counters = "SELECT (SELECT guiaImpressao || '|' || guiaVisualizacao FROM tb_clientesGuiaComercial),"
                + " (SELECT COUNT(*) FROM tb_ImpressoesAgendaData), (SELECT COUNT(*) FROM tb_VisualizacaoAgendaData),"
                + " (SELECT COUNT(*) FROM tb_contadoracesso), (SELECT notViewsApp FROM tb_Noticias)";

        // With failing set, the portal fails each post; the wait counts four failures, one per
        // report.
        portal.failing = true;
        report();
        waitFor(() -> portal.failed.get() == 4);
        // Ten more idle rounds, 20 ms apart, give late callbacks time to run, so an unchanged row
        // below shows that failures cleared nothing.
        for (int i = 0; i < 10; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertEquals("5|3|1|1|1|4", rows(db, counters));

        // The same four reports again, now answered with success; every counter and row must drop
        // to zero.
        portal.failing = false;
        report();
        waitFor(() -> rows(db, counters).equals("0|0|0|0|0|0"));

        // impressoes=6 is the value passed to reportPrint, not the stored 5, and the post carries
        // exactly these eight fields.
        assertEquals("{codigo=7, impressoes=6, cidadeApp=novaolimpia, idCliente=7, nomeComercio=Padaria, dataDb=" + DAY1
                + ", localAcess=app, acao=insertRegistros}", sorted(post("postContadorImpressoesClientesGuiaComercial").form,
                "codigo impressoes cidadeApp idCliente nomeComercio dataDb localAcess acao"));
        // The query string's acao differs from the acao form field sent in the same post.
        assertEquals("upImpressao", post("postContadorImpressoesClientesGuiaComercial").query.get("acao"));
        assertEquals("{id=7, totalApp=3, idCliente=7, nomeComercio=Padaria, dataDB=" + DAY1 + ", localAcess=app}",
                sorted(post("postContadorAppGuiaComercial").form, "id totalApp idCliente nomeComercio dataDB localAcess"));
        assertEquals("{ids=1, cidadeApp=novaolimpia, tipoAcesso=app, dataDb=" + DAY1 + ", ip=0.0.0.0}",
                sorted(post("PgPostContadorAcessoAPP").form, "ids cidadeApp tipoAcesso dataDb ip"));
        // For news, ids carries the news id 9 and acessos the "4" passed to reportNewsView, not
        // its first argument.
        assertEquals("{ids=9, cidadeApp=novaolimpia, acessos=4}", sorted(post("postContadorNoticiasAPP").form, "ids cidadeApp acessos"));
    }

    @Test
    public void oneServiceReportingSeveralRowsSendsAndClearsEachOfThem() throws Exception {
        // Two access rows with different dates and IPs, and two news rows whose views add up to 9
        // before reporting.
        db.execSQL("INSERT INTO tb_contadoracesso (cCidade, cTipoAcesso, cDataAcesso, cIP) VALUES"
                + " ('novaolimpia', 'app', ?, '0.0.0.1'), ('novaolimpia', 'app', ?, '0.0.0.2')", new Object[]{DAY1, DAY2});
        db.execSQL("INSERT INTO tb_Noticias (notID, notTitulo, notViewsApp) VALUES (8, 'Feira', 4), (9, 'Festa', 5)");

        // One SyncService sends all four posts; the test checks that none is dropped and that each
        // row is cleared.
        SyncService sync = new SyncService(context);
        sync.reportAccess(1, "novaolimpia", "app", DAY1, "0.0.0.1");
        sync.reportAccess(2, "novaolimpia", "app", DAY2, "0.0.0.2");
        sync.reportNewsView(1, 8, "4");
        sync.reportNewsView(2, 9, "5");
        // Done once four posts have arrived and both the access count and the sum of views are 0.
        waitFor(() -> portal.posts.size() == 4 && rows(db, "SELECT (SELECT COUNT(*) FROM tb_contadoracesso),"
                + " (SELECT SUM(notViewsApp) FROM tb_Noticias)").equals("0|0"));

        List<String> sent = new ArrayList<>();
        for (PortalStub.Post p : portal.posts) {
            // Access posts carry dataDb and news posts carry acessos instead, e.g. "8 4" for news
            // 8 with 4 views.
            sent.add(p.form.get("ids") + " " + p.form.getOrDefault("dataDb", p.form.get("acessos")));
        }
        // Sorting makes the check independent of the order in which the posts arrive.
        Collections.sort(sent);
        assertEquals("[1 " + DAY1 + ", 2 " + DAY2 + ", 8 4, 9 5]", sent.toString());
    }

    /** The four reports as the main screen, the detail and the news screens send them: one SyncService each. */
    private void report() {
        new SyncService(context).reportPrint("7", 6, "novaolimpia", 7, "Padaria", DAY1);
        new SyncService(context).reportAppAccess(7, 1, "3", "Padaria", DAY1);
        new SyncService(context).reportAccess(1, "novaolimpia", "app", DAY1, "0.0.0.0");
        new SyncService(context).reportNewsView(1, 9, "4");
    }

    private PortalStub.Post post(String action) {
        // Exactly one post per action is expected; a repeat or a missing post fails here before
        // the form is checked.
        assertEquals(1, portal.posts(action).size());
        return portal.posts(action).get(0);
    }

    /** The form in the given key order, so that a missing or extra parameter shows. */
    public static String sorted(Map<String, String> form, String keys) {
        StringBuilder out = new StringBuilder("{");
        for (String k : keys.split(" ")) {
            // out.length() > 1 skips the separator right after the opening brace; a key absent
            // from the form prints as "=null".
            out.append(out.length() > 1 ? ", " : "").append(k).append('=').append(form.get(k));
        }
        // When the form's size differs from the key count, the whole form is appended after "
        // extra:", so the failing assertion shows it.
        return out.append(form.size() == keys.split(" ").length ? "}" : "} extra: " + form).toString();
    }
}
