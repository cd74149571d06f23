/*
 * Splash screen that shows the locally stored logos, starts the category, guide and news syncs,
 * fetches this city's app configuration from the server, and then moves to TelaPrincipalActivity.
 * onCreate invokes the run() methods of LocalLogoLoader and RemoteConfigLoader directly, so both
 * execute on the main thread; the remote part only queues a Volley request, whose callbacks also
 * arrive on the main thread. The main screen is opened by a five-second timer thread or at once by
 * the request's error callback, whichever comes first. A successful response does not open it, so
 * that case waits for the timer. Response data is written to tb_configApp and to the default
 * shared preferences.
 */
package br.com.weldaren.novaolimpia.activities;

import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Base64;
import android.util.Log;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import br.com.weldaren.novaolimpia.R;

import app.api.SyncService;

import app.dao.ConfigDao;

import app.db.DatabaseHelper;

import app.model.AppConfig;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ActivitySplash extends AppCompatActivity {


    /**
     * Both loaders share this helper: the local logo query and the remote response handler read
     * tb_configApp through it.
     */
    private DatabaseHelper dbHelper;
    private ConfigDao configDao;
    /**
     * This is created inside RemoteConfigLoader.run, so it stays null until that call.
     */
    private RequestQueue requestQueue;

    private TextView statusText;
    private ImageView appLogoView, devLogoView;




    /**
     * Starts the category, guide and news syncs, in that order, through one SyncService built on
     * the application context; their work and threading are defined inside SyncService.
     */
    public void initLocalData(){
        SyncService syncService = new SyncService(getApplicationContext());
        syncService.runCategorySync();

        syncService.runGuideSync();

        syncService.runNewsSync();
    }
    /**
     * This is synchronized because two threads reach it: the timer thread and the main thread
     * through the error callback. finish() marks the activity as finishing, so whichever caller
     * comes second returns at the guard, and only one main screen is started.
     */
    public synchronized void openMainScreen(){
        if (isFinishing()) return; // already opened, by the request's error path or the timer
        Intent ir = new Intent(getApplicationContext(), TelaPrincipalActivity.class);
        startActivity(ir);
        finish();
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState); //Chama o método da Activity "pai"
        setContentView(R.layout.activity_splash);
        // This must be created before the loaders below, since both of them query through it.
        dbHelper = new DatabaseHelper(getApplicationContext());

        appLogoView = findViewById(R.id.imgLogoApp);
        devLogoView = findViewById(R.id.logoDesenv);
        statusText = findViewById(R.id.textView4);

        //Carrega logos do banco local
        new LocalLogoLoader().run();

        //Carrega da da base local
        initLocalData();

        //Carrega dados do servidor remoto
        new RemoteConfigLoader().run();

        // Abre a tela principal após 5 segundos
        Thread timerThread = new Thread(){
            @Override
            public void run(){
                try{
                    // The main screen opens in finally, so an interrupted sleep still leads to it;
                    // unless the request fails first, the splash lasts about five seconds.
                    sleep(5000);
                }catch(InterruptedException e){
                    e.printStackTrace();
                }finally{
                    //abre a activity principal
                    openMainScreen();
                    Log.d("conexaoIni", "chama inicialização app");
                }
            }
        };
        timerThread.start(); //inicia a thread
    }

    /**
     * Although it extends Thread, onCreate calls run() directly. The query and the ImageView
     * updates therefore happen synchronously on the main thread, before the syncs and the remote
     * request start.
     */
    class LocalLogoLoader extends Thread{


        @Override
        public void run() {
            Log.d("conexaoIniLogos", " Inicia Leitura DB LOCAL exibe as logos e config do DB REMOTO");

            // Only the first row whose confCidade equals the cidadeApp string is used; with no
            // such row, both blobs stay null.
            Cursor res = dbHelper.getReadableDatabase()
                    .rawQuery("SELECT * FROM tb_configApp WHERE confCidade = ?", new String[]{ActivitySplash.this.getString(R.string.cidadeApp)});

            byte[] blobLogoInicio = null;
            byte[] blobLogoDev = null;

            if (res.moveToNext()) {
                blobLogoInicio = res.getBlob(res.getColumnIndex("confLogoIniciaBlob"));
                blobLogoDev = res.getBlob(res.getColumnIndex("confLogoDesenvBlob"));
            }
            //fecha o cursor
            res.close();

            String resultLogLogoLocal;
            // A null splash-logo blob leaves the layout's own images in place; otherwise both
            // blobs are decoded and shown together.
            if (blobLogoInicio == null){
                resultLogLogoLocal = "Logo sem imagem";
            } else {
                Bitmap logoIni = BitmapFactory.decodeByteArray(blobLogoInicio,0, blobLogoInicio.length);
                Bitmap logoDev = BitmapFactory.decodeByteArray(blobLogoDev,0, blobLogoDev.length);

                appLogoView.setImageBitmap(logoIni);
                devLogoView.setImageBitmap(logoDev);
                resultLogLogoLocal = "Logo com imagem";
            }
            Log.d("conexaoIni", resultLogLogoLocal);

            // Thread.run with no Runnable target does nothing, so this call only completes the
            // override.
            super.run();
        }
    }

    /**
     * onCreate calls run() here as well, so the queue is built and the request queued on the main
     * thread. Volley does the network work on its own threads and delivers both callbacks back on
     * the main thread, which lets them update statusText and the logos directly.
     */
    class RemoteConfigLoader extends Thread {
        @Override
        public void run() {
            Log.d("conexaoIni", " Inicia Leitura das configurações do APP");

            requestQueue = Volley.newRequestQueue(getApplicationContext());

            // This is a GET for the city's configuration list; the base address comes from
            // SyncService.apiUrl with the given default, and the city parameter is the same
            // cidadeApp string the local query uses.
            JsonObjectRequest
                    request = new JsonObjectRequest(
                    Request.Method.GET,
                    SyncService.apiUrl(ActivitySplash.this, "https://api.events-portal.example/appApi/")+"listaConfiguracoesApp?cidade="
                            +getString(R.string.cidadeApp)+"&codeg=YOUR_API_CODE",
                    null,
                    response -> {
                        String resLog;

                        try {
                            // A missing "config" key or entry field throws JSONException; the
                            // remaining entries are then skipped, and control goes to the catch
                            // and then the finally.
                            JSONArray configAppLocal = response.getJSONArray("config");
                            //PROGRESSO
                            statusText.setText("Acessando Servidor Extrno!");

                            for (int i = 0; i < configAppLocal.length(); i++) {
                                JSONObject config = configAppLocal.getJSONObject(i);


                               Log.d("conexaoIni","onResponse: "+ i);
                                //REMOTOS
                               int remoteConfAppId = Integer.parseInt(config.getString("confID"));
                               String remoteIdConfig = config.getString("confID");
                                String remoteTituloConfig = config.getString("confTitulo");
                                byte[] remoteLogoDevBlob = Base64.decode(config.getString("confLogoDesenvBlob"), Base64.DEFAULT);
                                byte[] remoteLogoIniciaBlob = Base64.decode(config.getString("confLogoIniciaBlob"), Base64.DEFAULT);
                                String remoteAlteracaoConfig = config.getString("confAlteracao");
                                String remoteCidadeConfig = config.getString("confCidade");
                                String remoteVersaoApp = config.getString("confVersao");

                                //seta a versão global do app
                                SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
                                SharedPreferences.Editor editor = prefs.edit();
                                editor.putInt("idVersaoApp", remoteConfAppId);
                                editor.putString("versaoApp", remoteVersaoApp);
                                editor.apply();

                                //LOCAIS
                                String localSharedIdConfig = null;
                                String localTituloConfig = null;
                                String localAlteracaoConfig = null;
                                String localVersaoConfigg = null;

                                //Verifica se há alguma alteração e atualiza apenas se houver

                                Cursor res = dbHelper.getReadableDatabase()
                                        .rawQuery("SELECT * FROM tb_configApp WHERE confID = ?", new String[]{remoteIdConfig});

                                // When no local row has this confID, all four local values stay
                                // null.
                                if (res.moveToNext()) {
                                    localSharedIdConfig = res.getString(res.getColumnIndex("confID"));
                                    localTituloConfig = res.getString(res.getColumnIndex("confTitulo"));
                                    localAlteracaoConfig = res.getString(res.getColumnIndex("confAlteracao"));
                                    localVersaoConfigg = res.getString(res.getColumnIndex("confVersao"));
                                }

                                res.close();

                                // The remote logos are shown for every entry, whether or not the
                                // local table changes.
                                Bitmap logoIni = BitmapFactory.decodeByteArray(remoteLogoIniciaBlob, 0, remoteLogoIniciaBlob.length);
                                Bitmap logoDev = BitmapFactory.decodeByteArray(remoteLogoDevBlob, 0, remoteLogoDevBlob.length);
                                appLogoView.setImageBitmap(logoIni);
                                devLogoView.setImageBitmap(logoDev);

                                //Compara remoto >> Local

                                if (remoteIdConfig.equalsIgnoreCase(localSharedIdConfig)) {
                                      if (remoteAlteracaoConfig.equalsIgnoreCase(localAlteracaoConfig)) {

                                    //PROCESSSO IGUALA - NÂO FAZ NADA

                                    resLog = "Não Alterado > " + localTituloConfig+ " | "+ localAlteracaoConfig+"/"+remoteAlteracaoConfig;
                                    //PROGRESSO
                                    statusText.setText("Fazendo alguns verificações!.");

                                } else{
                                    statusText.setText("Atualizando Banco de dados!");
                                    //ATUALIZAR
                                    configDao = new ConfigDao(getApplicationContext());
                                    AppConfig config1 = new AppConfig();

                                    // Every field of the remote entry is copied, both logo blobs
                                    // included, so the record passed to update carries the whole
                                    // remote entry.
                                    config1.setId(Integer.parseInt(remoteIdConfig));
                                    config1.setTitle(remoteTituloConfig);
                                    config1.setCity(remoteCidadeConfig);
                                    config1.setDeveloperLogo(remoteLogoDevBlob);
                                    config1.setSplashLogo(remoteLogoIniciaBlob);
                                    config1.setAltered(remoteAlteracaoConfig);
                                    config1.setVersion(remoteVersaoApp);

                                      configDao.update(config1);

                                    resLog = "Será Cadastrado > " + remoteTituloConfig;
                                      }
                                } else {
                                        //INSERIR
                                    //PROGRESSO
                                    statusText.setText("Inserindo novos registros no banco de dados!");
                                        // The insert path builds the same record as the update
                                        // path and passes it to insert instead.
                                        configDao = new ConfigDao(getApplicationContext());
                                        AppConfig config1 = new AppConfig();

                                        config1.setId(Integer.parseInt(remoteIdConfig));
                                        config1.setTitle(remoteTituloConfig);
                                        config1.setCity(remoteCidadeConfig);
                                        config1.setDeveloperLogo(remoteLogoDevBlob);
                                        config1.setSplashLogo(remoteLogoIniciaBlob);
                                        config1.setAltered(remoteAlteracaoConfig);
                                        config1.setVersion(remoteVersaoApp);

                                        configDao.insert(config1);

                                        resLog = "Será Cadastrado > " + remoteTituloConfig;

                            }
                                //RESULTADO
                                Log.d("conexaoIni", resLog);

                            }
                        }catch (JSONException e) {
                            // After a JSON error, the finally block still sets the status text,
                            // and the main screen still waits for the timer.
                            Log.d("conexaoIni", "TRY - Não foi possivel fazer consulta tabela tb_configApp. " + e);
                            //erros
                            e.printStackTrace();
                        }  finally {
                            //PROGRESSO
                            statusText.setText("Iniciando APP");

                        }

                    },
                    error -> {
                        //erros
                        error.printStackTrace();
                        //abre a activity principal
                        openMainScreen();
                        // On any network or server error, the main screen has just been opened
                        // without waiting for the timer, and the local table is left unchanged.
                        Log.d("conexaoIni", "Error - Não foi possivel fazer consulta tabela tb_configApp. " + error);
                    });
            //Adiciona a conexão a fila
            requestQueue.add(request);
        }
    }

}
