/*
 * Drives the business-guide screens through the navigation host, using rows written straight into
 * the database. The first test checks which categories the grid shows and in what order, waits for
 * the portal stub's extra category to be stored, then taps grid cells and list rows to reach each
 * category's client list, its search and the client detail. The second opens the complete phone
 * list from the toolbar menu. It checks which kinds of entry appear, how each kind's row hides its
 * logo and phones, and that only a "gc" entry opens the detail.
 */
package br.com.weldaren.novaolimpia.activities.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.json.JSONObject;
import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.adapter.CategoryAdapter;
import br.com.weldaren.novaolimpia.R;

public class GuideTest extends NavTestBase {

    /**
     * Reads the name of every row the adapter holds now, building each row afresh, so after a
     * search it returns only the rows that pass the filter.
     */
    private List<String> names(ListView list) {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++)
            names.add(((TextView) row(list, i).findViewById(R.id.txtNomeComercioC)).getText().toString());
        return names;
    }

    /**
     * Sends a tap through the grid as a finger would: a down and an up at one point, 2 pixels
     * inside the cell's top-left corner and 10 ms apart. The position must be laid out, or
     * findViewByPosition returns null and this throws.
     */
    private void tap(RecyclerView grid, int position) {
        View child = grid.getLayoutManager().findViewByPosition(position);
        float x = child.getLeft() + 2, y = child.getTop() + 2;
        long t = SystemClock.uptimeMillis();
        grid.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        grid.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_UP, x, y, 0));
    }

    @Test
    public void gridListsCategoryClientsWithSearchAndOpensTheDetail() throws Exception {
        insert("tb_guiacategoria", "gCatID", 2, "gCatTitulo", "Mercados", "gCatTituloOrdem", "2", "gCatStatus", "A");
        insert("tb_guiacategoria", "gCatID", 1, "gCatTitulo", "Bares", "gCatTituloOrdem", "1", "gCatStatus", "A");
        insert("tb_guiacategoria", "gCatID", 3, "gCatTitulo", "Antigos", "gCatTituloOrdem", "0", "gCatStatus", "I");
        client(10, "gc", "1", "Bar do Zé");
        // The category field may hold several IDs joined by commas, so this client is expected
        // under both category 1 and category 2.
        client(11, "gc", "1,2", "Padaria Sol");
        client(12, "gc", "2", "Mercado Bom");
        // Client 13 is inactive and client 14 is of kind "ag", so neither is expected in the Bares
        // list although both name category 1.
        client(13, "gc", "1", "Bar Fechado", "guiaStatus", "I");
        client(14, "ag", "1", "Barco Evento");
        // The stub offers one more active category that is not stored locally; the grid's refresh
        // is expected to write it into tb_guiacategoria.
        portal.categories.add(new JSONObject().put("gCatID", "9").put("gCatCodigo", "c9").put("gCatCidade", "novaolimpia")
                .put("gCatTitulo", "Novos").put("gCatTituloOrdem", "9").put("gCatImagemNome", "").put("gCatImagem", "")
                .put("gCatStatus", "A").put("gCatAlteracao", "2024-01-01 10:00:00"));

        RecyclerView grid = open(R.id.nav_guia_comercial).getView().findViewById(R.id.recyclerView);
        idle();
        CategoryAdapter adapter = (CategoryAdapter) grid.getAdapter();
        assertEquals(2, adapter.getItemCount());
        assertEquals("Bares", ((TextView) grid.getLayoutManager().findViewByPosition(0).findViewById(R.id.nameTextView)).getText().toString());
        // the grid refreshes the local categories from the portal
        waitFor(() -> "Novos".equals(query("SELECT gCatTitulo FROM tb_guiacategoria WHERE gCatID = 9")));
        assertEquals("Novos", query("SELECT gCatTitulo FROM tb_guiacategoria WHERE gCatID = 9"));

        // Cell 1 is Mercados, category 2, with clients 11 and 12. The list order is not asserted,
        // so the names are sorted before comparing.
        tap(grid, 1);
        assertEquals(R.id.listaClientesCategoriaGuiaComercialFragment, destination());
        ListView list = current().getView().findViewById(R.id.listViewComercio);
        assertEquals(Arrays.asList("Mercado Bom", "Padaria Sol"), sorted(names(list)));

        tap(grid, 0);
        current();
        list = current().getView().findViewById(R.id.listViewComercio);
        assertEquals(Arrays.asList("Bar do Zé", "Padaria Sol"), sorted(names(list)));
        // Matching ignores case: "BAR D" keeps Bar do Zé and drops Padaria Sol.
        search("BAR D");
        assertEquals(Arrays.asList("Bar do Zé"), names(list));
        search("");
        assertEquals(2, list.getAdapter().getCount());
        search("sol");
        tapRow(list, 0);
        assertEquals(R.id.clienteVerDetalhesFragment, destination());
        assertEquals("Padaria Sol", ((TextView) current().getView().findViewById(R.id.txtNomeComercio)).getText().toString());
    }

    /**
     * Sorts in place by natural string order, which is what a null comparator means, and returns
     * the same list.
     */
    private static List<String> sorted(List<String> l) {
        l.sort(null);
        return l;
    }

    @Test
    public void fullListShowsEveryKindWithItsRowRulesAndOnlyGcOpensTheDetail() throws Exception {
        client(20, "gc", "1", "Armazém", "guiaTelefone1", "(12) 3456-7890", "guiaTelefone2", "(12) 2222-3333");
        client(21, "ag", "1", "Baile", "guiaTelefone2", "(12) 2222-3333");
        client(22, "tu", "", "Correio", "guiaTelefone1", "(12) 1111-2222", "guiaTelefone3", "(12) 4444-5555");
        // Client 23 is inactive and should be missing from the full list, which otherwise mixes
        // gc, ag and tu entries.
        client(23, "tu", "", "Desativado", "guiaStatus", "I");

        open(R.id.nav_guia_comercial);
        clickMenu(R.id.btnListaTelefonicaCompleta);
        assertEquals(R.id.guiaComercialListaCompletaFragment, destination());
        ListView list = current().getView().findViewById(R.id.listViewComercioCompeto);
        assertEquals(Arrays.asList("Armazém", "Baile", "Correio"), names(list));

        View gc = row(list, 0), ag = row(list, 1), tu = row(list, 2);
        assertEquals(View.VISIBLE, gc.findViewById(R.id.imgLogoC).getVisibility());
        assertNotNull(((android.widget.ImageView) gc.findViewById(R.id.imgLogoC)).getDrawable());
        // An "ag" row hides the logo, and it hides the second phone even though guiaTelefone2 is
        // set.
        assertEquals(View.GONE, ag.findViewById(R.id.imgLogoC).getVisibility());
        assertEquals(View.GONE, ag.findViewById(R.id.txtFone2).getVisibility());
        // tu: each of txtFone2..4 shows the phone of the same number and hides when that one is empty
        assertEquals(View.GONE, tu.findViewById(R.id.txtFone2).getVisibility());
        assertEquals(View.VISIBLE, tu.findViewById(R.id.txtFone3).getVisibility());
        assertEquals("(12) 4444-5555", ((TextView) tu.findViewById(R.id.txtFone3)).getText().toString());
        assertEquals(View.GONE, tu.findViewById(R.id.txtFone4).getVisibility());

        // An upper-case "R" matches the r in Armazém and Correio but not Baile.
        search("R");
        assertEquals(Arrays.asList("Armazém", "Correio"), names(list));
        // Row 1 is now Correio, a "tu" entry, so the destination stays the same; row 0 is Armazém,
        // of kind gc, which opens the detail.
        tapRow(list, 1);
        assertEquals(R.id.guiaComercialListaCompletaFragment, destination());
        tapRow(list, 0);
        assertEquals(R.id.clienteVerDetalhesFragment, destination());
    }
}
