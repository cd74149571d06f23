/*
 * Tests the guide, category, news and banner DAOs under Robolectric against the app's SQLite
 * tables. Each test inserts rows directly, calls a DAO, and compares the result as "id name"
 * strings or through rows(). The banner test also points SyncService at a PortalStub, because
 * loading a home banner stores an impression, raises guiaImpressao and posts the new count to the
 * portal.
 */
package app.dao;

import static app.api.SyncServiceTest.rows;
import static app.api.SyncServiceTest.sorted;
import static app.api.SyncServiceTest.waitFor;
import static org.junit.Assert.assertEquals;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.preference.PreferenceManager;

import org.robolectric.RuntimeEnvironment;

import app.api.SyncService;
import app.db.DatabaseHelper;
import app.model.Banner;
import app.model.Category;
import app.model.News;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import portal.PortalStub;

@RunWith(RobolectricTestRunner.class)
public class DaoTest {
    private Context context;
    private SQLiteDatabase db;

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        db = new DatabaseHelper(context).getWritableDatabase();
    }

    /**
     * Inserts one guide client with empty image blobs and returns its values, so a test can add
     * columns and update the same row.
     */
    private ContentValues client(int id, String name, String status, String local, String category) {
        ContentValues v = new ContentValues();
        v.put("guiaID", id);
        v.put("guiaNomeComercio", name);
        v.put("guiaStatus", status);
        v.put("guiaLocal", local);
        v.put("guiaIDCategoria", category);
        v.put("guiaImage1Blog", new byte[0]);
        v.put("guiaImage2Blog", new byte[0]);
        db.insert("tb_clientesGuiaComercial", null, v);
        return v;
    }

    /**
     * Joins one "id name" per banner; sort is used where the test does not pin the order the DAO
     * returns.
     */
    private static String names(List<Banner> list, boolean sort) {
        List<String> names = new ArrayList<>();
        for (Banner b : list) {
            names.add(b.getId() + " " + b.getName());
        }
        if (sort) {
            Collections.sort(names);
        }
        return String.join(", ", names);
    }

    @Test
    public void guideListsHoldActiveRowsOfTheirLocalInNameOrder() {
        // Rows span the local codes gc, ag, tu and xx, active A and inactive I, and categories 3,
        // 4 and 5.
        client(1, "Zeca Bar", "A", "gc", "3");
        client(2, "Casa Pão", "A", "gc", "3");
        client(3, "Ana Modas", "A", "gc", "4");
        client(4, "Bia Eventos", "A", "ag", "3");
        client(5, "Hotel Rio", "A", "tu", "3");
        client(6, "Camping", "A", "tu", "5");
        client(7, "Velho Bar", "I", "ag", "3");
        client(8, "Bar Fechado", "I", "gc", "3");
        client(9, "Pousada Fechada", "I", "tu", "5");
        client(10, "Fora", "A", "xx", "3");
        GuideDao dao = new GuideDao(context);

        assertEquals("3 Ana Modas, 4 Bia Eventos, 6 Camping, 2 Casa Pão, 5 Hotel Rio, 1 Zeca Bar", names(dao.listHighlighted(), false));
        // Category 3 has rows in gc, ag, tu and xx, but only the active gc clients 1 and 2 come
        // back.
        assertEquals("1 Zeca Bar, 2 Casa Pão", names(dao.searchByCategory("3"), true));
        // Only the active tu rows, in name order: Camping before Hotel Rio; Pousada Fechada is
        // inactive.
        assertEquals("6 Camping, 5 Hotel Rio", names(dao.listTourism(), false));
    }

    @Test
    public void incrementViewsAddsOneToAnActiveClientOnly() {
        client(1, "Padaria", "A", "gc", "3");
        client(2, "Fechada", "I", "gc", "3");
        // Both clients start at 7, so the active one must read 8 and the inactive one stay at 7.
        db.execSQL("UPDATE tb_clientesGuiaComercial SET guiaVisualizacao = 7");

        for (int id = 1; id <= 2; id++) {
            Banner banner = new Banner();
            banner.setId(id);
            new GuideDao(context).incrementViews(banner);
        }

        assertEquals("1|8, 2|7", rows(db, "SELECT guiaID, guiaVisualizacao FROM tb_clientesGuiaComercial ORDER BY guiaID"));
    }

    @Test
    public void categoriesAndNewsListActiveRowsInTheirOrder() {
        // gCatTituloOrdem puts Lojas ('1') before Bares ('2'); the inactive category 3 must not
        // appear.
        db.execSQL("INSERT INTO tb_guiacategoria (gCatID, gCatTitulo, gCatTituloOrdem, gCatStatus) VALUES"
                + " (1, 'Bares', '2', 'A'), (2, 'Lojas', '1', 'A'), (3, 'Velhas', '0', 'I')");
        // News come newest first by notDataCadastro: Festa before Feira, while Antiga, though
        // newest, is inactive.
        db.execSQL("INSERT INTO tb_Noticias (notID, notTitulo, notDataCadastro, notStatus) VALUES"
                + " (1, 'Feira', '2024-01-01 10:00:00', 'A'), (2, 'Festa', '2024-03-01 10:00:00', 'A'),"
                + " (3, 'Antiga', '2024-05-01 10:00:00', 'I')");

        List<String> got = new ArrayList<>();
        for (Category c : new CategoryDao(context).loadCategories()) {
            got.add(c.getId() + " " + c.getTitle());
        }
        for (News n : new NewsDao(context).listNews()) {
            got.add(n.getId() + " " + n.getTitle());
        }
        assertEquals("[2 Lojas, 1 Bares, 2 Festa, 1 Feira]", got.toString());
    }

    /**
     * Encodes a blank square of the given side as PNG bytes, so a decoded logo's width shows which
     * blob was used.
     */
    private static byte[] png(int size) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        return out.toByteArray();
    }

    @Test
    public void homeBannerImpressionIsStoredCountedAndReported() throws Exception {
        try (PortalStub portal = new PortalStub()) {
            PreferenceManager.getDefaultSharedPreferences(context).edit().putString(SyncService.API_URL_KEY, portal.url()).commit();
            // Client 1 becomes the only row that is active, local gc and flagged guiaBannerInicio
            // S: 2 has no flag, 3 is inactive, 4 is ag.
            ContentValues v = client(1, "Padaria", "A", "gc", "3");
            v.put("guiaBannerInicio", "S");
            v.put("guiaImpressao", 41);
            // Image 1 is 2 px wide and image 2 is 6 px, so the logo's width tells which one was
            // shown.
            v.put("guiaImage1Blog", png(2));
            v.put("guiaImage2Blog", png(6));
            db.update("tb_clientesGuiaComercial", v, "guiaID = 1", null);
            client(2, "Sem banner", "A", "gc", "3");
            client(3, "Inativo", "I", "gc", "3");
            client(4, "Agenda", "A", "ag", "3");
            db.execSQL("UPDATE tb_clientesGuiaComercial SET guiaBannerInicio = 'S' WHERE guiaID IN (3, 4)");

            List<Banner> shown = new BannerManager(context).loadRandomBanner();

            assertEquals("1 Padaria", names(shown, false));
            // Width 6: the banner shows guiaImage2Blog when that column holds an image.
            assertEquals(6, shown.get(0).getLogo().getWidth());
            assertEquals("novaolimpia|1|Padaria", rows(db, "SELECT iCidade, iIDCliente, iNomeComercio FROM tb_ImpressoesAgendaData"));
            // Loading the banner also counted it: 41 became 42, and one impression row was
            // written.
            assertEquals("42", rows(db, "SELECT guiaImpressao FROM tb_clientesGuiaComercial WHERE guiaID = 1"));
            // The impression's date is set when the impression is stored, so it is read back to
            // build the expected post.
            String date = rows(db, "SELECT iData FROM tb_ImpressoesAgendaData");
            // The report is sent asynchronously and carries the new total, 42.
            waitFor(() -> portal.posts("postContadorImpressoesClientesGuiaComercial").size() == 1);
            assertEquals("{codigo=1, impressoes=42, cidadeApp=novaolimpia, idCliente=1, nomeComercio=Padaria, dataDb=" + date
                    + ", localAcess=app, acao=insertRegistros}",
                    sorted(portal.posts("postContadorImpressoesClientesGuiaComercial").get(0).form,
                            "codigo impressoes cidadeApp idCliente nomeComercio dataDb localAcess acao"));

            // Without a banner image, empty or none stored at all, the client's logo shows.
            db.execSQL("UPDATE tb_clientesGuiaComercial SET guiaImage2Blog = X''");
            assertEquals(2, new BannerManager(context).loadRandomBanner().get(0).getLogo().getWidth());
            db.execSQL("UPDATE tb_clientesGuiaComercial SET guiaImage2Blog = NULL");
            assertEquals(2, new BannerManager(context).loadRandomBanner().get(0).getLogo().getWidth());
        }
    }
}
