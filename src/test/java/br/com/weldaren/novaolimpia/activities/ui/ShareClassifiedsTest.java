/*
 * Checks that the share screen's button starts a plain-text ACTION_SEND whose text holds the app's
 * store link, and that the classifieds screen inflates its text view. The open method builds the
 * host once, so both screens run in one activity.
 */
package br.com.weldaren.novaolimpia.activities.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import org.junit.Test;

import br.com.weldaren.novaolimpia.R;

public class ShareClassifiedsTest extends NavTestBase {

    @Test
    public void shareSendsTheStoreLinkAndClassifiedsOpen() {
        open(R.id.nav_app_compartilhar).getView().findViewById(R.id.appCompartilhar).performClick();
        Intent send = started().get(0);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("text/plain", send.getType());
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).contains("https://play.google.com/store/apps/details?id=br.com.weldaren.novaolimpia"));

        assertNotNull(open(R.id.nav_classificados).getView().findViewById(R.id.classificadosTexto));
    }
}
