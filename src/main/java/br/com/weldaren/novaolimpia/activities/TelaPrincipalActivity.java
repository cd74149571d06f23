/*
 * Hosts the main screen: a toolbar, a navigation drawer wired to a NavController, and a
 * SocialFragment added into its own frame. onCreate builds the UI and the DatabaseHelper. onStart
 * then records an access row in local SQLite and starts a Timer. On the timer's own thread, that
 * Timer's task pulls remote config, categories and the guide, and pushes stored prints, views,
 * access records and news view counts through SyncService. onStop cancels the Timer. The sync
 * methods share the database field and the printCount and visualizationCount fields, so the guide
 * sync must fill them before the print and view syncs read them.
 */
package br.com.weldaren.novaolimpia.activities;

import android.content.ActivityNotFoundException;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;

import app.api.SyncService;
import app.db.DatabaseHelper;
import app.social.SocialFragment;

import br.com.weldaren.novaolimpia.R;

import com.google.android.material.navigation.NavigationView;

import androidx.fragment.app.FragmentTransaction;
import androidx.navigation.NavController;
import androidx.navigation.Navigation;
import androidx.navigation.ui.AppBarConfiguration;
import androidx.navigation.ui.NavigationUI;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;

public class TelaPrincipalActivity extends AppCompatActivity {

    /**
     * Shared handle assigned by syncGuiaComercial, syncAccessRecords and syncNoticias; syncPrints
     * and syncVisualizations read it without opening it, so they rely on syncGuiaComercial having
     * set it first.
     */
    private SQLiteDatabase database;
    private AlertDialog updateDialog;
    private DatabaseHelper dbHelper;
    private String appVersion;
    /**
     * Filled per guide row by syncGuiaComercial; syncVisualizations reads visualizationCount from
     * this field rather than from a parameter.
     */
    int visualizationCount, printCount;
    /**
     * Number of access rows for this app's city, as counted by registerAccess right after its
     * insert.
     */
    private int accessCount;
    public static String TRANSACTION_DATA_KEY = "transaction_data";
    public static String TRANSACTION_TARGET_KEY = "transation_target";
    private SyncService syncManager;
    private AppBarConfiguration mAppBarConfiguration;
    /**
     * Replaced on every onStart and cancelled in onStop; a cancelled java.util.Timer cannot take
     * new tasks, so a fresh one is needed each time.
     */
    private Timer timer;

    public TelaPrincipalActivity() {
        new ArrayList<>();
    }

    /**
     * Reads every row of tb_ImpressoesAgendaData and sends each to the server with a new
     * SyncService, passing the row's client id both as text and as a number, with displayCount as
     * the count. It uses the database field, so it must run after that field is assigned.
     */
    private void syncPrints(int appServerId, int displayCount) {
        String[] selectionArgs = new String[1];
        selectionArgs[0] = String.valueOf(appServerId);

        String sqlPrintData = "SELECT * FROM tb_ImpressoesAgendaData";


        Cursor cursor = database.rawQuery(sqlPrintData, null);
        while (cursor.moveToNext()) {

            int vID_LOCAL = cursor.getInt(cursor.getColumnIndex("iID_LOCAL"));
            String vCidade = cursor.getString(cursor.getColumnIndex("iCidade"));
            int vID_appServer = cursor.getInt(cursor.getColumnIndex("iIDCliente"));
            String vNomeComercio = cursor.getString(cursor.getColumnIndex("iNomeComercio"));
            String vData = cursor.getString(cursor.getColumnIndex("iData"));

            Log.d("atualizaImpressao", "atualizaImpressoes: vID_LOCAL > " + vID_LOCAL);
            SyncService syncService = new SyncService(getApplicationContext());
            syncService.reportPrint(String.valueOf(vID_appServer), displayCount, vCidade, vID_appServer, vNomeComercio, vData);
        }
        cursor.close();
    }

