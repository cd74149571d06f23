/*
 * Runs the app from splash to main screen under Robolectric against a local PortalStub and prints
 * what each screen shows. It also provides the portal fixtures and helpers that the other tests
 * import statically. fill loads the stub with categories, one config, three guide clients and two
 * news items built by config and client. start stores the stub's URL under the sync URL key in
 * default shared preferences, waits for ActivitySplash to start its next activity, then builds
 * TelaPrincipalActivity from that same intent. waitFor is the polling helper and count is the
 * row-count helper that later assertions rely on.
 */
package br.com.weldaren.novaolimpia.activities;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.DatabaseUtils;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Menu;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.navigation.Navigation;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.navigation.NavigationView;

import app.api.SyncService;
import app.db.DatabaseHelper;

import br.com.weldaren.novaolimpia.R;

import dalvik.system.CloseGuard;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.util.Base64;
import java.util.function.BooleanSupplier;

import javax.imageio.ImageIO;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import portal.PortalStub;

/**
 * The start command (README "Start"): `mvn -B -o test -Dtest=StartApp`; its name keeps it out of
 * the normal suite. The portal stand-in serves its data on 127.0.0.1, ActivitySplash runs through
 * its 5 s to TelaPrincipalActivity, and what each screen shows is printed. Fixtures shared with
 * the tests.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    /** A solid w x h PNG, Base64 as the portal sends images. */
    public static String png(int w, int h, int rgb) throws Exception {
        // TYPE_INT_RGB has no alpha. Every one of the w*h pixels gets the same rgb, so png(40, 30,
        // ...) paints 1200 pixels.
        BufferedImage image = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < w; x++) for (int y = 0; y < h; y++) image.setRGB(x, y, rgb);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // Encoding runs through java.awt ImageIO on the test JVM, so the bytes are a real PNG that
        // the app can decode.
        ImageIO.write(image, "png", out);
        // The basic encoder writes one line with no breaks.
        return Base64.getEncoder().encodeToString(out.toByteArray());
    }

    /**
     * The version string lands in confVersao. fill passes "1.0".
     */
    public static JSONObject config(String version) throws Exception {
        // The two logos have different sizes, 40x30 and 20x10, so dump output can tell which one
        // an image view holds.
        return new JSONObject().put("confID", "1").put("confTitulo", "Nova Olímpia").put("confCidade", "novaolimpia")
                .put("confLogoIniciaBlob", png(40, 30, 0x1565C0)).put("confLogoDesenvBlob", png(20, 10, 0xFF8F00))
                .put("confAlteracao", "2024-05-01 10:00:00").put("confVersao", version);
    }

    /** A guide client with every field the guide sync reads. */
    public static JSONObject client(String id, String name, String local, String homeBanner) throws Exception {
        JSONObject c = new JSONObject();
        // Splitting on spaces gives 22 names. Each becomes a "guia"-prefixed key with an empty
        // value, so every field the sync reads is present.
        for (String f : ("Codigo IDCategoria Endereco Numero Complento Bairro CidadeC Uf Email0 Email1 Email2 Email3"
                + " Email4 Site Face Twitter Telegram Instagram YouTube Image3Blog Txt Link").split(" ")) {
            c.put("guia" + f, "");
        }
        // Phones 0 to 4 each get a number key and two option keys, adding 15 empty keys.
        for (int i = 0; i < 5; i++) {
            c.put("guiaTelefone" + i, "").put("guiaTelefone" + i + "Opcao1", "").put("guiaTelefone" + i + "Opcao2", "");
        }
        // put replaces a key, so these values override any blank set above. The banner flag is
        // whatever the caller passes, "S" or "N" in fill.
        return c.put("guiaID", id).put("guiaNomeComercio", name).put("guiaLocal", local).put("guiaCidade", "novaolimpia")
                .put("guiaBannerInicio", homeBanner).put("guiaStatus", "A").put("guiaVisualizacao", 0)
                .put("guiaImage1Blog", png(60, 20, 0x2E7D32)).put("guiaImage2Blog", png(90, 30, 0xC62828))
                .put("guiaDataCadastro", "2024-05-01 10:00:00").put("guiaAlteracao", "2024-05-01 10:00:00");
    }

    public static void fill(PortalStub portal) throws Exception {
        // Three categories get ids "1" to "3" and order values "0" to "2". This is where the count
        // of 3 that the sync tests wait for comes from.
        String[] categories = {"Bares", "Farmácias", "Mercados"};
        for (int i = 0; i < categories.length; i++) {
            portal.categories.add(new JSONObject().put("gCatID", String.valueOf(i + 1)).put("gCatCodigo", "c" + i)
                    .put("gCatCidade", "novaolimpia").put("gCatTitulo", categories[i]).put("gCatTituloOrdem", String.valueOf(i))
                    .put("gCatImagemNome", "c.png").put("gCatImagem", "").put("gCatStatus", "A").put("gCatAlteracao", "2024-05-01"));
        }
        portal.config.add(config("1.0"));
        // Three clients, two with local "gc" and one with "tu", give the three client rows
        // expected after a sync.
        portal.clients.add(client("10", "Padaria Central", "gc", "S"));
        portal.clients.add(client("11", "Farmácia Popular", "gc", "N"));
        portal.clients.add(client("12", "Prefeitura", "tu", "N"));
        // Two news items, ids "1" and "2", with zero app views each.
        for (int i = 1; i <= 2; i++) {
            portal.news.add(new JSONObject().put("notID", String.valueOf(i)).put("notTitulo", "Notícia " + i)
                    .put("notSubTitulo", "").put("notImgBlob", "").put("notTxt", "<p>Texto</p>").put("notViewsApp", 0)
                    .put("notDataCadastro", "2024-05-0" + i).put("notDataAlteracao", "0000-00-00").put("notStatus", "A")
                    .put("notAlterado", "2024-05-0" + i).put("notCidade", "novaolimpia").put("notCategoria", "Geral")
                    .put("notSubCategoria", "Cidade").put("notLink", ""));
        }
    }

    public static void waitFor(BooleanSupplier done, int ms) throws InterruptedException {
        // Polls until done is true or ms milliseconds pass. Each pass idles the main looper so
        // results handed back from worker threads get delivered, then sleeps 20 ms to let those
        // threads run.
        for (long end = System.currentTimeMillis() + ms; !done.getAsBoolean() && System.currentTimeMillis() < end; ) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        // A last idle flushes anything posted after the final check, even on timeout. A timeout
        // throws nothing, so callers assert afterwards.
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static long count(String table) {
        // Opens a fresh DatabaseHelper on the application context on every call and counts the
        // table's rows.
        return DatabaseUtils.queryNumEntries(new DatabaseHelper(RuntimeEnvironment.getApplication()).getReadableDatabase(), table);
    }

    private static void dump(View v) {
        // Returning before the recursion skips a hidden view and its whole subtree.
        if (v.getVisibility() != View.VISIBLE) return;
        // A TextView with empty text prints nothing but is still descended into if it is a group.
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
            System.out.println("  text: " + ((TextView) v).getText());
        } else if (v instanceof ImageView) {
            Drawable d = ((ImageView) v).getDrawable();
            // The label is the view's resource entry name when it has an id, and its content
            // description otherwise. The size is the drawable's intrinsic width x height.
            System.out.println("  image " + (v.getId() == View.NO_ID ? v.getContentDescription() : v.getResources()
                    .getResourceEntryName(v.getId())) + ": " + (d == null ? "none" : d.getIntrinsicWidth() + "x" + d.getIntrinsicHeight()));
        } else if (v instanceof RecyclerView) {
            // The adapter is read without a null check, so any RecyclerView that is visible at
            // dump time needs one.
            System.out.println("  list: " + ((RecyclerView) v).getAdapter().getItemCount() + " row(s)");
        }
        // Recurses depth first in child order. The instanceof test in the loop condition makes
        // plain views end the loop at once.
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) dump(((ViewGroup) v).getChildAt(i));
    }

    @Test
    public void start() throws Exception {
        // try-with-resources closes the stub even when a step throws.
        try (PortalStub portal = new PortalStub()) {
            fill(portal);
            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
            // commit writes synchronously, so the URL is stored before the splash reads it.
            prefs.edit().putString(SyncService.API_URL_KEY, portal.url()).commit();
            CloseGuard.setEnabled(false); // the app never closes its databases: no leak traces in the output
            System.out.println("== ActivitySplash (portal stand-in at " + portal.url() + ")");
            // Only create runs here, so the first dump and the status listener are in place before
            // start and resume begin the splash's work.
            ActivityController<ActivitySplash> controller = Robolectric.buildActivity(ActivitySplash.class).create();
            Activity splash = controller.get();
            dump(splash.findViewById(android.R.id.content));
            ((TextView) splash.findViewById(R.id.textView4)).addTextChangedListener(new TextWatcher() {
                public void beforeTextChanged(CharSequence s, int start, int count, int after) { }
                public void onTextChanged(CharSequence s, int start, int before, int count) { }
                public void afterTextChanged(Editable s) { System.out.println("  status: " + s); }
            });
            controller.start().resume().visible();
            // A one-element array lets the lambda keep the intent, since getNextStartedActivity
            // removes it from the queue.
            Intent[] next = new Intent[1];
            // The 8 s limit leaves room over the splash's 5 s.
            waitFor(() -> (next[0] = shadowOf(splash).getNextStartedActivity()) != null, 8000);
            System.out.println("  after the splash's 5 s:");
            dump(splash.findViewById(android.R.id.content));
            System.out.println("  stored: tb_configApp " + count("tb_configApp") + " row, versaoApp=" + prefs.getString("versaoApp", null)
                    + ", tb_guiacategoria " + count("tb_guiacategoria") + ", tb_clientesGuiaComercial "
                    + count("tb_clientesGuiaComercial") + ", tb_Noticias " + count("tb_Noticias"));
            System.out.println("  opens: " + next[0].getComponent().getShortClassName());

            // Building the main screen from the splash's own intent passes on whatever extras it
            // carries.
            Activity main = Robolectric.buildActivity(TelaPrincipalActivity.class, next[0]).setup().get();
            // getLatestDialog returning null means no dialog has been shown.
            System.out.println("== TelaPrincipalActivity, destination " + Navigation.findNavController(main, R.id.nav_host_fragment)
                    .getCurrentDestination().getLabel() + ", update dialog " + (ShadowDialog.getLatestDialog() == null ? "not shown" : "shown"));
            dump(main.findViewById(R.id.drawer_layout));
            Menu drawer = ((NavigationView) main.findViewById(R.id.nav_view)).getMenu();
            for (int i = 0; i < drawer.size(); i++) System.out.println("  drawer item: " + drawer.getItem(i).getTitle());
            // The banner print report is posted asynchronously after the main screen starts, so it
            // is polled for up to 5 s before the first post is read.
            waitFor(() -> !portal.posts("postContadorImpressoesClientesGuiaComercial").isEmpty(), 5000);
            System.out.println("  tb_contadoracesso " + count("tb_contadoracesso") + " row; banner print report: "
                    + portal.posts("postContadorImpressoesClientesGuiaComercial").get(0).form);
        }
    }
}
