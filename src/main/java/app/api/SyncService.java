/*
 * Pushes locally stored counters (guide prints, guide views, app accesses, news views) to the
 * portal API as Volley form POSTs. When the server answers, each report clears its local data by
 * zeroing the counter column, deleting the rows sent, or both. The sync methods issue GETs and
 * merge each returned item into its SQLite table in the same way: look up the local row by id,
 * insert it when absent, rewrite it when the alteration stamp text differs, and delete it when the
 * stored status is D. The constructor must run before anything else, because it sets the shared
 * static context and the DatabaseHelper that every response handler uses. All listeners run on the
 * main thread that Volley delivers to.
 */
package app.api;

import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.preference.PreferenceManager;
import android.util.Base64;
import android.util.Log;
import android.widget.Toast;

import br.com.weldaren.novaolimpia.R;

import app.dao.ConfigDao;
import app.dao.GuideDao;
import app.dao.NewsDao;

import app.db.DatabaseHelper;
import app.model.AppConfig;
import app.model.Banner;
import app.model.News;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkError;
import com.android.volley.NoConnectionError;
import com.android.volley.ParseError;
import com.android.volley.RequestQueue;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.android.volley.Request;

import java.sql.Timestamp;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Sends locally kept view, print and access counters to the portal API, and pulls categories, app
 * config, guide clients and news into the local tables. Every public method starts a new thread
 * and returns at once. Each report passes its own arguments to the request code, which reads them
 * when it builds parameters and again when the response arrives.
 */
public class SyncService {
    /**
     * Static, so every SyncService shares one context and each new instance replaces it for all
     * the others. Requests read it when they build their URL, and the news report reads it again
     * inside getParams, so they see whichever context was set last. It stays null until the first
     * constructor call, and every request method dereferences it, so none can run before an
     * instance exists.
     */
    private static Context appContext =null;

    /** The preference holding the portal API's address; the portal's own address when unset. */
    public static final String API_URL_KEY = "apiUrl";

    /**
     * Every endpoint call goes through this overload with the built-in portal address as the
     * fallback. The result is used as a prefix and the endpoint name is appended directly, as in
     * apiUrl plus "listaNoticias?...", so a stored address must end with a slash to form a valid
     * path.
     */
    public static String apiUrl(Context context) {
        return apiUrl(context, "https://api.portal.example/appApi/");
    }