    /**
     * Reads every row of tb_VisualizacaoAgendaData and reports each as an app access with its
     * client id, local id, name and date. The count sent is the current visualizationCount field
     * as text: if syncGuiaComercial last read 7 views, every row is sent with "7".
     */
    private void syncVisualizations(int appServerId) {
        String[] selectionArgs = new String[1];
        selectionArgs[0] = String.valueOf(appServerId);

        String sqlVisitationData = "SELECT * FROM tb_VisualizacaoAgendaData";

        Cursor cursor = database.rawQuery(sqlVisitationData, null);
        while (cursor.moveToNext()) {
            // Extrai os dados do cursor
            int vID_LOCAL = cursor.getInt(cursor.getColumnIndex("vID_LOCAL"));
            String vCidade = cursor.getString(cursor.getColumnIndex("vdCidade"));
            int vID_appServer = cursor.getInt(cursor.getColumnIndex("vdIDCliente"));
            int vIDCliente = cursor.getInt(cursor.getColumnIndex("vdIDCliente"));
            String vdNomeComercio = cursor.getString(cursor.getColumnIndex("vdNomeComercio"));
            String vdData = cursor.getString(cursor.getColumnIndex("vdData"));

            Log.d("atualizaVisualizacao", "atualizaImpressoes: vID_LOCAL > " + vID_LOCAL);
            SyncService syncService = new SyncService(getApplicationContext());
            syncService.reportAppAccess(vIDCliente, vID_LOCAL, String.valueOf(visualizationCount), vdNomeComercio, vdData);
        }
        cursor.close();
    }

    /**
     * Replaces syncManager with a fresh SyncService and starts the config, category and guide
     * syncs in that order; whether each one finishes before the next begins depends on
     * SyncService.
     */
    private void checkRemoteConfig() {

        Log.d("AutoSync", "Serviços iniciados" + ": " +
                "checkConfigApp, " + "checkCategorias, " + "checkGuiaComercial "
        );


        //******************* checkConfigApp *********************//
        syncManager = new SyncService(getApplicationContext());
        syncManager.runConfigSync();

        //******************* checkCategorias *********************//
        syncManager.runCategorySync();

        //******************* checkGuiaComercial *********************//
        syncManager.runGuideSync();
    }

    /**
     * Selects guide clients whose guiaStatus is "A" and guiaLocal is "gc". For each one, it stores
     * the row's print and view counts in the shared fields and then runs syncPrints and
     * syncVisualizations. Storing visualizationCount first matters because syncVisualizations
     * reads it from the field.
     */
    private void syncGuiaComercial() {
        int appServerId;
        String appBizName, appCode;

        database = dbHelper.getWritableDatabase();

        String tableName = "tb_clientesGuiaComercial";

        String selection = "guiaStatus = ? AND guiaLocal = ? ";
        String[] selectionArgs = {"A", "gc"};
        Cursor cursor;

        // The selection values are bound as arguments; only the fixed table name and clause text
        // are concatenated.
        cursor = database.rawQuery("SELECT * FROM " + tableName + " WHERE " + selection, selectionArgs);

        while (cursor.moveToNext()) {
            // Extrai os dados do cursor
            appServerId = cursor.getInt(cursor.getColumnIndex("guiaID"));
            printCount = cursor.getInt(cursor.getColumnIndex("guiaImpressao"));
            visualizationCount = cursor.getInt(cursor.getColumnIndex("guiaVisualizacao"));
            appBizName = cursor.getString(cursor.getColumnIndex("guiaNomeComercio"));
            appCode = cursor.getString(cursor.getColumnIndex("guiaCodigo"));

            Log.d("atualizaImpressao", "atualizaImpressoes: > " + appServerId);
            syncPrints(appServerId, printCount);

            // The zero check only decides whether to log; syncVisualizations runs for every row
            // either way.
            if (visualizationCount != 0) {
                Log.d("atualizaVisualizacao", "atualizaImpressoes: > " + appServerId);
            }
            syncVisualizations(appServerId);
        }
        cursor.close();
    }

