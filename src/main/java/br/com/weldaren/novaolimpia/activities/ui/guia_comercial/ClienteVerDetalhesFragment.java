/*
 * Shows the details of one business from the local commercial guide and turns each stored contact
 * into a tappable action. onCreateView takes the business id from the default SharedPreferences,
 * bumps its view count through GuideDao and reads the matching row of tb_clientesGuiaComercial. It
 * then fills the text views and hides each contact row whose value is empty. It also writes a
 * visit row to tb_VisualizacaoAgendaData, after which logVisualization reads those rows back and
 * reports through SyncService. The private open, send and call helpers read the texts that
 * onCreateView put into the views, so they only work once that setup has run.
 */
package br.com.weldaren.novaolimpia.activities.ui.guia_comercial;

import android.Manifest;
import android.content.ContentValues;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.Html;
import android.text.Spanned;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProviders;

import br.com.weldaren.novaolimpia.R;

import app.dao.GuideDao;
import app.db.DatabaseHelper;
import app.model.Banner;
import app.api.SyncService;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Holds the views found in onCreateView and the row values that the click handlers and
 * logVisualization read later.
 */
public class ClienteVerDetalhesFragment extends Fragment {

    /**
     * The inflated layout; onCreateView returns it.
     */
    View rootView;
    private GuideDao clientRepository;

    /**
     * Set from the row's guiaID, not from the preference id, and left at 0 when no row matches;
     * logVisualization uses it as its query argument and in its report.
     */
    private int clientId;
    /**
     * The same guiaID as text; it becomes the vdIDCliente column of the visit row.
     */
    private String clientIdString;
    private String clientName;
    /**
     * Raw guiaYouTube value, read by the YouTube listeners when tapped rather than when bound.
     */
    private String youTubeLink;
    /**
     * guiaVisualizacao as read from the row; it is passed unchanged to SyncService.
     */
    private String visitsCount;

    /**
     * Read from the "NomeComercio" preference, or "unknown" when none is stored; onActivityCreated
     * uses it as the screen title.
     */
    private String nameBusiness;
    private DatabaseHelper databaseHelper;

    /**
     * Writable handle opened in onCreateView; logVisualization queries through it.
     */
    private SQLiteDatabase db;

    private TextView
            tvBusinessName,
            tvAddress,
            tvEmail,
            tvEmail2,
            tvEmail3,

            tvEmail4, tvSite,
            tvTwitter, tvText,
            tvFace, tvTelegram,
            tvInstagram,
            tvYouTube,
            tvPhone0,
            tvPhone2,
            tvMobile0,
            tvMobile1;

    private ImageView
            logoImage;
    private ImageView
            iconPhone0,
            iconPhone2,
            iconMobile0,
            iconMobile1,
            iconSite;
    private ImageView
            iconEmail,
            iconEmail2,
            iconEmail3,
            iconEmail4,
            iconTwitter,
            iconFacebook,
            iconTelegram;
    private ImageView
            iconWhatsApp,
            iconWhatsApp1,
            iconWhatsApp2,
            iconWhatsApp3;
    private ImageView
            iconSkype,
            iconSkype1,
            iconSkype2,
            iconSkype3;
    private ImageView
            iconInstagram,
            iconYouTube;
    /**
     * Scratch value shared by callPhone0 and callPhone2, overwritten on every tap before it is
     * dialled.
     */
    private String phoneNumber;

    /**
     * Sends an SENDTO intent on an smsto: URI, limited to the WhatsApp package, with a greeting
     * that includes the app name. onCreateView has already cut the number to area code plus last
     * eight digits, so "(43) 99876-5432" arrives as "4398765432". If starting the intent throws, a
     * toast is shown.
     */
    private void sendWhatsAppMessage(String number) {
        try {
            Uri uri = Uri.parse("smsto:" + number);
            Intent intent = new Intent(Intent.ACTION_SENDTO, uri);
            intent.putExtra(Intent.EXTRA_TEXT, "Olá, encontrei seu numero WhatsApp no "+getString(R.string.app_name)+", podemos conversar?");
            intent.setPackage("com.whatsapp");
            startActivity(Intent.createChooser(intent, "Whatsapp"));
        } catch (Exception e) {
            Toast.makeText(getContext(), "Erro ao se conectar com o WhatsApp!", Toast.LENGTH_SHORT).show();
        }
        // Runs after the try, so the attempt is logged whether or not it worked.
        Log.d("contato", "Acessando WhatsApp: "+ number);
    }