    /** The apiUrl setting, or the caller's own address when it is unset. */
    public static String apiUrl(Context context, String defaultUrl) {
        // Reads the default SharedPreferences of the application context on every call, so a value
        // written under API_URL_KEY takes effect for the next request that is built, with no
        // restart. Requests already queued keep the URL they were built with.
        return PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext())
                .getString(API_URL_KEY, defaultUrl);
    }
    /**
     * Each sync method gives one of these a fresh queue from Volley.newRequestQueue before adding
     * its request. The category and guide syncs both use queue, so the later call replaces the
     * reference while the earlier queue still holds and runs its own request. The counter reports
     * create unnamed queues and keep no field.
     */
    private RequestQueue queue, queue_config, queueNoticias;
    /**
     * Built in the constructor and used by every response handler for lookups, updates and
     * deletes, so it has to exist before any request can answer.
     */
    private DatabaseHelper database;

    /**
     * The sync handlers replace each DAO field with a new instance right before each insert,
     * update or delete, and nothing reads the field between items.
     */
    private ConfigDao configDao;
    private NewsDao daoNoticia;
    private GuideDao daoGuia;

    /* Envia Impressões */
    private void updateCountImpressoesAPP(String clientCode, int printCount, String city, int recordId, String businessName, String date) {
        Log.d("atualizaImpressao", "idCliente: " + clientCode + "\nTotal: " + printCount);
        // The token travels in the codeg query parameter of the URL, next to the city, and is not
        // part of the POST body; every request method here builds the same pair.
        String hash = "YOUR_API_TOKEN";
        StringRequest stringRequest;
        // The city from the string resource goes in the query as cidade, while the city argument
        // goes in the body as cidadeApp, so the two values can differ.
        String appCity = appContext.getString(R.string.cidadeApp);

        // The action upImpressao is fixed in the query string. The body comes from getParams
        // below, which Volley calls when it sends the request, not when the request is built here.
        stringRequest = new StringRequest(Request.Method.POST, apiUrl(appContext) + "postContadorImpressoesClientesGuiaComercial?cidade="+ appCity +"&codeg="+hash+"&acao=upImpressao",
                response -> {
                    // Runs when the server replies with a 2xx status. The response text is only
                    // logged, so any body counts as success and the local data is cleared.
                    try {
                        ContentValues values = new ContentValues();
                        // Zeroes guiaImpressao on the guide row whose guiaID matches clientCode as
                        // text, so clientCode must hold that guide id for the reset to hit a row;
                        // if no row matches, nothing changes and no error is raised.
                        values.put("guiaImpressao", 0);

                        String[] args = { clientCode };
                        database.getWritableDatabase().update("tb_clientesGuiaComercial", values, "guiaID = ?", args);
                        Log.d("atualizaImpressao", "Post "+response);
                    } catch (Exception exception) {
                        Log.d("atualizaImpressao", "Erro atualizar TABELA  guiaVisualizacao " + exception.getMessage());
                    }

                    // This step has its own try, so a failed counter reset above still lets the
                    // delete run, and a failed delete does not undo the reset.
                    try {
                        String[] where = { date };
                        // Deletes by iData alone, so every print row stored for that date is
                        // removed, whichever client it belongs to, not only the rows of
                        // clientCode.
                        database.getWritableDatabase().delete("tb_ImpressoesAgendaData", "iData = ?", where);
                        Log.d("atualizaImpressao", "Delete registros dataDb:"+ date + "\n Retorno:"+response);
                    } catch (Exception e) {
                        Log.d("atualizaImpressao", "Erro Deletar registros TABELA_VISUALIZACOESAGENDA ID>"+ clientCode  + "\n Retorno:"+response);
                    }
                },
                error -> {
                    // A failed request changes nothing locally: the counter and the dated rows
                    // stay, so the same values can be reported again on a later call.
                    error.printStackTrace();
                    Log.d("atualizaImpressao", "VolleyError " + error);
                }) {

            // Request POST parameters
            @Override
            protected Map<String, String> getParams() {
                // Volley calls this on its network thread when it encodes the form body. The
                // values are the method's arguments, captured by the anonymous class when the
                // request was built.
                try {
                    Map<String,String> params = new HashMap<>();
                    params.put("codigo", clientCode);
                    params.put("impressoes",String.valueOf(printCount));
                    params.put("cidadeApp",city);
                    // recordId goes to the server as idCliente and also decides whether the insert
                    // action below is added.
                    params.put("idCliente",String.valueOf(recordId));
                    params.put("nomeComercio",businessName);
                    params.put("dataDb",date);
                    params.put("localAcess", "app");

                    // A nonzero recordId puts acao=insertRegistros in the body while the URL still
                    // carries acao=upImpressao, so the server receives both; with recordId 0 only
                    // the query value is sent. For example, recordId 7 yields idCliente=7 and
                    // acao=insertRegistros in the body.
                    if (recordId != 0 ) {
                        params.put("acao", "insertRegistros");
                    }
                    Log.d("atualizaImpressao", "getParams: "+params);
                    return params;
                } catch (Exception e) {
                    Log.d("atualizaImpressao", "getParams: "+e);
                    return null;
                }
            }
        };

        // A new RequestQueue is created and started for this single request. Volley delivers the
        // response and error listeners on the main thread, so the database writes above run there,
        // not on the thread that called this method.
        Volley.newRequestQueue(appContext.getApplicationContext()).add(stringRequest);
    }

    /* Envia Visualizações do APP - Agenda */
    private void updateCountAgendaAPP(int guideId, int recordId, String accessCount, String businessName, String date) {
        // Reports the view count of one guide client. guideId identifies the client both on the
        // server and in tb_clientesGuiaComercial, while recordId names only the local agenda row
        // to delete once the server accepts the count.
        String appCity = appContext.getString(R.string.cidadeApp);
        String hash = "YOUR_API_TOKEN";
        StringRequest stringRequest;
        // Unlike the print and access reports, this URL carries no acao parameter.
        stringRequest = new StringRequest(Request.Method.POST, apiUrl(appContext) + "postContadorAppGuiaComercial?cidade="+ appCity +"&codeg="+hash,
                response -> {
                    try {
                        ContentValues values = new ContentValues();
                        // Once the server has taken accessCount, zeroes guiaVisualizacao on the
                        // client row, so the local count starts again from 0.
                        values.put("guiaVisualizacao", 0);

                        String[] args = { String.valueOf(guideId) };
                        database.getWritableDatabase().update("tb_clientesGuiaComercial", values, "guiaID = ?", args);
                        Log.d("atualizaImpressoes", "Post "+response);
                    } catch (Exception exception) {
                        Log.d("atualizaImpressoes", "Erro atualizar TABELA  guiaVisualizacao " + exception);
                    }

                    // Deletes only the one agenda row whose vID_LOCAL equals recordId, whereas the
                    // print report deletes by date.
                    try {
                        String[] where = { String.valueOf(recordId) };
                        database.getWritableDatabase().delete("tb_VisualizacaoAgendaData", "vID_LOCAL = ?", where);
                        Log.d("atualizaImpressoes", "Delete regostros id:"+ guideId  + "\n Retorno:"+response);
                    } catch (Exception exception) {
                        Log.d("atualizaImpressoes", "Erro deletar registros TABELA  tb_VisualizacaoAgendaData " + exception);
                    }
                },
                error -> {
                    // On error, both the counter and the agenda row stay in place for a later
                    // report.
                    error.printStackTrace();
                    Log.d("atualizaImpressoes", "VolleyError " + error);
                }) {

            @Override
            protected Map<String, String> getParams() {
                try {
                    Map<String,String> params = new HashMap<>();
                    // Both id and idCliente carry guideId; recordId is never sent and is used only
                    // for the local delete.
                    params.put("id", String.valueOf(guideId));
                    // accessCount is passed through as the caller gave it, with no check that it
                    // holds a number.
                    params.put("totalApp",accessCount);
                    params.put("idCliente", String.valueOf(guideId));
                    params.put("nomeComercio", businessName);
                    // Form keys are case-sensitive, so the server receives this date as dataDB,
                    // while the other reports send it as dataDb.
                    params.put("dataDB",date);
                    params.put("localAcess", "app");

                    Log.d("atualizaImpressoes", "getParams: "+params);
                    return params;

                } catch (Exception e) {
                    Log.d("atualizaImpressoes", "getParams: "+e);
                    return null;
                }
            }
        };

        // Uses the same one-request queue pattern as the other reports, with the response handled
        // on the main thread.
        Volley.newRequestQueue(appContext.getApplicationContext()).add(stringRequest);
    }

    /**
     * Reports one access record. recordId is the local tb_contadoracesso row: it is sent as ids
     * and deleted after success. city, accessType, date and ip go into the body unchanged.
     */
    private void updateCountAcessoAPP(int recordId, String city, String accessType, String date, String ip) {
        Log.d("updateCountAcessoAPP", "contadorAcessoAPP: "+"Requisição VOLLEY CHAMADA :) ");
        String appCity = appContext.getString(R.string.cidadeApp);
        String hash = "YOUR_API_TOKEN";

        StringRequest stringRequest;
        // The action upAcessoAPP is fixed in the query; the body carries no action key.
        stringRequest = new StringRequest(Request.Method.POST, apiUrl(appContext) + "PgPostContadorAcessoAPP?cidade="+appCity+"&codeg="+hash+"&acao=upAcessoAPP",
                response -> {
                    Log.d("updateCountAcessoAPP", "contadorAcessoAPP: RESPONSE > "+response);
                    try {
                        String[] where = { String.valueOf(recordId) };
                        // Removing the reported row keeps it from being sent twice. On error the
                        // row stays, so a later report can send it again.
                        database.getWritableDatabase().delete("tb_contadoracesso", "cID_LOCAL = ?", where);
                        Log.d("updateCountAcessoAPP", "contadorAcessoAPP: Deleta registro na tebela CONTADOR DE ACESSO IDS "+recordId);
                        Log.d("updateCountAcessoAPP", "contadorAcessoAPP: Log VOLLEY: "+response);

                    } catch (Exception e) {
                        Log.d("updateCountAcessoAPP", "contadorAcessoAPP: ERROR EXCLUIR REGISTROS IDS >"+recordId);
                    }

                },
                error -> {
                    error.printStackTrace();
                    Log.d("updateCountAcessoAPP", "contadorAcessoAPP: VolleyError >" +error);
                }){

            @Override
            protected Map<String, String> getParams() {
                try {
                    Map<String, String> params = new HashMap<>();
                    // ids is the local row id as text, so 15 becomes "15". ip is sent exactly as
                    // the caller passed it.
                    params.put("ids", String.valueOf(recordId));
                    params.put("cidadeApp", city);
                    params.put("tipoAcesso", accessType);
                    params.put("dataDb", date);
                    params.put("ip", ip);

                    Log.d("updateCountAcessoAPP", "contadorAcessoAPP: getParams > " + params);
                    return params;
                } catch (Exception e) {
                    Log.d("updateCountAcessoAPP", "contadorAcessoAPP: ERROR getParams: " + e);
                    return null;
                }
            }
        };
        Volley.newRequestQueue(appContext.getApplicationContext()).add(stringRequest);
    }

    /**
     * Reports views of one news item. clientCode goes to the server as ids, while recordId is the
     * local notIdLocal, used only to zero the count after success. The two ids therefore point at
     * different keys.
     */
    private void contadorNoticiasAPP(int recordId, String clientCode, String accessCount) {
        Log.d("updateCountNoticiasAPP", "contadorNoticiasAPP: "+"Requisição VOLLEY CHAMADA :) ");
        String appCity = appContext.getString(R.string.cidadeApp);
        String hash = "YOUR_API_TOKEN";

        StringRequest stringRequest;
        stringRequest = new StringRequest(Request.Method.POST, apiUrl(appContext) + "postContadorNoticiasAPP?cidade="+appCity+"&codeg="+hash+"&acao=upAcessoNoticiaAPP",
                response -> {
                    //Obtem o retorno da chamada API e exibe no log.
                    Log.d("updateCountNoticiasAPP", "contadorNoticiasAPP: RESPONSE > "+response);
                    try {
                        ContentValues values = new ContentValues();
                        // Sets notViewsApp to 0 on the row with this notIdLocal. listaNoticias
                        // carries this same column over when it rewrites a changed item, so the
                        // reset survives later news syncs.
                        values.put("notViewsApp", 0);

                        String[] args = { String.valueOf(recordId) };

                        database.getWritableDatabase().update("tb_Noticias", values, "notIdLocal = ?", args);
                        Log.d("updateCountNoticiasAPP", "contadorNoticiasAPP: Zera contador "+recordId);
                        Log.d("updateCountNoticiasAPP", "contadorNoticiasAPP: Log Retorno: "+response);

                    } catch (Exception e) {
                        Log.d("updateCountNoticiasAPP", "contadorNoticiasAPP: ERROR Zera contador >"+recordId);
                    }
                },
                error -> {
                    // On error the local count is left as it was.
                    error.printStackTrace();
                    Log.d("updateCountNoticiasAPP", "contadorNoticiasAPP: VolleyError >"+error);
                }){

            @Override
            protected Map<String, String> getParams() {
                try {
                    Map<String, String> params = new HashMap<>();
                    params.put("ids", clientCode);
                    // The city here is read from the string resource through the static context
                    // when the body is built, not passed in as an argument.
                    params.put("cidadeApp", appContext.getString(R.string.cidadeApp));
                    params.put("acessos", accessCount);

                    Log.d("updateCountNoticiasAPP", "contadorNoticiasAPP: getParams > " + params);
                    return params;
                } catch (Exception e) {
                    Log.d("updateCountNoticiasAPP", "contadorNoticiasAPP: ERROR getParams: " + e);
                    return null;
                }
            }
        };

        Volley.newRequestQueue(appContext.getApplicationContext()).add(stringRequest);
    }

    /* Categorias */
    private void listaCategorias() {
        // Downloads every category for the app's city and merges the items one by one into
        // tb_guiacategoria: insert when the id is new, a full rewrite when the alteration stamp
        // differs, and a delete when the stored status is D.
        Log.d("categAtualizaApi", " Inicia Leitura das Categorias");

        // Stored in the shared queue field, which the guide sync also assigns.
        queue = Volley.newRequestQueue(appContext.getApplicationContext());
        String hash = "YOUR_API_TOKEN";

        Request<JSONObject> jsonObjectRequest;
        final String appCity = appContext.getString(R.string.cidadeApp);
        // A GET with a null body. JsonObjectRequest parses the reply into a JSONObject before the
        // listener runs, and a reply that is not JSON reaches the error listener as a ParseError
        // instead.
        jsonObjectRequest = new JsonObjectRequest(
                Request.Method.GET,
                apiUrl(appContext) + "listaCategoriasGuiaComercial?cidade=" + appCity + "&codeg=" +hash, null,
                response -> {
                    try {

                        // A reply without a categorias array throws here and no item is processed;
                        // an empty array writes nothing.
                        JSONArray readItensCategorias = response.getJSONArray("categorias");
                        for (int i = 0; i < readItensCategorias.length(); i++) {
                            JSONObject itemCategoria = readItensCategorias.getJSONObject(i);

                            // The id is parsed to int for the insert and the delete, while its
                            // string form is used for the lookup and the existence check.
                            int gCatID = Integer.parseInt(itemCategoria.getString("gCatID"));
                            String st_gCatID = itemCategoria.getString("gCatID");
                            String gCatCodigo = itemCategoria.getString("gCatCodigo");
                            String gCatCidade = itemCategoria.getString("gCatCidade");
                            String gCatTitulo = itemCategoria.getString("gCatTitulo");
                            String gCatTituloOrdem = itemCategoria.getString("gCatTituloOrdem");
                            String gCatImagemNome = itemCategoria.getString("gCatImagemNome");
                            String gCatStatus = itemCategoria.getString("gCatStatus");
                            String gCatAlteracao = itemCategoria.getString("gCatAlteracao");
                            String imagem =  itemCategoria.getString("gCatImagem");

                            // The image arrives as Base64 text and is stored as raw bytes in the
                            // gCatImagem column on both the insert and the update branch.
                            byte[] gCatImagem = Base64.decode(imagem, Base64.DEFAULT);

                            // Looks up the local row by id and reads only the first match; the
                            // four values stay null when no row exists.
                            Cursor cursor = database.getReadableDatabase().rawQuery("SELECT * FROM tb_guiacategoria WHERE gCatID = ?", new String[]{st_gCatID});
                            String gCatID_select = null, gCatTitulo_select = null, gCatAlteracao_select = null, gCatStatus_select = null;
                            if (cursor.moveToNext()) {
                                gCatID_select = cursor.getString(cursor.getColumnIndex("gCatID"));
                                gCatTitulo_select = cursor.getString(cursor.getColumnIndex("gCatTitulo"));
                                gCatStatus_select = cursor.getString(cursor.getColumnIndex("gCatStatus"));
                                gCatAlteracao_select = cursor.getString(cursor.getColumnIndex("gCatAlteracao"));
                            }
                            cursor.close();
                            // equalsIgnoreCase returns false for null, so a missing local row
                            // takes the insert branch. For example, server id "12" with no local
                            // row leaves gCatID_select null, so isExist is false.
                            boolean isExist = st_gCatID.equalsIgnoreCase(gCatID_select);
                            if (isExist) {
                                /* Verifica se existe com data de atualização/alteração diferente */
                                boolean isAtt = gCatAlteracao.equalsIgnoreCase(gCatAlteracao_select);
                                if(isAtt){
                                    Log.d("categAtualizaApi", "Não Alterado > " + gCatTitulo_select + " | " + gCatAlteracao_select + "/" +gCatAlteracao );
                                } else {
                                    ContentValues cv = new ContentValues();
                                    cv.put("gCatCodigo", gCatCodigo);
                                    cv.put("gCatCidade", gCatCidade);
                                    cv.put("gCatTitulo", gCatTitulo);
                                    cv.put("gCatTituloOrdem", gCatTituloOrdem);
                                    cv.put("gCatImagemNome", gCatImagemNome);
                                    cv.put("gCatImagem", gCatImagem);
                                    cv.put("gCatStatus", gCatStatus);
                                    cv.put("gCatAlteracao", gCatAlteracao);
                                    // The update is keyed on the local id, which equals the server
                                    // id here because the lookup matched it.
                                    database.getWritableDatabase().update("tb_guiacategoria", cv, "gCatID = ?", new String[]{gCatID_select});
                                    Log.d("categAtualizaApi", "Sim Alterado > " + gCatTitulo_select + " | " + gCatAlteracao_select + "/" +gCatAlteracao );
                                }

                                // The version check guards Objects.equals, which needs API 19. The
                                // status tested is the one read before this item's update, so a
                                // category that first arrives with D is stored with that status
                                // and removed on the following sync, not on this one.
                                if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT){
                                    // API 19 or Higher
                                    if (Objects.equals(gCatStatus_select, "D")) {
                                        database.getWritableDatabase().delete("tb_guiacategoria", "gCatID = ?", new String[]{String.valueOf(gCatID)});
                                        Log.d("categAtualizaApi", "SERÁ EXCLUIDO > "+ gCatTitulo_select + " ID: " + gCatID);
                                    }
                                }

                            } else {
                                // A new row stores the server's status as it came, D included.
                                ContentValues cv = new ContentValues();
                                cv.put("gCatID", gCatID);
                                cv.put("gCatCodigo", gCatCodigo);
                                cv.put("gCatCidade", gCatCidade);
                                cv.put("gCatTitulo", gCatTitulo);
                                cv.put("gCatTituloOrdem", gCatTituloOrdem);
                                cv.put("gCatImagemNome", gCatImagemNome);
                                cv.put("gCatImagem", gCatImagem);
                                cv.put("gCatStatus", gCatStatus);
                                cv.put("gCatAlteracao", gCatAlteracao);
                                database.getWritableDatabase().insert("tb_guiacategoria", null, cv);

                                Log.d("categAtualizaApi", "Será Cadastrado > " + gCatTitulo );

                                try {
                                    if (gCatStatus_select.contentEquals("D")) {
                                        database.getWritableDatabase().delete("tb_guiacategoria", "gCatID = ?", new String[]{String.valueOf(gCatID)});
                                        Log.d("categAtualizaApi", "SERÁ EXCLUIDO 2 > "+ gCatTitulo_select + " ID: " + gCatID);
                                    }
                                }catch (Exception e){
                                    Log.d("categAtualizaApi", "ERRO AO EXCLUIR 2 > "+ gCatTitulo_select + " ID: " + gCatID);
                                }
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        Log.d("categAtualizaApi", "CATEGORIAS: Não foi possivel conectar ao servidor. "+e);
                    } finally {
                        Log.d("categAtualizaApi", "finally - Fim da listagem CATEGORIAS. ");
                    }
                }, error -> {
            // Any failure here leaves the local category table untouched.
            error.printStackTrace();
            Log.d("categAtualizaApi", "VolleyError error - CATEGORIAS: Não foi possivel conectar ao servidor. "+error);
            // Only TimeoutError shows a toast; the other listed types get just the log line above.
            if (error instanceof NetworkError) {

            } else if (error instanceof ServerError) {

            } else if (error instanceof AuthFailureError) {

            } else if (error instanceof ParseError) {

            } else if (error instanceof NoConnectionError) {

            } else if (error instanceof TimeoutError) {
                // Toast needs a looper thread; Volley calls this listener on the main thread.
                Toast.makeText(appContext.getApplicationContext(), "Oops. Timeout error!", Toast.LENGTH_LONG).show();
                Log.d("categAtualizaApi", "VolleyError error - CATEGORIAS: Oops. Timeout error!. "+error);
            }
        });
        // Each attempt may wait 900000 ms (15 minutes) for a reply. With Volley's default of one
        // retry and a multiplier of 1, the retry waits twice that, 1800000 ms, so the timeout
        // toast can appear up to 45 minutes after the request starts. The other syncs keep
        // Volley's default policy.
        jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(
                900000,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        queue.add(jsonObjectRequest);
    }

    /**
     * Downloads the app configuration records and merges each one into tb_configApp through
     * ConfigDao. It uses the same lookup, insert and stamp rules as the category sync but deletes
     * nothing by status, and it also records each item's id and version in the default
     * preferences.
     */
    private void listaConfig() {
        Log.d("confAtualizaApi", " Inicia Leitura das Config");

        // Has its own queue field, so it never replaces the queue used by the category or guide
        // syncs.
        queue_config = Volley.newRequestQueue(appContext.getApplicationContext());
        String hash = "YOUR_API_TOKEN";

        Request<JSONObject> jsonObjectRequest_config;
        final String appCity = appContext.getString(R.string.cidadeApp);
        jsonObjectRequest_config = new JsonObjectRequest(
                Request.Method.GET,
                apiUrl(appContext) + "listaConfiguracoesApp?cidade=" + appCity + "&codeg=" + hash, null,
                response -> {
                    try {

                        // A reply without a config array skips every item, including the
                        // preference writes.
                        JSONArray readItensConf = response.getJSONArray("config");

                        for (int i = 0; i < readItensConf.length(); i++) {
                            JSONObject itemConf = readItensConf.getJSONObject(i);

                            Log.d("confAtualizaApi", "onResponse: " + i);
                            int confID = Integer.parseInt(itemConf.getString("confID"));
                            String Str_confID = itemConf.getString("confID");
                            String confTitulo = itemConf.getString("confTitulo");
                            // Both logos arrive as Base64 text and are decoded to bytes before the
                            // lookup, so the same bytes serve either the insert or the update.
                            byte[] confLogoDesenvBlob = Base64.decode(itemConf.getString("confLogoDesenvBlob"), Base64.DEFAULT);
                            byte[] confLogoIniciaBlob = Base64.decode(itemConf.getString("confLogoIniciaBlob"), Base64.DEFAULT);
                            String confAlteracao = itemConf.getString("confAlteracao");
                            String confCidade = itemConf.getString("confCidade");
                            String confVersao = itemConf.getString("confVersao");

                            // Preferences are written for every item before its database check, so
                            // with several items the last one wins. For example, items with confID
                            // 1 and then 3 leave idVersaoApp at 3 and versaoApp at the second
                            // item's version. apply() updates memory at once and writes to disk in
                            // the background.
                            SharedPreferences gravaDados = PreferenceManager.getDefaultSharedPreferences(appContext.getApplicationContext());
                            SharedPreferences.Editor praferenciasEditor = gravaDados.edit();
                            praferenciasEditor.putInt("idVersaoApp", confID);
                            praferenciasEditor.putString("versaoApp", confVersao);
                            praferenciasEditor.apply();

                            /* Busca Registro no Database - Configurações do APP */
                            Cursor cursor = database.getReadableDatabase().rawQuery("SELECT * FROM tb_configApp WHERE confID = ?", new String[]{Str_confID});

                            BitmapFactory.decodeByteArray(confLogoIniciaBlob, 0, confLogoIniciaBlob.length);
                            BitmapFactory.decodeByteArray(confLogoDesenvBlob, 0, confLogoDesenvBlob.length);

                            String confID_select = null, confTitulo_select = null, confAlteracao_select = null;

                            if (cursor.moveToNext()) {
                                confID_select = cursor.getString(cursor.getColumnIndex("confID"));
                                confTitulo_select = cursor.getString(cursor.getColumnIndex("confTitulo"));
                                confAlteracao_select = cursor.getString(cursor.getColumnIndex("confAlteracao"));
                                cursor.getString(cursor.getColumnIndex("confVersao"));
                            }

                            cursor.close();

                            // A missing row leaves confID_select null, so equalsIgnoreCase returns
                            // false and the item is inserted.
                            boolean isExist = Str_confID.equalsIgnoreCase(confID_select);
                            if (isExist) {
                                /* Verifica se existe com data de atualização/alteração diferente */
                                boolean isAtt = confAlteracao.equalsIgnoreCase(confAlteracao_select);
                                if (isAtt) {
                                    Log.d("confAtualizaApi", "Não Alterado > " + confTitulo_select + " | " + confAlteracao_select + "/" + confAlteracao);
                                } else {
                                    // The AppConfig id comes from the server string parsed again,
                                    // which equals the local id because the lookup matched it.
                                    configDao = new ConfigDao(appContext.getApplicationContext());
                                    AppConfig appConfig = new AppConfig();
                                    appConfig.setId(Integer.parseInt(Str_confID));
                                    appConfig.setTitle(confTitulo);
                                    appConfig.setCity(confCidade);
                                    appConfig.setDeveloperLogo(confLogoDesenvBlob);
                                    appConfig.setSplashLogo(confLogoIniciaBlob);
                                    appConfig.setAltered(confAlteracao);
                                    appConfig.setVersion(confVersao);
                                    configDao.update(appConfig);
                                    Log.d("confAtualizaApi", "Será Cadastrado > " + confTitulo);
                                }
                            } else {
                                // New records are inserted with every field taken from the server
                                // item.
                                configDao = new ConfigDao(appContext.getApplicationContext());
                                AppConfig appConfig = new AppConfig();
                                appConfig.setId(Integer.parseInt(Str_confID));
                                appConfig.setTitle(confTitulo);
                                appConfig.setCity(confCidade);
                                appConfig.setDeveloperLogo(confLogoDesenvBlob);
                                appConfig.setSplashLogo(confLogoIniciaBlob);
                                appConfig.setAltered(confAlteracao);
                                appConfig.setVersion(confVersao);
                                configDao.insert(appConfig);
                                Log.d("confAtualizaApi", "Será Cadastrado > " + confTitulo);
                            }

                        }
                    } catch (JSONException e) {
                        // A JSON error ends the loop; preferences and rows written for earlier
                        // items stay.
                        Log.d("confAtualizaApi", "TRY - Não foi possivel fazer consulta tabela tb_configApp. "+e);
                        e.printStackTrace();
                    } finally {
                        Log.d("confAtualizaApi", "finally - Fim listagem configurações APP. ");
                    }
                }, error -> {
            // Errors are only logged. This request gets no toast and no custom retry policy.
            error.printStackTrace();
            Log.d("confAtualizaApi", "Error - Não foi possivel fazer consulta tabela tb_configApp. "+error);
        });
        queue_config.add(jsonObjectRequest_config);
    }

    /* Clientes Guia Comercial */
    private void clientesGuiaComercialAtt() {
        Log.d("GuiaComAtualizaApi", " Inicia Leitura das configurações do APP");
        // Reuses the queue field that the category sync also sets, so when both run the field
        // points at whichever started last.
        queue = Volley.newRequestQueue(appContext.getApplicationContext());

        String hash = "YOUR_API_TOKEN";

        Request<JSONObject> jsonObjectRequest;
        final String appCity = appContext.getString(R.string.cidadeApp);
        jsonObjectRequest = new JsonObjectRequest(
                Request.Method.GET,
                apiUrl(appContext) + "listaClientesGuiaComercial?cidade=" + appCity + "&codeg=" + hash, null,
                response -> {
                    try {

                        JSONArray readItensCliente = response.getJSONArray("clientesGuiaComercial");
                        for (int i = 0; i < readItensCliente.length(); i++) {
                            JSONObject itemCliente = readItensCliente.getJSONObject(i);
                            // The int form is used only as the id of a newly inserted Banner;
                            // updates and deletes take their id from the lookup or from the string
                            // form.
                            int guiaID = Integer.parseInt(itemCliente.getString("guiaID"));
                            String str_guiaID = itemCliente.getString("guiaID");
                            String guiaCodigo = itemCliente.getString("guiaCodigo");
                            String guiaCidade = itemCliente.getString("guiaCidade");
                            String guiaIDCategoria = itemCliente.getString("guiaIDCategoria");
                            String guiaLocal = itemCliente.getString("guiaLocal");
                            String guiaNomeComercio = itemCliente.getString("guiaNomeComercio");
                            String guiaEndereco = itemCliente.getString("guiaEndereco");
                            String guiaNumero = itemCliente.getString("guiaNumero");
                            String guiaComplento = itemCliente.getString("guiaComplento");
                            String guiaBairro = itemCliente.getString("guiaBairro");
                            String guiaCidadeC = itemCliente.getString("guiaCidadeC");
                            String guiaUf = itemCliente.getString("guiaUf");
                            String guiaTelefone0 = itemCliente.getString("guiaTelefone0");
                            String guiaTelefone0Opcao1 = itemCliente.getString("guiaTelefone0Opcao1");
                            String guiaTelefone0Opcao2 = itemCliente.getString("guiaTelefone0Opcao2");
                            String guiaTelefone1 = itemCliente.getString("guiaTelefone1");
                            String guiaTelefone1Opcao1 = itemCliente.getString("guiaTelefone1Opcao1");
                            String guiaTelefone1Opcao2 = itemCliente.getString("guiaTelefone1Opcao2");
                            String guiaTelefone2 = itemCliente.getString("guiaTelefone2");
                            String guiaTelefone2Opcao1 = itemCliente.getString("guiaTelefone2Opcao1");
                            String guiaTelefone2Opcao2 = itemCliente.getString("guiaTelefone2Opcao2");
                            String guiaTelefone3 = itemCliente.getString("guiaTelefone3");
                            String guiaTelefone3Opcao1 = itemCliente.getString("guiaTelefone3Opcao1");
                            String guiaTelefone3Opcao2 = itemCliente.getString("guiaTelefone3Opcao2");
                            String guiaTelefone4 = itemCliente.getString("guiaTelefone4");
                            String guiaTelefone4Opcao1 = itemCliente.getString("guiaTelefone4Opcao1");
                            String guiaTelefone4Opcao2 = itemCliente.getString("guiaTelefone4Opcao2");
                            String guiaEmail0 = itemCliente.getString("guiaEmail0");
                            String guiaEmail1 = itemCliente.getString("guiaEmail1");
                            String guiaEmail2 = itemCliente.getString("guiaEmail2");
                            String guiaEmail3 = itemCliente.getString("guiaEmail3");
                            String guiaEmail4 = itemCliente.getString("guiaEmail4");
                            String guiaSite = itemCliente.getString("guiaSite");
                            String guiaFace = itemCliente.getString("guiaFace");
                            String guiaTwitter = itemCliente.getString("guiaTwitter");
                            String guiaTelegram = itemCliente.getString("guiaTelegram");
                            String guiaInstagram = itemCliente.getString("guiaInstagram");
                            String guiaYouTube = itemCliente.getString("guiaYouTube");
                            // The three images arrive as Base64 text and are set on the Banner as
                            // decoded bytes.
                            byte[] guia_Blog_Img1 = Base64.decode(itemCliente.getString("guiaImage1Blog"), Base64.DEFAULT);
                            byte[] guia_Blog_Img2 = Base64.decode(itemCliente.getString("guiaImage2Blog"), Base64.DEFAULT);
                            byte[] guia_Blog_Img3 = Base64.decode(itemCliente.getString("guiaImage3Blog"), Base64.DEFAULT);
                            String guiaTxt = itemCliente.getString("guiaTxt");
                            String guiaAlteracao = itemCliente.getString("guiaAlteracao");
                            String guiaLink = itemCliente.getString("guiaLink");
                            String guiaBannerInicio = itemCliente.getString("guiaBannerInicio");
                            String guiaStatus = itemCliente.getString("guiaStatus");
                            String guiaDataCadastro = itemCliente.getString("guiaDataCadastro");

                            // The value is not kept, but getInt throws JSONException when the key
                            // is missing or not a number, so every item must carry it or the loop
                            // stops at that item.
                            itemCliente.getInt("guiaVisualizacao");

                            // Reads only the first matching row; the four locals stay null when
                            // the id is new.
                            Cursor cursor = database.getReadableDatabase().rawQuery("SELECT * FROM tb_clientesGuiaComercial WHERE guiaID = ?", new String[]{str_guiaID});
                            String guiaID_select = null, guiaNomeComercio_select = null, guiaAlteracao_select = null, guiaStatus_select = null;
                            if (cursor.moveToNext()) {
                                guiaID_select = cursor.getString(cursor.getColumnIndex("guiaID"));
                                guiaNomeComercio_select = cursor.getString(cursor.getColumnIndex("guiaNomeComercio"));
                                guiaAlteracao_select = cursor.getString(cursor.getColumnIndex("guiaAlteracao"));
                                guiaStatus_select = cursor.getString(cursor.getColumnIndex("guiaStatus"));
                            }
                            cursor.close();

                            // A null guiaID_select makes this false, which sends the item to the
                            // insert branch.
                            boolean isExist = str_guiaID.equalsIgnoreCase(guiaID_select);
                            if (isExist) {
                                /* Verifica se existe com data de atualização/alteração diferente */
                                boolean isAtt = guiaAlteracao.equalsIgnoreCase(guiaAlteracao_select);
                                if (isAtt) {
                                    Log.d("GuiaComAtualizaApi", "Não Alterado > " + guiaNomeComercio_select + " | " + guiaAlteracao_select + "/" + guiaAlteracao);
                                } else {
                                    // The update Banner receives every server field, with its id
                                    // parsed from the local row, which matches str_guiaID ignoring
                                    // case.
                                    daoGuia = new GuideDao(appContext.getApplicationContext());
                                    Banner banner = new Banner();
                                    banner.setId(Integer.parseInt(guiaID_select));
                                    banner.setCity(guiaCidade);
                                    banner.setCode(guiaCodigo);
                                    banner.setCategoryId(guiaIDCategoria);
                                    banner.setLocal(guiaLocal);
                                    banner.setName(guiaNomeComercio);
                                    banner.setAddress(guiaEndereco);
                                    banner.setNumber(guiaNumero);
                                    banner.setComplement(guiaComplento);
                                    banner.setDistrict(guiaBairro);
                                    banner.setAddressCity(guiaCidadeC);
                                    banner.setState(guiaUf);
                                    banner.setPhone0(guiaTelefone0);
                                    banner.setPhone0Option1(guiaTelefone0Opcao1);
                                    banner.setPhone0Option2(guiaTelefone0Opcao2);
                                    banner.setPhone1(guiaTelefone1);
                                    banner.setPhone1Option1(guiaTelefone1Opcao1);
                                    banner.setPhone1Option2(guiaTelefone1Opcao2);
                                    banner.setPhone2(guiaTelefone2);
                                    banner.setPhone2Option1(guiaTelefone2Opcao1);
                                    banner.setPhone2Option2(guiaTelefone2Opcao2);
                                    banner.setPhone3(guiaTelefone3);
                                    banner.setPhone3Option1(guiaTelefone3Opcao1);
                                    banner.setPhone3Option2(guiaTelefone3Opcao2);
                                    banner.setPhone4(guiaTelefone4);
                                    banner.setPhone4Option1(guiaTelefone4Opcao1);
                                    banner.setPhone4Option2(guiaTelefone4Opcao2);
                                    banner.setEmail0(guiaEmail0);
                                    banner.setEmail1(guiaEmail1);
                                    banner.setEmail2(guiaEmail2);
                                    banner.setEmail3(guiaEmail3);
                                    banner.setEmail4(guiaEmail4);
                                    banner.setSite(guiaSite);
                                    banner.setFacebook(guiaFace);
                                    banner.setTwitter(guiaTwitter);
                                    banner.setTelegram(guiaTelegram);
                                    banner.setInstagram(guiaInstagram);
                                    banner.setYouTube(guiaYouTube);
                                    banner.setImage1(guia_Blog_Img1);
                                    banner.setImage2(guia_Blog_Img2);
                                    banner.setImage3(guia_Blog_Img3);
                                    banner.setText(guiaTxt);
                                    banner.setStatus(guiaStatus);
                                    // Timestamp.valueOf accepts only the JDBC form yyyy-[m]m-[d]d
                                    // hh:mm:ss[.f...] and throws IllegalArgumentException for
                                    // anything else, so guiaDataCadastro must arrive in that form.
                                    banner.setCreatedAt(Timestamp.valueOf(guiaDataCadastro));
                                    banner.setAltered(guiaAlteracao);
                                    banner.setLink(guiaLink);
                                    banner.setHomeBanner(guiaBannerInicio);
                                    daoGuia.update(banner);
                                    Log.d("GuiaComAtualizaApi", "Cliente Alterado > " + guiaNomeComercio_select + " | " + guiaAlteracao_select + "/" + guiaAlteracao);
                                }
                                // As with categories, the status tested is the one stored before
                                // this item's update, so a client first received with D is deleted
                                // on the next sync. The delete passes a Banner that carries only
                                // the id.
                                if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                                    // API 19 or Higher
                                    if (Objects.equals(guiaStatus_select, "D")) {
                                        daoGuia = new GuideDao(appContext.getApplicationContext());
                                        Banner banner = new Banner();
                                        banner.setId(Integer.parseInt(guiaID_select));
                                        daoGuia.delete(banner);
                                        Log.d("GuiaComAtualizaApi", "EXCLUIDO 0 > "+ guiaNomeComercio_select + "ID: " + guiaID_select);
                                    }
                                }
                                try {
                                    if (guiaStatus_select.contentEquals("D")) {
                                        daoGuia = new GuideDao(appContext.getApplicationContext());
                                        Banner banner = new Banner();
                                        banner.setId(Integer.parseInt(str_guiaID));
                                        daoGuia.delete(banner);
                                        Log.d("GuiaComAtualizaApi", "EXCLUIDO 1 > " + guiaNomeComercio + "ID: " + str_guiaID);
                                    }
                                } catch (Exception e) {
                                    Log.d("GuiaComAtualizaApi", "Erro ao Excluir 1 > " + guiaNomeComercio + "ID: " + str_guiaID);
                                }
                            } else {
                                // A new client gets the server id parsed to int and every server
                                // field, and its status is stored as received.
                                daoGuia = new GuideDao(appContext.getApplicationContext());
                                Banner banner = new Banner();
                                banner.setId(guiaID);
                                banner.setCity(guiaCidade);
                                banner.setCode(guiaCodigo);
                                banner.setCategoryId(guiaIDCategoria);
                                banner.setLocal(guiaLocal);
                                banner.setName(guiaNomeComercio);
                                banner.setAddress(guiaEndereco);
                                banner.setNumber(guiaNumero);
                                banner.setComplement(guiaComplento);
                                banner.setDistrict(guiaBairro);
                                banner.setAddressCity(guiaCidadeC);
                                banner.setState(guiaUf);
                                banner.setPhone0(guiaTelefone0);
                                banner.setPhone0Option1(guiaTelefone0Opcao1);
                                banner.setPhone0Option2(guiaTelefone0Opcao2);
                                banner.setPhone1(guiaTelefone1);
                                banner.setPhone1Option1(guiaTelefone1Opcao1);
                                banner.setPhone1Option2(guiaTelefone1Opcao2);
                                banner.setPhone2(guiaTelefone2);
                                banner.setPhone2Option1(guiaTelefone2Opcao1);
                                banner.setPhone2Option2(guiaTelefone2Opcao2);
                                banner.setPhone3(guiaTelefone3);
                                banner.setPhone3Option1(guiaTelefone3Opcao1);
                                banner.setPhone3Option2(guiaTelefone3Opcao2);
                                banner.setPhone4(guiaTelefone4);
                                banner.setPhone4Option1(guiaTelefone4Opcao1);
                                banner.setPhone4Option2(guiaTelefone4Opcao2);
                                banner.setEmail0(guiaEmail0);
                                banner.setEmail1(guiaEmail1);
                                banner.setEmail2(guiaEmail2);
                                banner.setEmail3(guiaEmail3);
                                banner.setEmail4(guiaEmail4);
                                banner.setSite(guiaSite);
                                banner.setFacebook(guiaFace);
                                banner.setTwitter(guiaTwitter);
                                banner.setTelegram(guiaTelegram);
                                banner.setInstagram(guiaInstagram);
                                banner.setYouTube(guiaYouTube);
                                banner.setImage1(guia_Blog_Img1);
                                banner.setImage2(guia_Blog_Img2);
                                banner.setImage3(guia_Blog_Img3);
                                banner.setText(guiaTxt);
                                banner.setStatus(guiaStatus);
                                // The same JDBC timestamp format rule as in the update branch
                                // applies here.
                                banner.setCreatedAt(Timestamp.valueOf(guiaDataCadastro));
                                banner.setAltered(guiaAlteracao);
                                banner.setLink(guiaLink);
                                banner.setHomeBanner(guiaBannerInicio);
                                daoGuia.insert(banner);
                                Log.d("GuiaComAtualizaApi", "Cadastrado > " + guiaNomeComercio);

                                try {
                                    if (guiaStatus_select.contentEquals("D")) {
                                        daoGuia = new GuideDao(appContext.getApplicationContext());
                                        Banner removed = new Banner();
                                        removed.setId(Integer.parseInt(str_guiaID));
                                        daoGuia.delete(removed);
                                        Log.d("GuiaComAtualizaApi", "EXCLUIDO 2 > " + guiaNomeComercio + "ID: " + str_guiaID);
                                    }
                                } catch (Exception e) {
                                    Log.d("GuiaComAtualizaApi", "Erro ao Excluir 2 > " + guiaNomeComercio + "ID: " + str_guiaID);
                                }
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        Log.d("GuiaComAtualizaApi", "onErrorResponse Erro : "+ e);
                    } finally {
                        Log.d("GuiaComAtualizaApi", "finally - Fim listagem das Clientes Guia Comercial.: ");
                    }
                },
                error -> Log.d("GuiaComAtualizaApi","VolleyError Erro : " + error)
        );
        queue.add(jsonObjectRequest);
    }

    /* Notícias */
    private void listaNoticias() {
        // Downloads the news items for the city and merges each into tb_Noticias through NewsDao,
        // keyed on notID. Inserts take all server fields, updates keep the local view count, and
        // rows whose stored status is D are deleted.
        Log.d("noticAtualizaApi", "run: chamada");

        // Has its own queue field, which no other sync touches.
        queueNoticias = Volley.newRequestQueue(appContext.getApplicationContext());
        String hash = "YOUR_API_TOKEN";

        Request<JSONObject> jsonObjectRequest;
        final String appCity = appContext.getString(R.string.cidadeApp);
        jsonObjectRequest = new JsonObjectRequest(
                Request.Method.GET,
                apiUrl(appContext) + "listaNoticias?cidade=" + appCity + "&codeg=" + hash, null,
                response -> {
                    try {

                        // A reply without a noticias array skips every item.
                        JSONArray readItensNoticias = response.getJSONArray("noticias");
                        for (int i = 0; i < readItensNoticias.length(); i++) {
                            JSONObject itemNoticia = readItensNoticias.getJSONObject(i);

                            int notID = Integer.parseInt(itemNoticia.getString("notID"));
                            String str_notID = itemNoticia.getString("notID");
                            String notTitulo = itemNoticia.getString("notTitulo");
                            String notSubTitulo = itemNoticia.getString("notSubTitulo");
                            // The image arrives as Base64 text and is stored as decoded bytes.
                            byte[] notImgBlob = Base64.decode(itemNoticia.getString("notImgBlob"), Base64.DEFAULT);
                            String notTxt = itemNoticia.getString("notTxt");
                            String notDataCadastro = itemNoticia.getString("notDataCadastro");
                            String notDataAlteracao = itemNoticia.getString("notDataAlteracao");
                            // The server's view count is used only when the item is new to the
                            // local table.
                            int notViewsApp = itemNoticia.getInt("notViewsApp");
                            String notStatus = itemNoticia.getString("notStatus");
                            String notAlterado = itemNoticia.getString("notAlterado");
                            String notCidade = itemNoticia.getString("notCidade");
                            String notCategoria = itemNoticia.getString("notCategoria");
                            String notSubCategoria = itemNoticia.getString("notSubCategoria");
                            String notLink = itemNoticia.getString("notLink");

                            // Looks the row up by notID, the server id, whereas the news counter
                            // report zeroes rows by notIdLocal.
                            Cursor cursor = database.getReadableDatabase().rawQuery("SELECT * FROM tb_Noticias WHERE notID = ?", new String[]{str_notID});
                            String notID_select = "", notTitulo_select = "", notAlterado_select = "", notStatus_select = "";
                            // Stays 0 when no local row exists; it is read only on the update
                            // branch, where a row was found.
                            int notViewsApp_select = 0;
                            if (cursor.moveToNext()) {
                                notID_select = cursor.getString(cursor.getColumnIndex("notID"));
                                notTitulo_select = cursor.getString(cursor.getColumnIndex("notTitulo"));
                                notAlterado_select = cursor.getString(cursor.getColumnIndex("notAlterado"));
                                notStatus_select = cursor.getString(cursor.getColumnIndex("notStatus"));
                                notViewsApp_select = cursor.getInt(cursor.getColumnIndex("notViewsApp"));
                            }
                            cursor.close();

                            boolean isExist = str_notID.equalsIgnoreCase(notID_select);
                            if (isExist) {
                                /* Verifica se existe com data de atualização/alteração diferente */
                                boolean isAtt = notAlterado.equalsIgnoreCase(notAlterado_select);
                                if (isAtt) {
                                    Log.d("noticAtualizaApi", "Não Alterado > " + notTitulo_select + " | " + notAlterado_select + "/" + notTitulo);
                                } else {
                                    // Every field except the view count comes from the server. The
                                    // id is the server notID, which equals the id of the local row
                                    // just found.
                                    daoNoticia = new NewsDao(appContext.getApplicationContext());
                                    News news = new News();
                                    news.setId(notID);
                                    news.setTitle(notTitulo);
                                    news.setSubtitle(notSubTitulo);
                                    news.setImage(notImgBlob);
                                    news.setText(notTxt);
                                    news.setCreatedAt(notDataCadastro);
                                    news.setUpdatedAt(notDataAlteracao);
                                    // The update keeps the local notViewsApp, the views that
                                    // contadorNoticiasAPP has yet to send and then
                                    // zeroes.
                                    news.setAppViews(notViewsApp_select);
                                    news.setStatus(notStatus);
                                    news.setAltered(notAlterado);
                                    news.setCity(notCidade);
                                    news.setCategory(notCategoria);
                                    news.setSubcategory(notSubCategoria);
                                    news.setLink(notLink);
                                    daoNoticia.update(news);
                                    Log.d("noticAtualizaApi", "Noticia Alterada db > " + notTitulo_select + " | " + notAlterado_select + "/" + notTitulo);
                                }

                                // Deletes by the status stored before this pass, as the other
                                // syncs do, so an item the server marks D is removed on the sync
                                // after it has been stored with that status.
                                if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                                    // API 19 or Higher
                                    if (Objects.equals(notStatus_select, "D")) {
                                        daoNoticia = new NewsDao(appContext.getApplicationContext());
                                        News news = new News();
                                        news.setId(notID);
                                        daoNoticia.delete(news);
                                        Log.d("noticAtualizaApi", "Noticia deletada db > " + notTitulo_select + " | " + notAlterado_select + "/" + notTitulo);
                                    }
                                }
                            } else {
                                // A new item keeps the server's view count and status as received.
                                daoNoticia = new NewsDao(appContext.getApplicationContext());
                                News news = new News();
                                news.setId(notID);
                                news.setTitle(notTitulo);
                                news.setSubtitle(notSubTitulo);
                                news.setImage(notImgBlob);
                                news.setText(notTxt);
                                news.setCreatedAt(notDataCadastro);
                                news.setUpdatedAt(notDataAlteracao);
                                news.setAppViews(notViewsApp);
                                news.setStatus(notStatus);
                                news.setAltered(notAlterado);
                                news.setCity(notCidade);
                                news.setCategory(notCategoria);
                                news.setSubcategory(notSubCategoria);
                                news.setLink(notLink);
                                daoNoticia.insert(news);
                                Log.d("noticAtualizaApi", "Noticia cadatrada DB > " + notTitulo_select + " | " + notAlterado_select + "/" + notTitulo);
                            }
                        }
                    } catch (JSONException e) {
                        // A JSON error stops the loop at that item; items handled before it keep
                        // their writes.
                        e.printStackTrace();
                        Log.d("noticAtualizaApi", "onErrorResponse Erro : " + e);
                    } finally {
                        Log.d("noticAtualizaApi", "finally - Final listagem Noticias");
                    }
                },
                error -> {
                    // Logged under the tag logReq rather than noticAtualizaApi, so follow both
                    // tags when tracing a news sync.
                    Log.d("logReq", "VolleyError Erro : " + error);
                });
        queueNoticias.add(jsonObjectRequest);
    }

    /**
     * Sets the shared static context first, since every request method reads it, and then builds
     * the DatabaseHelper on the application context.
     */
    public SyncService(Context context) {
        appContext=context;
        database = new DatabaseHelper(appContext.getApplicationContext());
        // The writable handle is requested once here and discarded, so the database is opened, or
        // created, on the constructing thread before any response handler needs it.
        database.getWritableDatabase();
    }

    /**
     * The thread only builds and enqueues the request; the network work happens on Volley's
     * threads and the reply on the main thread. clientId is turned into text for ids, so 42
     * becomes "42".
     */
    public void reportNewsView(int recordId, int clientId, String accessCount) {
        new Thread(() -> contadorNoticiasAPP(recordId, String.valueOf(clientId), accessCount)).start();
    }

    /* Envia Visualizações do APP - Guia Comercial */
    public void reportAppAccess(int guideId, int recordId, String accessCount, String businessName, String date) {
        // guideId is the client whose count is sent and zeroed; recordId is the agenda row deleted
        // after success.
        new Thread(() -> updateCountAgendaAPP(guideId, recordId, accessCount, businessName, date)).start();
    }

    /* Envia Contador de Acessos App */
    public void reportAccess(int recordId, String city, String accessType, String date, String ip) {
        // recordId is both the ids value sent and the tb_contadoracesso row deleted after success.
        new Thread(() -> updateCountAcessoAPP(recordId, city, accessType, date, ip)).start();
    }

    /* Envia Contador de Impressões */
    public void reportPrint(String clientCode, int printCount, String city, int recordId, String businessName, String date) {
        // clientCode keys the guide row whose guiaImpressao is zeroed, a nonzero recordId adds
        // acao=insertRegistros to the body, and date picks the print rows that are deleted.
        new Thread(() -> updateCountImpressoesAPP(clientCode, printCount, city, recordId, businessName, date)).start();
    }

    public void runCategorySync() {
        // Calls do not wait for each other, so two quick calls run two independent merges of the
        // same table. Their handlers run one after the other on the main thread, and each item's
        // check reads the table as it stands at that moment.
        new Thread(this::listaCategorias).start();
    }

    public void runConfigSync() {
        // Each call sends a new config request and rewrites the version preferences when the reply
        // arrives.
        new Thread(this::listaConfig).start();
    }

    public void runGuideSync() {
        // Each call replaces the shared queue field before adding a fresh guide request.
        new Thread(this::clientesGuiaComercialAtt).start();
    }

    public void runNewsSync() {
        // Each call creates a new news queue and request; replies are merged on the main thread.
        new Thread(this::listaNoticias).start();
    }

}