    /**
     * Builds and shows a dialog whose only button opens this app's store page and then closes the
     * activity.
     */
    private void showUpdateDialog() {

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("ATUALIZAÇÃO DISPONÍVEL");
        builder.setIcon(R.drawable.app_icon);
        builder.setMessage("Por favor atualize o aplicativo para versão mais recente.");
        builder.setPositiveButton("Atualizar agora", (dialog, which) -> {
            String appPackageName = getPackageName();
            try {
                // Tries the store app's market URI first; if no activity handles it, the
                // ActivityNotFoundException branch opens the same page over the web.
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName)));
            } catch (ActivityNotFoundException anfe) {
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + appPackageName)));
            }
            // Ends this activity once the store page has been launched, whichever of the two
            // routes was taken.
            finish();
        });

        updateDialog = builder.create();
        updateDialog.show();

        // Applied after show(); from then on, touches outside the dialog do not dismiss it.
        updateDialog.setCanceledOnTouchOutside(false);

    }

    private void registerAccess() {
        // The pattern gives a 24-hour time with seconds, formatted in the device's default time
        // zone.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

        Date serverDate = new Date();
        String formatDate = simpleDateFormat.format(serverDate);
        Log.d("testTimeAcesso", "formatDate " + formatDate);

        // Registra o acesso atual

        try {

            // Cria um objeto ContentValues para armazenar os parâmetros da operação de inserção
            ContentValues values = new ContentValues();
            values.put("cCidade", getString(R.string.cidadeApp));
            values.put("cTipoAcesso", "app");
            values.put("cDataAcesso", formatDate);
            values.put("cIP", "0.0.0.0");


            // Insere o novo acesso na tabela tb_contadoracesso
            SQLiteDatabase database = dbHelper.getWritableDatabase();
            database.insert("tb_contadoracesso", null, values);

            Log.d("acessosCout", "Acesso registrado com sucesso na tabela: tb_contadoracesso");
        } catch (Exception e) {
            Log.d("acessosCout", "Erro ao fazer insert do acesso na tabela: tb_contadoracesso");
        }


        // Fazendo contagem de acessos, para receber o total dos acessos
        try {
            String cidade = getString(R.string.cidadeApp);

            // Obtém o banco de dados para leitura
            SQLiteDatabase SQL_database = dbHelper.getReadableDatabase();

            // Define a consulta SQL que seleciona todos os registros na tabela com a cidade especificada
            String query = "SELECT * FROM tb_contadoracesso WHERE cCidade = ?";

            // Executa a consulta SQL e obtém um resultado de cursor
            Cursor cursor = SQL_database.rawQuery(query, new String[]{cidade});

            // This is the row count, so each onStart that reaches this point adds one: three
            // earlier rows plus this insert gives 4.
            int appAccessCount = cursor.getCount();
            cursor.close();
            accessCount = appAccessCount;

            Log.d("acessosCout", "TOTAL: " + appAccessCount);

            // Exibe uma mensagem no log indicando o sucesso da contagem de acessos
            Log.d("acessosCout", "Os dados foram contabilizados com sucesso: " + appAccessCount);
        } catch (Exception e) {
            Log.d("acessosCout", "Erro ao fazer soma dos acessos na tabela: tb_contadoracesso");
        }
    }

    /**
     * Each call creates a new Timer. onStart calls this and onStop cancels it, so one repeating
     * task runs while the screen is started.
     */
    private void scheduleAutoSync() {
        timer = new Timer();
        TimerTask task = new TimerTask() {
            @Override
            public void run() {
                // Runs on the Timer's background thread, not the UI thread, so the steps below
                // must not touch views.
                Log.d("AutoSync", "Iniciado AutoSync.");
                checkRemoteConfig();
                syncGuiaComercial();
                syncAccessRecords();
                syncNoticias();
            }
        };

        int delay = 1000 * 60 * 5; // delay de 5 minutos
        int period = 1000 * 60 * 15; // período de 15 minutos

        // At a fixed rate, the first run comes 300,000 ms after onStart and later runs every
        // 900,000 ms. If a run is late, the following runs keep to the original schedule and may
        // come in quick succession.
        timer.scheduleAtFixedRate(task, delay, period);
    }

    /**
     * Reads all access rows for this app's city and reports each one with its local id, city,
     * type, date and IP. Any exception inside is caught and only logged.
     */
    private void syncAccessRecords() {
        SyncService syncService;

        try {
            database = dbHelper.getWritableDatabase();

            // Executa a consulta SQL e obtém um resultado de cursor
            String cidade = getString(R.string.cidadeApp);
            Cursor cursor = database.rawQuery("SELECT * FROM tb_contadoracesso WHERE cCidade = ?", new String[]{cidade});

            int appAccessCount = cursor.getCount();

            Log.d("updateCountAcessoAPP", "Fez leitura tabela de acessos. \n Registros: " + appAccessCount);

            while (cursor.moveToNext()) {

                // Extrai os dados do cursor
                int vID_LOCAL = cursor.getInt(cursor.getColumnIndex("cID_LOCAL"));
                String cCidade = cursor.getString(cursor.getColumnIndex("cCidade"));
                String cTipoAcesso = cursor.getString(cursor.getColumnIndex("cTipoAcesso"));
                String cDataAcesso = cursor.getString(cursor.getColumnIndex("cDataAcesso"));
                String cIP = cursor.getString(cursor.getColumnIndex("cIP"));

                if (appAccessCount > 0) {
                    syncService = new SyncService(getApplicationContext());
                    syncService.reportAccess(vID_LOCAL, cCidade, cTipoAcesso, cDataAcesso, cIP);
                    Log.d("updateCountAcessoAPP", "enviando dados para API >> ID_LOCAL: " + vID_LOCAL);
                } else {
                    Log.d("updateCountAcessoAPP", "updateCounterAcessoAppDBREMOTO: Nenhum registro encontrado na tabela: " + vID_LOCAL);
                }
            }
            cursor.close();
        } catch (Exception e) {
            Log.d("updateCountAcessoAPP", "Erro ao executar SQL :/");
        }
    }

    /**
     * Reads every row of tb_Noticias and reports the view count only for rows whose notViewsApp is
     * non-zero; rows with zero are only logged.
     */
    private void syncNoticias() {

        database = dbHelper.getWritableDatabase();

        String tableName = "tb_Noticias";

        String[] selectionArgs = new String[1];
        selectionArgs[0] = String.valueOf(0);

        Cursor cursor;

        cursor = database.rawQuery("SELECT * FROM " + tableName, null);

        while (cursor.moveToNext()) {
            // Extrai os dados do cursor
            int notIdLocal = cursor.getInt(cursor.getColumnIndex("notIdLocal"));
            int notID = cursor.getInt(cursor.getColumnIndex("notID"));
            int notViewsApp = cursor.getInt(cursor.getColumnIndex("notViewsApp"));

            String message;
            if (notViewsApp == 0) {
                message = "Não Enviar dbRemoto: ";
            } else {
                SyncService syncService = new SyncService(getApplicationContext());
                syncService.reportNewsView(notIdLocal, notID, String.valueOf(notViewsApp));
                message = "Enviar dbRemoto: ";
            }
            Log.d("contadorNoticiasAPP", message + notIdLocal);
        }
        cursor.close();
    }

    @Override
    public boolean onSupportNavigateUp() {
        NavController navController = Navigation.findNavController(this, R.id.nav_host_fragment);
        // The NavController handles Up first, opening the drawer when on a top-level destination;
        // the default behaviour runs only when it returns false.
        return NavigationUI.navigateUp(navController, mAppBarConfiguration) || super.onSupportNavigateUp();
    }

    /**
     * Compares the installed versionName with the "versaoApp" value in the default shared
     * preferences, falling back to "unknown" when nothing is stored. When the two differ, it shows
     * the update dialog.
     */
    public void checkAppVersion() {
        // Verifique a versão atual do app usando PackageManager
        PackageInfo pInfo = null;
        try {
            pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        // Obtenha a versão atual do app
        String currentVersion = pInfo.versionName;

        // Obtenha a versão do app armazenada em Shared Preferences
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        appVersion = sharedPreferences.getString("versaoApp", "unknown");

        // Compare a versão atual do app com a versão atualizada
        if (appVersion != "unknown") {
            if (appVersion.equals(currentVersion)) {
                Log.d("checkVer", "checkVersaoDD: Versão Atualizada\n" + "\nVersão New: " + appVersion + "\nVersão APP: " + currentVersion);
            } else {
                Log.d("checkVer", "checkVersaoDD: Versão desatualizada\n" + "\nVersão New: " + appVersion + "\nVersão APP: " + currentVersion);
                showUpdateDialog();
            }
        }
    }

    @Override
    public void onBackPressed() {
        // The handler gets the press first: if it returns true the press is consumed, otherwise
        // the default back handling runs.
        BackPressHandler backPressHandler = this.backPressHandler;
        if (backPressHandler != null && backPressHandler.handleBackPress()) {
            // Algum fragmento lidou com o botão "Voltar"
            return;
        }

        super.onBackPressed();
    }

    private BackPressHandler backPressHandler;

    /**
     * Implemented by whatever needs to intercept Back; it returns true when it has handled the
     * press.
     */
    public interface BackPressHandler {
        boolean handleBackPress();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Runs once per instance before onStart, so dbHelper exists before scheduleAutoSync and
        // registerAccess use it; checkAppVersion can run earlier because it needs only
        // preferences.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tela_principal);

        // Define a toolbar como barra de ação
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        //Verificar versão do aplicativo
        checkAppVersion();

        dbHelper = new DatabaseHelper(getApplicationContext());

        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        NavigationView navigationView = findViewById(R.id.nav_view);
        // Passing each menu ID as a set of Ids because each
        // menu should be considered as top level destinations.
        AppBarConfiguration.Builder appBarConfigurationBuilder = new AppBarConfiguration.Builder(
                R.id.nav_home,
                R.id.nav_guia_comercial,
                R.id.nav_telefones_uteis,
                R.id.nav_classificados,
                R.id.nav_noticias,
                R.id.nav_app_compartilhar,
                R.id.nav_politica_privacidade
        );
        // Attaching the drawer makes the toolbar show the drawer toggle on the listed top-level
        // destinations instead of an Up arrow.
        appBarConfigurationBuilder.setOpenableLayout(drawer);
        mAppBarConfiguration = appBarConfigurationBuilder.build();
        NavController navController = Navigation.findNavController(this, R.id.nav_host_fragment);
        NavigationUI.setupActionBarWithNavController(this, navController, mAppBarConfiguration);
        NavigationUI.setupWithNavController(navigationView, navController);

        // Inicia uma transação de fragmento
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();

        // Adiciona o fragmento ao FrameLayout de teste
        transaction.add(R.id.testeFrame, new SocialFragment(), null);

        // Confirma a transação
        transaction.commit();


        // Only logs whether a network is connected; nothing later in onCreate depends on the
        // result.
        ConnectivityManager manager = (ConnectivityManager) getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = manager.getActiveNetworkInfo();

        if (activeNetwork != null && activeNetwork.isConnected()) {
            // Conectado a uma rede de dados móveis ou WiFi
            Log.d("checkNET", "onCreate1: " + activeNetwork);
        } else {
            // Não conectado a uma rede
            Log.d("checkNET", "onCreate2: " + activeNetwork);
        }

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.tela_principal, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // Each panel item navigates the nav host to its panel fragment and returns true to consume
        // the event; any other item goes to the default handler.
        if (id == R.id.btnPainelCliente) {
            NavController navController = Navigation.findNavController(this, R.id.nav_host_fragment);
            navController.navigate(R.id.painelClienteFragment);
            return true;
        } else if (id == R.id.btnPainelClassificados) {
            NavController navController = Navigation.findNavController(this, R.id.nav_host_fragment);
            navController.navigate(R.id.painelClassificadosFragment);
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // The first sync runs only after the 5-minute delay, so the access row inserted next is
        // already stored when syncAccessRecords reads the table.
        scheduleAutoSync();
        registerAccess();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Stops the repeating task so no new sync starts while the screen is stopped; a run
        // already in progress is not interrupted.
        timer.cancel();
    }
}