    /**
     * Takes the text after the first "=" as the video id. For example, ".../watch?v=abc123" gives
     * "abc123", which is then sent to the app scheme. Only the piece between the first and second
     * "=" is used.
     */
    private void openYouTube(String s) {

        String [] partes;

        partes = s.toString().split("=");

        // The app scheme is tried first; when nothing handles it, startActivity throws and the
        // mobile web URL is opened instead.
        // A link with no "=", such as a channel or short link, is opened as it is.
        try {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("vnd.youtube://"+partes[1])));
        }catch (Exception e){
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(partes.length > 1 ? "https://m.youtube.com/watch?v="+partes[1] : s)));
        }

        Log.d("contato", "Acessando YouTube: "+ s);
    }

    /**
     * SENDTO with a mailto: URI reaches only apps that handle e-mail addresses. A failure is
     * logged but shows nothing to the user.
     */
    private void sendEmail(String s) {

        try {
            Intent emailIntent = new Intent(Intent.ACTION_SENDTO);

            emailIntent.setData(Uri.parse("mailto:" + s));

            startActivity(emailIntent);
            Log.d("SendMail", "enviaEmail: " + s);

        }catch (Exception e){
            Log.d("SendMail", "enviaEmail erro "+ s);
        }
    }

    private void openFacebook() {

        String link = tvFace.getText().toString();
        String mobileLink = "https://m.facebook.com"+link;
        String webModalLink = "fb://facewebmodal/f?href="+link;
        Uri uri;
        Intent intent;

        try {
            uri = Uri.parse("fb://facewebmodal/f?href=https://www.facebook.com"+link);
            intent = new Intent(Intent.ACTION_VIEW, uri);
            startActivity(intent);
            Log.d("aFace", "acessarFacebook: "+ uri);
        }catch (Exception e){
            uri = Uri.parse("fb://page" + link);
            intent = new Intent(Intent.ACTION_VIEW, uri);
            Intent it = Intent.createChooser(intent,"Selecione navegador.");
            startActivity(it);
            Log.d("aFace", "acessarFacebook: "+ uri);
        }

        Log.d("contato", "Acessando FaceBook: "+ link);

    }

    private void openInstagram() {
        String link = tvInstagram.getText().toString();

        Uri uri = Uri.parse("http://instagram.com/"+link);

        Intent intent = new Intent(Intent.ACTION_VIEW, uri);

        String webLink = "http://instagram.com"+link;

        intent.setPackage("com.instagram.android");

        try {
            startActivity(intent);
        }catch (Exception e){

            Intent in = new Intent(Intent.ACTION_VIEW, Uri.parse(webLink));
            startActivity(in);
        }

        Log.d("contato", "Acessando Telegram: "+ link);
    }

    /**
     * tvSite holds the stored site value unchanged, so it must carry its own scheme for a browser
     * to open it. The chooser lets the user pick the app.
     */
    private void openWebsite() {

        String link = tvSite.getText().toString();

        try {
            Uri uri = Uri.parse(link);
            Intent intentBrowser = new Intent(Intent.ACTION_VIEW, uri);
            Intent it = Intent.createChooser(intentBrowser,"Selecione navegador.");
            startActivity(it);
        }catch (Exception e){
            Toast.makeText(getContext(), "Erro ao acessar site!", Toast.LENGTH_SHORT).show();
        }

        Log.d("contato", "Acessando Site: "+ link);

    }

    /**
     * Reads the number beside the tapped Skype icon. The listeners below bind iconSkype,
     * iconSkype2 and iconSkype3 here, each with its own number's view.
     */
    private void startSkype(TextView phoneView) {
            String link = phoneView.getText().toString();
        try {
            Intent skype = new Intent(Intent.ACTION_VIEW);
            // The displayed text goes into the skype: URI as it is, with no stripping of brackets
            // or dashes, unlike the call handlers.
            skype.setData(Uri.parse("skype:"+link));

            Log.d("UTILS", "skype:"+link);
            startActivity(skype);
        }catch ( Exception e ){
            Toast.makeText(getContext(), "Erro ao se conectar com o Skype!", Toast.LENGTH_SHORT).show();
        }
        Log.d("contato", "Acessando Skype: "+ link);


    }

    /**
     * Always reads tvMobile1; only iconSkype1 is bound here.
     */
    private void startSkypeMobile1() {
        String link = tvMobile1.getText().toString();
        try {
            Intent skype = new Intent(Intent.ACTION_VIEW);
            skype.setData(Uri.parse("skype:" + link));

            Log.d("UTILS", "skype:" + link);
            startActivity(skype);
        } catch (Exception e) {
            Toast.makeText(getContext(), "Erro ao se conectar com o Skype!", Toast.LENGTH_SHORT).show();
        }
        Log.d("contato", "Acessando Skype: " + link);
    }


    private void openTelegram() {

        String link = tvTelegram.getText().toString();

        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse("http://telegram.me/"+link));
        try {
            startActivity(intent);
        }catch (Exception e){
            Toast.makeText(getContext(), "Erro ao se conectar com o Telegram!", Toast.LENGTH_SHORT).show();
        }

        Log.d("contato", "Acessando Telegram: "+ link);
    }

    private void openTwitter() {
        String link = tvTwitter.getText().toString();
        try{
            Intent t = new Intent(Intent.ACTION_VIEW);
            t.setData(Uri.parse("https://mobile.twitter.com"+link));
            startActivity(t);
        }catch (Exception e){
            Toast.makeText(getContext(), "Erro ao se conectar com o Telegram!", Toast.LENGTH_SHORT).show();
        }

        Log.d("contato", "Acessando Twitter: "+ link);
    }

    /**
     * Removes every character outside the regex class but keeps spaces, so "(43) 99876-5432" dials
     * "43 998765432". ACTION_CALL needs CALL_PHONE. Without it startActivity throws, and the toast
     * shows the exception text. That permission is requested at the end of onCreateView.
     */
    private void callMobile0() {

        String number = tvMobile0.getText().toString().replaceAll("[^a-zZ-Z0-9 ]","");

        try {
            Uri uri = Uri.parse("tel:" + number);
            startActivity(new Intent(Intent.ACTION_CALL, uri));
            Log.d("contato", "Ligando para celular: "+ number);
        }catch (Exception e){
            Toast.makeText(getContext(), "Ligação celular! "+ e, Toast.LENGTH_SHORT).show();
        }
        Log.d("contato", "Ligando para celular: "+ number);

    }

    /**
     * Same dialling rules as callMobile0, applied to tvMobile1.
     */
    private void callMobile1() {

        String number = tvMobile1.getText().toString().replaceAll("[^a-zZ-Z0-9 ]","");

        try {
            Uri uri = Uri.parse("tel:" + number);
            startActivity(new Intent(Intent.ACTION_CALL, uri));
            Log.d("contato", "Ligando para celular: "+ number);
        }catch (Exception e){
            Toast.makeText(getContext(), "Ligação celular! "+ e, Toast.LENGTH_SHORT).show();
        }
        Log.d("contato", "Ligando para celular: "+ number);

    }

    /**
     * Treats the first space-separated token as the area code. Example: "(043) 3333-4444" gives
     * the token "043", whose length is 3, so the whole text is dialled as "04333334444". With
     * "(43) 3333-4444" the token "43" is too short, so the second token "3333-4444" is cleaned and
     * appended, giving "4333334444".
     */
    private void callPhone2() {

        String number = tvPhone2.getText().toString();
        String partes[] = number.split(" ");
        String dddTest = partes[0].replaceAll("[^a-zZ-Z0-9 ]","");

        // A number written with no space at all, such as "4333334444", is a single long token and
        // takes this branch.
        if ( dddTest.length() >= 3){
            Log.d("contato", "DDD esta correto com 3: "+ dddTest);
            phoneNumber = number.replaceAll("[^a-zZ-Z0-9]","");
        }else{
                // This branch needs a second space-separated token; otherwise it throws outside
                // the try. Any tokens after the second are
                // dropped.
                String dddTrue = partes[1].replaceAll("[^a-zZ-Z0-9]","");
                String phone = number.substring(0, Math.min(10, number.length()));
                phoneNumber = dddTest+dddTrue;
                Log.d("contato", "DDD esta incorreto adicionado o nº 0 "+ phoneNumber);
        }

        try{
            Uri uri = Uri.parse("tel:" + phoneNumber);
            startActivity(new Intent(Intent.ACTION_CALL, uri));
        }catch (Exception e){
            Toast.makeText(getContext(), "Erro ao tentar efetuar a ligação! "+e, Toast.LENGTH_SHORT).show();
        }
        Log.d("contato", "Ligando para Ligação fixo: "+ phoneNumber);
    }

    /**
     * Same rules as callPhone2, applied to tvPhone0.
     */
    private void callPhone0() {

        String number = tvPhone0.getText().toString();
        String partes[] = number.split(" ");
        String dddTest = partes[0].replaceAll("[^a-zZ-Z0-9 ]","");

        if ( dddTest.length() >= 3){
            Log.d("contato", "DDD esta correto com 3: "+ dddTest);
            // This regex has no space in its class, so spaces are removed too, unlike the
            // area-code check above, which keeps them.
            phoneNumber = number.replaceAll("[^a-zZ-Z0-9]","");
        }else{
            String dddTrue = partes[1].replaceAll("[^a-zZ-Z0-9]","");
            String phone = number.substring(0, Math.min(10, number.length()));
            phoneNumber = dddTest+dddTrue;
            Log.d("contato", "DDD esta incorreto adicionado o nº 0 "+ phoneNumber);
        }

        try{
            Uri uri = Uri.parse("tel:" + phoneNumber);
            startActivity(new Intent(Intent.ACTION_CALL, uri));
        }catch (Exception e){
            Toast.makeText(getContext(), "Erro ao tentar efetuar a ligação! "+e, Toast.LENGTH_SHORT).show();
        }
        Log.d("contato", "Ligando para Ligação fixo: "+ phoneNumber);
    }


    /**
     * Order matters here. The view lookups and the preference read come first, then
     * incrementViews. Everything from the row query to the listener binding runs inside one try.
     * Any exception there stops the rest of the setup: views not yet filled keep their layout
     * defaults, later listeners are not bound, and a toast is shown. The permission check after
     * the try runs in every case.
     */
    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {

        rootView = inflater.inflate(R.layout.cliente_ver_detalhes_fragment,
                container, false);
            // Needed so that onCreateOptionsMenu is called and the share item appears.
            setHasOptionsMenu(true);

        databaseHelper = new DatabaseHelper(getContext());
        // Opens the field db that logVisualization uses later. Inside the try below, a local db
        // with the same name hides this field.
        db = databaseHelper.getWritableDatabase();

        Banner bannerClient = new Banner();

        tvBusinessName = rootView.findViewById(R.id.txtNomeComercio);

        tvAddress = rootView.findViewById(R.id.txtEndereco);
        tvPhone0 = rootView.findViewById(R.id.txtTelefone0);

        tvMobile0 = rootView.findViewById(R.id.txtCelular0);

        tvPhone2 = rootView.findViewById(R.id.txtFone2);
        tvMobile1 = rootView.findViewById(R.id.txtCelular1);

        tvEmail = rootView.findViewById(R.id.txtEmail);
        tvEmail2 = rootView.findViewById(R.id.txtEmail2);
        tvEmail3 = rootView.findViewById(R.id.txtEmail3);

        tvEmail4 = rootView.findViewById(R.id.txtEmail4);
        tvSite = rootView.findViewById(R.id.txtSite);
        tvTwitter = rootView.findViewById(R.id.txtTwitter);
        tvText = rootView.findViewById(R.id.txtTexto);
        tvFace = rootView.findViewById(R.id.txtFace);
        tvTelegram = rootView.findViewById(R.id.txtTelegram);
        tvInstagram = rootView.findViewById(R.id.txtInstagram);
        tvYouTube = rootView.findViewById(R.id.txtYouTube);

        iconWhatsApp = rootView.findViewById(R.id.icoAppWhats);
        iconWhatsApp1 = rootView.findViewById(R.id.icoAppWhats1);
        iconWhatsApp2 = rootView.findViewById(R.id.icoAppWhats2);
        iconWhatsApp3 = rootView.findViewById(R.id.icoAppWhats3);
        iconSkype = rootView.findViewById(R.id.icoSkype);
        iconSkype1 = rootView.findViewById(R.id.icoSkype1);
        iconSkype2 = rootView.findViewById(R.id.icoSkype2);
        iconSkype3 = rootView.findViewById(R.id.icoSkype3);
        iconTelegram = rootView.findViewById(R.id.icoTelegram);

        iconFacebook = rootView.findViewById(R.id.icoFace);
        iconTwitter = rootView.findViewById(R.id.icoTwitter);
        iconMobile0 = rootView.findViewById(R.id.icoCelular0);
        iconMobile1 = rootView.findViewById(R.id.icoCelular1);
        iconEmail = rootView.findViewById(R.id.icoEmail);
        iconEmail2 = rootView.findViewById(R.id.icoEmail2);
        iconEmail3 = rootView.findViewById(R.id.icoEmail3);
        iconEmail4 = rootView.findViewById(R.id.icoEmail4);
        iconSite = rootView.findViewById(R.id.icoSite);
        iconPhone0 = rootView.findViewById(R.id.icoTelefone0);
        iconPhone2 = rootView.findViewById(R.id.icoTelefone2);
        iconInstagram = rootView.findViewById(R.id.icoInstagram);
        iconYouTube = rootView.findViewById(R.id.icoYouTube);
        logoImage = rootView.findViewById(R.id.logoTipoPrincipal);

        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(getContext());

        nameBusiness = preferences.getString("NomeComercio", "unknown");
        // This local hides the clientId field, and its default of 0 is used when no id is stored.
        // The field itself is set only from the row.
        int clientId = preferences.getInt("idComercio", 0);

        Log.d("pref", "NomeComercio: "+nameBusiness);
        Log.d("pref", "idComercio: "+clientId);

        clientRepository = new GuideDao(getContext());

        Banner banner = new Banner();
        banner.setId(clientId);

        // Runs before the try, so an exception from GuideDao here is not caught by the handler
        // below.
        clientRepository.incrementViews(banner);

        try {
            SQLiteDatabase db = databaseHelper.getReadableDatabase();

            // Parameterised on the preference id; only the first returned row is used.
            Cursor cursor = db.rawQuery(
                "SELECT * FROM tb_clientesGuiaComercial WHERE guiaID = ?",
                new String[]{String.valueOf(clientId)});

            byte[] imageArrayTipo = null;

            String
                    endereco,
                    numero,
                    complemento,
                    bairro,
                    cidade,
                    uf,
                    bTelefone0,
                    telOpcao_d_1,
                    telOpcao_c_1,
                    bTelefone1,
                    telOpcao_d_2,
                    telOpcao_c_2,
                    bTelefone2,
                    telOpcao_d_3,
                    telOpcao_c_3,
                    bTelefone3,
                    telOpcao_d_4,
                    telOpcao_c_4,
                    email0,
                    email1,
                    email2,
                    email3,
                    site,
                    face,
                    twitter,
                    telegram,
                    instagram,
                    youTube,
                    blogText;

            // Columns holding NULL come back as null. The isEmpty and length checks further down
            // then throw, so the setup ends in the catch.
            if (cursor.moveToNext()) {
                // Sets the field, not the preference local, so logVisualization queries by the
                // stored guiaID.
                this.clientId = cursor.getInt(cursor.getColumnIndex("guiaID"));
                clientIdString = cursor.getString(cursor.getColumnIndex("guiaID"));
                clientName = cursor.getString(cursor.getColumnIndex("guiaNomeComercio"));
                endereco = cursor.getString(cursor.getColumnIndex("guiaEndereco"));
                numero = cursor.getString(cursor.getColumnIndex("guiaNumero"));
                complemento = cursor.getString(cursor.getColumnIndex("guiaComplento"));
                bairro = cursor.getString(cursor.getColumnIndex("guiaBairro"));
                cidade = cursor.getString(cursor.getColumnIndex("guiaCidadeC"));
                uf = cursor.getString(cursor.getColumnIndex("guiaUf"));
                bTelefone0 = cursor.getString(cursor.getColumnIndex("guiaTelefone0"));
                telOpcao_d_1 = cursor.getString(cursor.getColumnIndex("guiaTelefone0Opcao1"));
                telOpcao_c_1 = cursor.getString(cursor.getColumnIndex("guiaTelefone0Opcao2"));
                bTelefone1 = cursor.getString(cursor.getColumnIndex("guiaTelefone1"));
                telOpcao_d_2 = cursor.getString(cursor.getColumnIndex("guiaTelefone1Opcao1"));
                telOpcao_c_2 = cursor.getString(cursor.getColumnIndex("guiaTelefone1Opcao2"));
                bTelefone2 = cursor.getString(cursor.getColumnIndex("guiaTelefone2"));
                telOpcao_d_3 = cursor.getString(cursor.getColumnIndex("guiaTelefone2Opcao1"));
                telOpcao_c_3 = cursor.getString(cursor.getColumnIndex("guiaTelefone2Opcao2"));
                bTelefone3 = cursor.getString(cursor.getColumnIndex("guiaTelefone3"));
                telOpcao_d_4 = cursor.getString(cursor.getColumnIndex("guiaTelefone3Opcao1"));
                telOpcao_c_4 = cursor.getString(cursor.getColumnIndex("guiaTelefone3Opcao2"));
                cursor.getString(cursor.getColumnIndex("guiaTelefone4"));
                cursor.getString(cursor.getColumnIndex("guiaTelefone4Opcao1"));
                cursor.getString(cursor.getColumnIndex("guiaTelefone4Opcao2"));
                email0 = cursor.getString(cursor.getColumnIndex("guiaEmail0"));
                email1 = cursor.getString(cursor.getColumnIndex("guiaEmail1"));
                email2 = cursor.getString(cursor.getColumnIndex("guiaEmail2"));
                email3 = cursor.getString(cursor.getColumnIndex("guiaEmail3"));
                cursor.getString(cursor.getColumnIndex("guiaEmail4"));
                site = cursor.getString(cursor.getColumnIndex("guiaSite"));
                face = cursor.getString(cursor.getColumnIndex("guiaFace"));
                twitter = cursor.getString(cursor.getColumnIndex("guiaTwitter"));
                telegram = cursor.getString(cursor.getColumnIndex("guiaTelegram"));
                instagram = cursor.getString(cursor.getColumnIndex("guiaInstagram"));
                // The chained assignment keeps the link both for the visibility check below and
                // for the click listeners.
                youTube = youTubeLink = cursor.getString(cursor.getColumnIndex("guiaYouTube"));
                imageArrayTipo = cursor.getBlob(cursor.getColumnIndex("guiaImage1Blog"));
                if (imageArrayTipo == null) imageArrayTipo = new byte[0]; // no stored logo: no image, the rest still shows
                blogText = cursor.getString(cursor.getColumnIndex("guiaTxt"));
                visitsCount = cursor.getString(cursor.getColumnIndex("guiaVisualizacao"));
            } else {
                // Sets every text to empty so that the checks below hide all contact rows.
                // clientName and the image are left unset.
                endereco = numero = complemento = bairro = cidade = uf =
                                bTelefone0 = telOpcao_d_1 = telOpcao_c_1 =
                                bTelefone1 = telOpcao_d_2 = telOpcao_c_2 =
                                bTelefone2 = telOpcao_d_3 = telOpcao_c_3 =
                                bTelefone3 = telOpcao_d_4 = telOpcao_c_4 =
                                email0 = email1 = email2 = email3 =
                                site = face = twitter = telegram = instagram = youTube =
                                blogText = "";
            }

            // Every needed value has already been copied out, so the cursor can close before the
            // views are filled.
            cursor.close();

        // Used only for the log line; the description view parses blogText again further down.
        Spanned tSpanned = Html.fromHtml(blogText);

        Log.d("texto", "onCreateView: "+tSpanned);

        // With no matching row the image is null and this throws, ending in the error toast below
        Bitmap currentImage = BitmapFactory.decodeByteArray(imageArrayTipo,0,imageArrayTipo.length);

        tvBusinessName.setText(clientName);
        // decodeByteArray returns null for an empty array, which leaves the logo view without an
        // image.
        logoImage.setImageBitmap(currentImage);

        // Local time in the default time zone with a 24-hour clock. The same format appears in
        // logVisualization.
        DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date now = new Date();
        String formatDate = dateFormat.format(now);
        Log.d("testTimeBanner", "formatDate " + formatDate);

        // One visit row per screen opening: the app's city from resources, the business id as
        // text, its name and the timestamp.
        ContentValues cv = new ContentValues();
        cv.put("vdCidade", getString(R.string.cidadeApp));
        cv.put("vdIDCliente", clientIdString);
        cv.put("vdNomeComercio", clientName);
        cv.put("vdData", formatDate);

        // Assigns the local db declared in this try, not the field.
        db = databaseHelper.getWritableDatabase();
        // The insert must come before logVisualization, so that its query returns at least this
        // row for the client.
        db.insert("tb_VisualizacaoAgendaData", null, cv);

        logVisualization();

            // Each address part gets its separator only when it is non-empty. For example, street
            // "Rua A", number "10", no complement, district "Centro", city "Cidade", state "PR"
            // become " Rua A, 10, Bairro: Centro Cidade-PR".
            String bEndereco;
            if (endereco.isEmpty()) {
                bEndereco = "";
            } else {
                bEndereco = " " + endereco;
            }
            Log.d("Endereco", "bEndereco: " + bEndereco + " / " + endereco);

            String bNumero;
            if (numero.isEmpty()) {
                bNumero = "";
            } else {
                bNumero = ", " + numero;
            }
            Log.d("Endereco", "bNumero: " + bNumero + " / " + numero);

            String bBairro;
            if (bairro.isEmpty()) {
                bBairro = "";
            } else {
                bBairro = ", Bairro: " + bairro;
            }
            Log.d("Endereco", "bBairro: " + bBairro + " / " + bairro);

            String bComplemento;
            if (complemento.isEmpty()) {
                bComplemento = "";
            } else {
                bComplemento = " " + complemento;
            }
            Log.d("Endereco", "bComplemento: " + bComplemento + " / " + complemento);

            String bCidade;
            if (cidade.isEmpty()) {
                bCidade = "";
            } else {
                bCidade = " " + cidade;
            }
            Log.d("Endereco", "bCidade: " + bCidade + " / " + cidade);

            String bUF;
            if (uf.isEmpty()) {
                bUF = "";
            } else {
                bUF = "-" + uf;
            }
            Log.d("Endereco", "bUf: " + bUF + " / " + uf);

            tvAddress.setText(bEndereco + bNumero + bComplemento + bBairro + bCidade + bUF);

            // The first stored phone goes to tvPhone0. When its type is "celular", the mobile icon
            // is used, and the comma list is searched by substring for "whats" and "skipe" to
            // reveal iconWhatsApp3 and iconSkype3. For example, "whats,skipe" shows both icons.
            if (bTelefone0.isEmpty()) {
                iconPhone0.setVisibility(View.GONE);
                tvPhone0.setVisibility(View.GONE);
            } else {
                if (telOpcao_d_1.equalsIgnoreCase("celular")) {
                    tvPhone0.setText(bTelefone0);

                    iconPhone0.setImageResource(R.drawable.celular_45x45);
                    iconPhone0.setVisibility(View.VISIBLE);

                    tvPhone0.setVisibility(View.VISIBLE);

                    String[] items = telOpcao_c_1.split(",");

                    for (String item : items) {

                        if (item.contains("whats")) {
                            iconWhatsApp3.setVisibility(View.VISIBLE);
                        }
                        if (item.contains("skipe")) {
                            iconSkype3.setVisibility(View.VISIBLE);
                        }
                        System.out.println("item = " + item);
                    }
                } else {
                    tvPhone0.setText(bTelefone0);
                    iconPhone0.setVisibility(View.VISIBLE);
                    tvPhone0.setVisibility(View.VISIBLE);
                }
                // The WhatsApp number keeps the first two characters plus the last eight of the
                // cleaned text. It needs at least eight characters; shorter text throws into the
                // catch and skips the remaining setup.
                if (bTelefone0.length() > 0) {
                    String telefoneInt = bTelefone0.replaceAll("[^a-zZ-Z0-9 ]", "");
                    String telefone0stringtoDb = telefoneInt.substring(0, 2) + telefoneInt.substring(telefoneInt.length() - 8);
                    iconWhatsApp3.setOnClickListener(view -> sendWhatsAppMessage(telefone0stringtoDb));
                }
            }


        // The second stored phone goes to tvPhone2 and its icons, iconWhatsApp2 and iconSkype2,
        // under the same "celular" rule.
        if (bTelefone1.isEmpty()) {
            iconPhone2.setVisibility(View.GONE);
            tvPhone2.setVisibility(View.GONE);
        } else {
            if (telOpcao_d_2.equalsIgnoreCase("celular")) {
                tvPhone2.setText(bTelefone1);

                iconPhone2.setImageResource(R.drawable.celular_45x45);
                iconPhone2.setVisibility(View.VISIBLE);

                tvPhone2.setVisibility(View.VISIBLE);

                String[] items = telOpcao_c_2.split(",");

                for (String item : items) {

                    if (item.contains("whats")) {
                        iconWhatsApp2.setVisibility(View.VISIBLE);
                    }
                    if (item.contains("skipe")) {
                        iconSkype2.setVisibility(View.VISIBLE);
                    }
                    System.out.println("item = " + item);
                }
            } else {
                tvPhone2.setText(bTelefone1);
                iconPhone2.setVisibility(View.VISIBLE);
                tvPhone2.setVisibility(View.VISIBLE);
            }
            if (bTelefone1.length() > 0) {
                String telefoneInt1 = bTelefone1.replaceAll("[^a-zZ-Z0-9 ]", "");
                String telefone1stringtoDb = telefoneInt1.substring(0, 2) + telefoneInt1.substring(telefoneInt1.length() - 8);
                iconWhatsApp2.setOnClickListener(view -> sendWhatsAppMessage(telefone1stringtoDb));
            }
        }

        // The third stored phone goes to tvMobile0. Here mobile is the default, and the type
        // "fixo" switches to the landline icon and hides iconWhatsApp and iconSkype. Other types
        // parse the comma list.
        if (bTelefone2.isEmpty()) {
            iconMobile0.setVisibility(View.GONE);
            tvMobile0.setVisibility(View.GONE);
        } else {
            if (telOpcao_d_3.equalsIgnoreCase("fixo")) {
                tvMobile0.setText(bTelefone2);

                iconMobile0.setImageResource(R.drawable.fixo_45x45);
                iconMobile0.setVisibility(View.VISIBLE);

                tvMobile0.setVisibility(View.VISIBLE);

                iconWhatsApp.setVisibility(View.GONE);
                iconSkype.setVisibility(View.GONE);

            } else {
                tvMobile0.setText(bTelefone2);

                iconMobile0.setVisibility(View.VISIBLE);
                tvMobile0.setVisibility(View.VISIBLE);

                String[] itens = telOpcao_c_3.split(",");

                for (String item : itens) {

                    if (item.contains("whats")) {
                        iconWhatsApp.setVisibility(View.VISIBLE);
                    }
                    if (item.contains("skipe")) {
                        iconSkype.setVisibility(View.VISIBLE);
                    }
                    System.out.println("item = " + item);
                }

            }
            // The listener is bound even when the type is "fixo"; the WhatsApp icon then stays
            // hidden, so it gets no taps.
            if (bTelefone2.length() > 0) {
                String telefoneInt1 = bTelefone2.replaceAll("[^a-zZ-Z0-9 ]", "");
                String telefone1stringtoDb = telefoneInt1.substring(0, 2) + telefoneInt1.substring(telefoneInt1.length() - 8);
                iconWhatsApp.setOnClickListener(view -> sendWhatsAppMessage(telefone1stringtoDb));
            }
        }


        // The fourth stored phone goes to tvMobile1, with iconWhatsApp1 and iconSkype1, under the
        // same "fixo" rule.
        if (bTelefone3.isEmpty()) {
            iconMobile1.setVisibility(View.GONE);
            tvMobile1.setVisibility(View.GONE);
        } else {

            if (telOpcao_d_4.equalsIgnoreCase("fixo")) {
                tvMobile1.setText(bTelefone3);

                iconMobile1.setImageResource(R.drawable.fixo_45x45);
                iconMobile1.setVisibility(View.VISIBLE);

                tvMobile1.setVisibility(View.VISIBLE);

                iconWhatsApp1.setVisibility(View.GONE);
                iconSkype1.setVisibility(View.GONE);

            } else {
                tvMobile1.setText(bTelefone3);

                iconMobile1.setVisibility(View.VISIBLE);
                tvMobile1.setVisibility(View.VISIBLE);

                String[] itens = telOpcao_c_4.split(",");

                for (String item : itens) {

                    if (item.contains("whats")) {
                        iconWhatsApp1.setVisibility(View.VISIBLE);
                    }
                    if (item.contains("skipe")) {
                        iconSkype1.setVisibility(View.VISIBLE);
                    }
                    System.out.println("item = " + item);
                }

            }
            if (bTelefone3.length() > 0) {
                String telefoneInt1 = bTelefone3.replaceAll("[^a-zZ-Z0-9 ]", "");
                String telefone1stringtoDb = telefoneInt1.substring(0, 2) + telefoneInt1.substring(telefoneInt1.length() - 8);
                iconWhatsApp1.setOnClickListener(view -> sendWhatsAppMessage(telefone1stringtoDb));
            }
        }

        // The stored Telegram value is shown as it is, and openTelegram adds the host when tapped.
        if (telegram.length() <= 0) {
            iconTelegram.setVisibility(View.GONE);
            tvTelegram.setVisibility(View.GONE);
        } else {
            tvTelegram.setText(telegram);

            iconTelegram.setVisibility(View.VISIBLE);
            tvTelegram.setVisibility(View.VISIBLE);
        }

        // The text view and the icon both capture the same address, so either tap opens the same
        // e-mail.
        if (email0.isEmpty()) {
            iconEmail.setVisibility(View.GONE);
            tvEmail.setVisibility(View.GONE);
        } else {
            tvEmail.setText(email0);

            iconEmail.setVisibility(View.VISIBLE);
            tvEmail.setVisibility(View.VISIBLE);

            tvEmail.setOnClickListener(view -> sendEmail(email0));
            iconEmail.setOnClickListener(view -> sendEmail(email0));
        }

        if (email1.isEmpty()) {
            iconEmail2.setVisibility(View.GONE);
            tvEmail2.setVisibility(View.GONE);
        } else {
            tvEmail2.setText(email1);

            iconEmail2.setVisibility(View.VISIBLE);
            tvEmail2.setVisibility(View.VISIBLE);

            tvEmail2.setOnClickListener(view -> sendEmail(email1));
            iconEmail2.setOnClickListener(view -> sendEmail(email1));
        }

        if (email2.isEmpty()) {
            iconEmail3.setVisibility(View.GONE);
            tvEmail3.setVisibility(View.GONE);
        } else {
            tvEmail3.setText(email2);

            iconEmail3.setVisibility(View.VISIBLE);
            tvEmail3.setVisibility(View.VISIBLE);

            tvEmail3.setOnClickListener(view -> sendEmail(email2));
            iconEmail3.setOnClickListener(view -> sendEmail(email2));
        }

        if (email3.isEmpty()) {
            iconEmail4.setVisibility(View.GONE);
            tvEmail4.setVisibility(View.GONE);
        } else {
            tvEmail4.setText(email3);

            iconEmail4.setVisibility(View.VISIBLE);
            tvEmail4.setVisibility(View.VISIBLE);

            tvEmail4.setOnClickListener(view -> sendEmail(email3));
            iconEmail4.setOnClickListener(view -> sendEmail(email3));
        }

        // The stored URL is shown in full, and openWebsite reads it back from the view.
        if (site.length() <= 0) {
            iconSite.setVisibility(View.GONE);
            tvSite.setVisibility(View.GONE);
        } else {
            tvSite.setText(site);

            iconSite.setVisibility(View.VISIBLE);
            tvSite.setVisibility(View.VISIBLE);
        }

        // Social links keep only the path segment after the host, e.g. "/page"
        if (face.length() <= 0) {
            tvFace.setText("");

            iconFacebook.setVisibility(View.GONE);
            tvFace.setVisibility(View.GONE);
        } else {
            String[] itens = face.split("/");
            try {

                iconFacebook.setVisibility(View.VISIBLE);
                tvFace.setVisibility(View.VISIBLE);
                tvFace.setText("/"+itens[3]);

            } catch (Exception e) {
                tvFace.setText("");
                iconFacebook.setVisibility(View.GONE);
                tvFace.setVisibility(View.GONE);
            }
        }

        if (twitter.length() <= 0) {
            tvTwitter.setText("");

            iconTwitter.setVisibility(View.GONE);
            tvTwitter.setVisibility(View.GONE);
        } else {
            // Same path-segment rule as Facebook; openTwitter adds the mobile host back when
            // tapped.
            String[] itens = twitter.split("/");
            try {
                iconTwitter.setVisibility(View.VISIBLE);
                tvTwitter.setVisibility(View.VISIBLE);
                tvTwitter.setText("/"+itens[3]);
            } catch (Exception e) {
                tvTwitter.setText("");
                iconTwitter.setVisibility(View.GONE);
                tvTwitter.setVisibility(View.GONE);
            }
        }


        if (instagram.length() <= 0) {
            iconInstagram.setVisibility(View.GONE);
            tvInstagram.setVisibility(View.GONE);
        } else {
            // Same path-segment rule. Here the text is set before the views are shown.
            String[] itens = instagram.split("/");
            try {
                tvInstagram.setText("/"+itens[3]);
                iconInstagram.setVisibility(View.VISIBLE);
                tvInstagram.setVisibility(View.VISIBLE);
            } catch (Exception e) {
                tvInstagram.setText("");
                iconInstagram.setVisibility(View.GONE);
                tvInstagram.setVisibility(View.GONE);
            }
        }

        // Only visibility is set here; tvYouTube keeps its layout text, and the tap uses
        // youTubeLink.
        if (youTube.length() <= 0) {
            iconYouTube.setVisibility(View.GONE);
            tvYouTube.setVisibility(View.GONE);
        } else {
            iconYouTube.setVisibility(View.VISIBLE);
            tvYouTube.setVisibility(View.VISIBLE);
        }

        // Shows the stored description with its HTML markup rendered.
        tvText.setText(Html.fromHtml(blogText));

        // tvPhone0 dials through callPhone0 and tvPhone2 through callPhone2; each handler
        // reads the view it is bound to.
        tvPhone0.setOnClickListener(view -> callPhone0());
        tvPhone2.setOnClickListener(view -> callPhone2());

        // Each handler reads its own view's text when tapped, so the numbers shown are the ones
        // dialled.
        tvMobile0.setOnClickListener(view -> callMobile0());
        tvMobile1.setOnClickListener(view -> callMobile1());

        tvFace.setOnClickListener(view -> openFacebook());
        tvTelegram.setOnClickListener(view -> openTelegram());
        tvInstagram.setOnClickListener(view -> openInstagram());
        tvSite.setOnClickListener(view -> openWebsite());
        tvTwitter.setOnClickListener(view -> openTwitter());

        iconSkype.setOnClickListener(view -> startSkype(tvMobile0));
        iconSkype1.setOnClickListener(view -> startSkypeMobile1());
        iconSkype2.setOnClickListener(view -> startSkype(tvPhone2));
        iconSkype3.setOnClickListener(view -> startSkype(tvPhone0));

        // Both views open the same link, read from the field when tapped.
        iconYouTube.setOnClickListener(view -> openYouTube(youTubeLink));
        tvYouTube.setOnClickListener(view -> openYouTube(youTubeLink));

        }catch(Exception e){
            Log.d("ERRORE", "onCreateView: "+e.getLocalizedMessage());
                Toast.makeText(getContext(), "Erro ao carregar, \nPor favor tente novamente!",Toast.LENGTH_SHORT).show();
        }
        // Asked each time the view is created while the permission is missing, even after a failed
        // load. Because the request goes through the activity, its result goes to the activity's
        // callback with request code 123.
        if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
                // Permission is not granted
                ActivityCompat.requestPermissions(getActivity(),
                        new String[]{Manifest.permission.CALL_PHONE},
                        123);
            }

        return rootView;
    }

    /**
     * Closes the helper opened in onCreateView. The field db comes from that helper, so
     * logVisualization must not run after this.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        databaseHelper.close();
    }

    /**
     * Adds the share item; its tap is handled in onOptionsItemSelected.
     */
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu_cliente_compartilhar, menu);
        super.onCreateOptionsMenu(menu, inflater);

    }

    /**
     * Runs after onCreateView has read nameBusiness, so the title is the stored name, or
     * "unknown".
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        ClienteViewModel viewModel = ViewModelProviders.of(this).get(ClienteViewModel.class);
        // TODO: Use the ViewModel

        getActivity().setTitle(nameBusiness);

    }

    /**
     * The share item only shows a toast for now. Every item, this one included, is still passed on
     * to the superclass.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.clienteCompartilhar) {
            Toast.makeText(getContext(), "Breve esta opção estrá disponível!",Toast.LENGTH_SHORT).show();
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Reads every visit row for the business through the field db and keeps the vID_LOCAL and
     * vdData of the last row returned. It then sends them to SyncService with the view count and
     * name from the loaded row. With no rows, it reports 0 and a null date. onCreateView calls it
     * right after inserting a visit row, which makes at least one row present.
     */
    public void logVisualization() {


        // This timestamp is only logged; the date reported comes from the stored row.
        DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date now = new Date();
        String formatDate = dateFormat.format(now);
        Log.d("testTimeAcesso", "formatDate " + formatDate);

        // The int id turns into the same text that was stored in vdIDCliente, so an id of 42
        // matches "42".
        String[] args = {String.valueOf(clientId)};

        Cursor cursor = db.rawQuery("SELECT * FROM tb_VisualizacaoAgendaData WHERE vdIDCliente = ? ", args);

        String datef = null;

        int vLocal = 0;

        // The city, id and name read in the loop are only local values; each pass overwrites
        // vLocal and datef.
        while (cursor.moveToNext()) {

            vLocal = cursor.getInt(cursor.getColumnIndex("vID_LOCAL"));
            String vdCidade = cursor.getString(cursor.getColumnIndex("vdCidade"));
            int vdIDCliente = cursor.getInt(cursor.getColumnIndex("vdIDCliente"));
            String nomeComercio = cursor.getString(cursor.getColumnIndex("vdNomeComercio"));
            datef = cursor.getString(cursor.getColumnIndex("vdData"));

            Log.d("atualizaVisualizacao", "atualizaImpressoes: vID_LOCAL > " + vLocal);

        }

        cursor.close();

        SyncService syncService = new SyncService(getContext());
        // Runs with values from the row loaded in onCreateView. Calling it before that load would
        // send a 0 id and a null name.
        syncService.reportAppAccess(clientId, vLocal, visitsCount, clientName, datef);
    }

}
