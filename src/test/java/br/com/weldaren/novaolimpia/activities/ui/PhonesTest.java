/*
 * Checks the useful-phones screen. It lists only "tu" entries, hides empty phone fields, dials a
 * number built from the formatted text and filters by search.
 */
package br.com.weldaren.novaolimpia.activities.ui;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import br.com.weldaren.novaolimpia.R;

public class PhonesTest extends NavTestBase {

    @Test
    public void usefulPhonesListTuEntriesFilterAndDialTheNormalisedNumber() {
        client(40, "tu", "", "Prefeitura", "guiaTelefone1", "(12) 3456-7890", "guiaTelefone2", "(044) 3523-1234", "guiaEndereco", "Rua B");
        client(41, "tu", "", "Hospital", "guiaTelefone1", "(12) 9999-0000", "guiaTelefone2", "(12) 192");
        client(42, "gc", "1", "Loja");
        ListView list = open(R.id.nav_telefones_uteis).getView().findViewById(R.id.listViewComercioCompeto);
        assertEquals(2, list.getAdapter().getCount());
        // Row 1 is Prefeitura although it was inserted first, so the list is not in insertion
        // order.
        View row = row(list, 1);
        assertEquals("Prefeitura", ((TextView) row.findViewById(R.id.txtNomeDepartamento)).getText().toString());
        assertEquals("Rua B", ((TextView) row.findViewById(R.id.txtEndereco)).getText().toString());
        assertEquals(View.GONE, row.findViewById(R.id.txtFone3).getVisibility());

        // Clears any intents left from earlier, so the later calls read only this test's dialling.
        started();
        row.findViewById(R.id.txtFone1).performClick();
        // A two-digit area code gets a leading 0 and the punctuation is dropped, so "(12)
        // 3456-7890" becomes 01234567890.
        assertEquals("Ligação fixo! 01234567890", ShadowToast.getTextOfLatestToast());
        // an area code of three or more keeps every digit as it is
        row.findViewById(R.id.txtFone2).performClick();
        List<Intent> calls = started();
        assertEquals(Intent.ACTION_CALL, calls.get(0).getAction());
        assertEquals("tel:01234567890", calls.get(0).getDataString());
        assertEquals("tel:04435231234", calls.get(1).getDataString());
        // a short number after a two-digit area code is dialled as well
        row(list, 0).findViewById(R.id.txtFone2).performClick();
        // "(12) 192" becomes 0, 12 and 192 run together: 012192.
        assertEquals("tel:012192", started().get(0).getDataString());

        search("HOSP");
        assertEquals(1, list.getAdapter().getCount());
        search("");
        assertEquals(2, list.getAdapter().getCount());
    }
}
