package app.api;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.database.Cursor;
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

import portal.PortalStub;

@RunWith(RobolectricTestRunner.class)
public class SyncServiceTest {
    private PortalStub portal;
    private Context context;

    @Before
    public void setUp() throws Exception {
        portal = new PortalStub();
        context = RuntimeEnvironment.getApplication();
        PreferenceManager.getDefaultSharedPreferences(context).edit().putString(SyncService.API_URL_KEY, portal.url()).commit();
    }

    @After
    public void tearDown() {
        portal.close();
    }

    private int count(String sql) {
        try (Cursor c = new DatabaseHelper(context).getReadableDatabase().rawQuery(sql, null)) {
            c.moveToFirst();
            return c.getInt(0);
        }
    }

    private void waitFor(java.util.function.BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 250 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    @Test
    public void categorySyncStoresTheServedCategories() throws Exception {
        portal.categories.add(new JSONObject().put("gCatID", "1").put("gCatCodigo", "c1").put("gCatCidade", "novaolimpia")
                .put("gCatTitulo", "Bares").put("gCatTituloOrdem", "1").put("gCatImagemNome", "b.png").put("gCatImagem", "")
                .put("gCatStatus", "A").put("gCatAlteracao", "2024-01-01 10:00:00"));
        new SyncService(context).runCategorySync();
        waitFor(() -> count("SELECT COUNT(*) FROM tb_guiacategoria") == 1);
        assertEquals(1, count("SELECT COUNT(*) FROM tb_guiacategoria"));
    }
}
