package app.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import br.com.weldaren.novaolimpia.R;

import app.api.SyncService;
import app.db.DatabaseHelper;
import app.model.Banner;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * gerencia e registra o numero de impressões que o banner teve,
 * registra os dados dentro da tabela de impressões do banco local do aplicativo
 */

public class BannerManager  implements BannerSource {

    /**
     * This field is static, so every instance uses the context passed to the most recent
     * constructor.
     */
    private static Context cxt;
    private int bannerId,storedImpressions = 0 ,newImpressions = 0, step;
    private String bannerIdText,currentDate,bannerName;

    private SQLiteDatabase db;
    public BannerManager(Context context)
    {
        cxt = context;
        SQLiteOpenHelper dbHelper = new DatabaseHelper(cxt.getApplicationContext());
        db = dbHelper.getWritableDatabase();
        dbHelper.getReadableDatabase();
    }


    /**
     * Picks one active banner flagged "S" whose guiaLocal contains "gc". LIMIT 1 means the list
     * holds at most one item. Each pick also counts as an impression: it adds a row to
     * tb_ImpressoesAgendaData, updates the counter and sends a report through SyncService.
     */
    @Override
    public List<Banner> loadRandomBanner()
    {
        List<Banner> comerciantes = new ArrayList<>();


        //escolhem o tipo BANNER quando o valor é marcado como S

        String status ="A";
        String bannerStatus ="S";
        String filtroLocal ="%gc%";

        String filtro ="  guiaStatus = ? AND guiaBannerInicio = ? AND guiaLocal LIKE ? ORDER BY RANDOM() LIMIT 1";

        String[] allColunas={  status,bannerStatus,filtroLocal};
        String selectQuery = "SELECT * FROM tb_clientesGuiaComercial WHERE" + filtro;

        Cursor cursor = db.rawQuery(selectQuery,allColunas);

        while (cursor.moveToNext()){
            Banner banner = new Banner();


            this.bannerId = (int) cursor.getLong(cursor.getColumnIndex("guiaID"));
            bannerIdText = cursor.getString(cursor.getColumnIndex("guiaID"));
            bannerName = cursor.getString(cursor.getColumnIndex("guiaNomeComercio"));

            byte[] imgLogoBanner=cursor.getBlob( cursor.getColumnIndex("guiaImage1Blog"));
            byte[] imgBanner=cursor.getBlob( cursor.getColumnIndex("guiaImage2Blog"));

            this.dbImpressions = cursor.getInt( cursor.getColumnIndex("guiaImpressao"));



            banner.setId(bannerId);
            banner.setName(bannerName);

            if (imgBanner == null || imgBanner.length==0)
            {
                banner.setImage(imgLogoBanner);
            } else
                {
                banner.setImage(imgBanner);
                }

            Log.d("TrocaBanner", "\n\nidBanner: "+bannerId +
                    "\nNome Comercio: "+bannerName);

              // These fields must be set before insertImpression, because it, updateImpressions
              // and callApi read them instead of taking parameters. For example, a guiaImpressao
              // of 41 gives newImpressions 42.
              this.step =1; // o valor de impressoes somado a cada atualização
              this.storedImpressions= dbImpressions;

              this.newImpressions= storedImpressions + step; // somar 1 impressao ao valor salvo no banco

              insertImpression(); // apos selecionar o banner chama o método q adiciona o valor de impressao ao registro no banco
              comerciantes.add(banner);




        }
        cursor.close();

        return comerciantes;
    }



    private int dbImpressions;



    // salva o novo valor de impressões no banco local

    @Override
    public void updateImpressions(){
        try {
            ContentValues values = new ContentValues();

            values.put("guiaImpressao", newImpressions);

            String[] argsImpressoes =  {String.valueOf(bannerIdText)};

            db.update("tb_clientesGuiaComercial", values,"guiaID = ?", argsImpressoes);

            Log.d("LOGimpressoes","updateImpressoes: Sucesso! ");

            callApi(); // após atualizar o valor, repassa o registro ao SyncService


        }catch (Exception e){
            Log.d("LOGimpressoes","ERROR updateImpressoes: " + e.getMessage());
        }

    }

    // repassa o registro de impressão ao SyncService
    @Override
    public void callApi() {
        String city = cxt.getString(R.string.cidadeApp);
        SyncService api = new SyncService(cxt.getApplicationContext());
        api.reportPrint(bannerIdText,this.newImpressions ,city,bannerId,bannerName,currentDate);
        Log.d("LOGimpressoes","chamaApi: ");

    }

    // salva o valor de impressao dentro da tabela interno dentro do banco local

    @Override
    public void insertImpression(){

        // This is local time in the default time zone and locale. callApi reuses this value later
        // in the same chain, so insertImpression must run before it.
        currentDate = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
        Log.d("testTimeAcesso", "formatDate "+currentDate);

        try {

            ContentValues values = new ContentValues();

            values.put("iCidade", cxt.getString(R.string.cidadeApp));
            values.put("iIDCliente",bannerId);
            values.put("iNomeComercio",bannerName);
            values.put("iData", currentDate);

            db.insert("tb_ImpressoesAgendaData", null, values);


            Log.d("LOGimpressoes","insertImpressao: valor atual DB: " + dbImpressions+ "\nResultado: "+newImpressions);
            // An exception in the steps above skips both the counter update and the report.
            updateImpressions();

        }catch (Exception e){
            Log.d("LOGimpressoes","ERROR insertImpressao: " + e.getMessage());
        }

    }
}
