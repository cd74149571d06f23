/*
 * Checks the news list, its search and the news detail against rows inserted straight into
 * tb_Noticias. The list should put the newest registration first, leave out inactive rows, show
 * dates as day/month/year and hide the alteration date when there is none. Opening a detail raises
 * the stored view count and posts it to the portal stub, and the detail's menu opens the web view.
 * A second test opens the detail for an ID that has no row.
 */
package br.com.weldaren.novaolimpia.activities.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.preference.PreferenceManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;

import java.util.Arrays;

import br.com.weldaren.novaolimpia.R;
import portal.PortalStub;

public class NewsTest extends NavTestBase {

    /**
     * Trimmed, so whitespace around a bound value does not affect the comparisons.
     */
    private static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString().trim();
    }

    @Test
    public void newsNewestFirstWithDatesThenDetailCountsTheViewAndMenuOpensTheWebView() throws Exception {
        insert("tb_Noticias", "notID", 1, "notTitulo", "Alerta de chuva", "notSubTitulo", "Frente fria", "notImgBlob", png(),
                "notTxt", "<p>Leve guarda-chuva</p>", "notDataCadastro", "2024-03-05 10:00:00", "notDataAlteracao", "0000-00-00 00:00:00",
                "notViewsApp", 3, "notStatus", "A", "notSubCategoria", "Clima");
        insert("tb_Noticias", "notID", 2, "notTitulo", "Festa da cidade", "notImgBlob", png(), "notDataCadastro", "2024-04-01 08:30:00",
                "notDataAlteracao", "2024-04-02 09:00:00", "notStatus", "A", "notSubCategoria", "Eventos");
        // News 3 has the latest registration but status I, so the list should still hold two rows.
        insert("tb_Noticias", "notID", 3, "notTitulo", "Antiga", "notImgBlob", png(), "notDataCadastro", "2024-05-01 08:30:00",
                "notDataAlteracao", "0000-00-00 00:00:00", "notStatus", "I", "notSubCategoria", "");

        ListView list = open(R.id.nav_noticias).getView().findViewById(R.id.listViewNoticias);
        View first = row(list, 0), second = row(list, 1);
        assertEquals(2, list.getAdapter().getCount());
        // Row 0 is news 2, the later registered of the two active rows. Its subcategory fills the
        // tag, and its dates are shown without the time.
        assertEquals(Arrays.asList("Festa da cidade", "01/04/2024", "02/04/2024", "Eventos"), Arrays.asList(text(first, R.id.txtTitulo),
                text(first, R.id.txtDataCadastro), text(first, R.id.txtDataAlteracao), text(first, R.id.txtTag)));
        assertNotNull(((ImageView) first.findViewById(R.id.imgNoticia)).getDrawable());
        assertEquals(View.VISIBLE, first.findViewById(R.id.txtDataAlterada).getVisibility());
        assertEquals(View.GONE, second.findViewById(R.id.txtDataAlteracao).getVisibility());
        assertEquals(View.GONE, second.findViewById(R.id.txtDataAlterada).getVisibility());

        search("CHUVA");
        assertEquals(1, list.getAdapter().getCount());
        tapRow(list, 0);
        View v = current().getView();
        assertEquals(R.id.noticiaVerFragment, destination());
        // Opening the detail raises the stored count from 3 to 4. The portal report is sent
        // asynchronously, hence the wait, and it carries the news ID and the new total.
        assertEquals("4", query("SELECT notViewsApp FROM tb_Noticias WHERE notID = 1"));
        waitFor(() -> !portal.posts("postContadorNoticiasAPP").isEmpty());
        PortalStub.Post post = portal.posts("postContadorNoticiasAPP").get(0);
        assertEquals(Arrays.asList("1", "4"), Arrays.asList(post.form.get("ids"), post.form.get("acessos")));
        // The body's HTML is rendered, so the paragraph markup is not part of the text.
        assertEquals(Arrays.asList("Alerta de chuva", "Frente fria", "Clima", "05/03/2024", "Leve guarda-chuva"), Arrays.asList(text(v, R.id.txtTitulo),
                text(v, R.id.txtSubTitulo), text(v, R.id.txtTag), text(v, R.id.txtDataCadastro), text(v, R.id.txtTexto)));
        assertNotNull(((ImageView) v.findViewById(R.id.imgImagemNoticia)).getDrawable());
        assertEquals(View.GONE, v.findViewById(R.id.txtTextoDataAlteracao).getVisibility());

        clickMenu(R.id.menuNoticiaWebView);
        assertEquals(R.id.noticiasVerMaisWebViewFragment, destination());
    }

    @Test
    public void detailWithNoMatchingNewsOpensWithEmptyDates() {
        // No news row exists at all, so the detail for ID 5 must show an empty registration date
        // and a hidden alteration line.
        PreferenceManager.getDefaultSharedPreferences(context).edit().putInt("idNoticia", 5).commit();
        View v = open(R.id.noticiaVerFragment).getView();
        assertEquals("", text(v, R.id.txtDataCadastro));
        assertEquals(View.GONE, v.findViewById(R.id.txtTextoDataAlteracao).getVisibility());
    }
}
