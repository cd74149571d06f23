/*
 * Tests the client detail screen, opened through NavTestBase's open after the client id is stored
 * as idComercio in default shared preferences. Each test seeds a client row, opens the screen and
 * checks several things: the view count and view log written at once, the view report posted to
 * the portal stub, how the address, phones and icons are shown, and the intent each contact
 * control starts. A client id with no row ends in an error toast and stores no visit.
 */
package br.com.weldaren.novaolimpia.activities.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.content.Intent;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.db.DatabaseHelper;
import br.com.weldaren.novaolimpia.R;
import portal.PortalStub;

public class ClientDetailTest extends NavTestBase {

    private View openClient(int id) {
        // commit writes before open, so the screen finds the id when it loads.
        PreferenceManager.getDefaultSharedPreferences(context).edit().putInt("idComercio", id).commit();
        return open(R.id.clienteVerDetalhesFragment).getView();
    }

    private static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    @Test
    public void detailShowsTheClientCountsTheViewReportsItAndStartsEachContact() throws Exception {
        // The client starts with guiaVisualizacao 4. Phone 0 is a "celular" with whatsapp and
        // skype options, phone 1 is "fixo", and phone 2 is "fixo" with whatsapp.
        client(30, "gc", "1", "Ótica Visão", "guiaVisualizacao", 4, "guiaEndereco", "Rua A", "guiaNumero", "10",
                "guiaComplento", "Sala 2", "guiaBairro", "Centro", "guiaCidadeC", "Cidade", "guiaUf", "PR",
                "guiaTelefone0", "(44) 99123-4567", "guiaTelefone0Opcao1", "celular", "guiaTelefone0Opcao2", "whatsapp,skipe",
                "guiaTelefone1", "(44) 3523-1234", "guiaTelefone1Opcao1", "fixo",
                "guiaTelefone2", "(44) 99988-7766", "guiaTelefone2Opcao1", "fixo", "guiaTelefone2Opcao2", "whatsapp",
                "guiaEmail0", "a@b.com", "guiaSite", "http://otica.example", "guiaFace", "https://www.facebook.com/otica",
                "guiaTwitter", "https://twitter.com/otica", "guiaTelegram", "otica", "guiaInstagram", "https://instagram.com/otica",
                "guiaYouTube", "https://youtube.com/watch?v=abc", "guiaTxt", "<b>Bem-vindo</b>");
        View v = openClient(30);
        // counted before any portal reply is handled
        assertEquals("5", query("SELECT guiaVisualizacao FROM tb_clientesGuiaComercial WHERE guiaID = 30"));
        assertEquals("1", query("SELECT COUNT(*) FROM tb_VisualizacaoAgendaData WHERE vdIDCliente = '30' AND vdNomeComercio = 'Ótica Visão'"));
        // The view report is posted asynchronously, unlike the local count.
        waitFor(() -> !portal.posts("postContadorAppGuiaComercial").isEmpty());
        PortalStub.Post post = portal.posts("postContadorAppGuiaComercial").get(0);
        // totalApp carries the incremented count of 5, not the seeded 4.
        assertEquals(Arrays.asList("30", "5", "Ótica Visão"), Arrays.asList(post.form.get("idCliente"), post.form.get("totalApp"), post.form.get("nomeComercio")));

        assertEquals("Ótica Visão", text(v, R.id.txtNomeComercio));
        assertNotNull(((ImageView) v.findViewById(R.id.logoTipoPrincipal)).getDrawable());
        // Built as a leading space, street, number, complement, then "Bairro:" with the district,
        // then city-UF.
        assertEquals(" Rua A, 10 Sala 2, Bairro: Centro Cidade-PR", text(v, R.id.txtEndereco));
        // Phone 0's "celular" option picks the celular icon, and phone 1's "fixo" picks the fixo
        // icon in the icoCelular0 slot.
        assertEquals(R.drawable.celular_45x45, shadowRes(v, R.id.icoTelefone0));
        assertEquals(R.drawable.fixo_45x45, shadowRes(v, R.id.icoCelular0));
        // Icon slots are not numbered by phone: the whatsapp and skype options of phone 0 appear
        // on icoAppWhats3 and icoSkype3.
        int[] visible = {R.id.icoAppWhats3, R.id.icoSkype3, R.id.txtFone2, R.id.txtCelular0, R.id.txtEmail, R.id.txtSite};
        int[] gone = {R.id.icoAppWhats2, R.id.icoAppWhats, R.id.icoSkype, R.id.txtCelular1, R.id.txtEmail2, R.id.icoEmail4};
        for (int id : visible) assertEquals(View.VISIBLE, v.findViewById(id).getVisibility());
        for (int id : gone) assertEquals(View.GONE, v.findViewById(id).getVisibility());
        // Only the path after the host is shown.
        assertEquals("/otica", text(v, R.id.txtFace));
        // The HTML text is shown with its tags removed.
        assertEquals("Bem-vindo", text(v, R.id.txtTexto));

        started();
        int[] contacts = {R.id.txtTelefone0, R.id.txtFone2, R.id.txtCelular0, R.id.icoAppWhats3, R.id.txtEmail, R.id.txtSite,
                R.id.txtFace, R.id.txtTwitter, R.id.txtTelegram, R.id.icoYouTube};
        for (int id : contacts) v.findViewById(id).performClick();
        List<String> uris = new ArrayList<>();
        for (Intent i : started()) {
            // Chooser intents are unwrapped to the intent they carry, so every entry is compared
            // by its real action and data.
            Intent target = Intent.ACTION_CHOOSER.equals(i.getAction()) ? i.getParcelableExtra(Intent.EXTRA_INTENT) : i;
            uris.add(target.getAction() + " " + target.getDataString());
        }
        // Order follows the click order in contacts. For example, phone 0's whatsapp target is
        // "4491234567", its 11 digits with the first 9 after the area code dropped. The social
        // links are rewritten: the page goes through facewebmodal, the profile through the mobile
        // host, the handle into a full link, and the watch URL's v value into a vnd.youtube URI.
        assertEquals(Arrays.asList(Intent.ACTION_CALL + " tel:44991234567", Intent.ACTION_CALL + " tel:4435231234",
                Intent.ACTION_CALL + " tel:44 999887766", Intent.ACTION_SENDTO + " smsto:4491234567",
                Intent.ACTION_SENDTO + " mailto:a@b.com", Intent.ACTION_VIEW + " http://otica.example",
                Intent.ACTION_VIEW + " fb://facewebmodal/f?href=https://www.facebook.com/otica",
                Intent.ACTION_VIEW + " https://mobile.twitter.com/otica", Intent.ACTION_VIEW + " http://telegram.me/otica",
                Intent.ACTION_VIEW + " vnd.youtube://abc"), uris);

        clickMenu(R.id.clienteCompartilhar);
        // Sharing only shows a notice toast.
        assertEquals("Breve esta opção estrá disponível!", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void clientWithNoLogoStillShowsItsFieldsAndEachSkypeIconLinkAndShortLandlineOpenTheirOwn() {
        client(32, "gc", "1", "Sem Logo", "guiaEndereco", "Rua B", "guiaYouTube", "https://youtu.be/abc",
                "guiaTelefone0", "(44) 99123-4567", "guiaTelefone0Opcao1", "celular", "guiaTelefone0Opcao2", "skipe",
                "guiaTelefone1", "44 352312", "guiaTelefone1Opcao1", "celular", "guiaTelefone1Opcao2", "skipe",
                "guiaTelefone2", "(44) 99444-5555", "guiaTelefone2Opcao2", "skipe", "guiaTelefone3", "(44) 99666-7777", "guiaTelefone3Opcao2", "skipe");
        // Clearing the logo blob shows that the other fields still load without it.
        new DatabaseHelper(context).getWritableDatabase().execSQL("UPDATE tb_clientesGuiaComercial SET guiaImage1Blog = NULL WHERE guiaID = 32");
        View v = openClient(32);
        assertEquals(" Rua B", text(v, R.id.txtEndereco));
        started();
        // The four skype icons map to phones 0, 1, 2 and 3 in that order. A youtu.be link opens as
        // given, unlike the watch URL above. Phone 1's 8-digit number dials its digits.
        for (int id : new int[]{R.id.icoSkype3, R.id.icoSkype2, R.id.icoSkype, R.id.icoSkype1, R.id.icoYouTube, R.id.txtFone2}) v.findViewById(id).performClick();
        List<String> uris = new ArrayList<>();
        for (Intent i : started()) uris.add(i.getDataString());
        assertEquals(Arrays.asList("skype:(44) 99123-4567", "skype:44 352312", "skype:(44) 99444-5555", "skype:(44) 99666-7777",
                "https://youtu.be/abc", "tel:44352312"), uris); // a short landline dials too
    }

    private static int shadowRes(View v, int id) {
        return org.robolectric.Shadows.shadowOf(((ImageView) v.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void emptyFieldsAreHiddenAndAMissingClientShowsTheErrorNotice() {
        // Only the name is set, so every optional field is empty.
        client(31, "gc", "1", "Sem Dados");
        View v = openClient(31);
        assertEquals("Sem Dados", text(v, R.id.txtNomeComercio));
        // With no street, the address is empty rather than a lone leading space.
        assertEquals("", text(v, R.id.txtEndereco));
        int[] gone = {R.id.txtTelefone0, R.id.icoTelefone2, R.id.txtCelular0, R.id.txtCelular1, R.id.txtEmail, R.id.icoEmail3,
                R.id.txtSite, R.id.txtFace, R.id.icoTwitter, R.id.txtTelegram, R.id.txtInstagram, R.id.icoYouTube};
        for (int id : gone) assertEquals(View.GONE, v.findViewById(id).getVisibility());

        // an id with no client row: the load fails into the notice and no visit is stored
        openClient(99);
        // The notice text is matched exactly, line break included.
        assertEquals("Erro ao carregar, \nPor favor tente novamente!", ShadowToast.getTextOfLatestToast());
        // The failed load stores no visit row for the missing client.
        assertEquals("0", query("SELECT COUNT(*) FROM tb_VisualizacaoAgendaData WHERE vdIDCliente = '99'"));
    }
}
