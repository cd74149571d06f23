/*
 * Stores and reads merchant guide entries in the local tb_clientesGuiaComercial table, passing
 * them around as Banner objects. The constructor opens one database handle kept in db, and every
 * method works through it. The write methods map Banner getters one to one onto columns keyed by
 * guiaID; the list methods select active rows (guiaStatus "A") filtered by the text in guiaLocal
 * or guiaIDCategoria and fill only part of each Banner. incrementViews reads the stored view count
 * into fields, adds one and leaves those fields for saveViews, so the two share state and must run
 * in that order.
 */
package app.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import app.db.DatabaseHelper;
import app.model.Banner;

import java.util.ArrayList;
import java.util.List;

/**
 * All methods share the single db handle opened in the constructor; none of them closes it.
 */
public class GuideDao implements Clickable {

    private SQLiteDatabase db;
    /**
     * getReadableDatabase is called after the writable handle is taken, but its result is not
     * kept, so db stays the writable handle.
     */
    public GuideDao(Context context)
    {    SQLiteOpenHelper dbHelper = new DatabaseHelper(context);
        db = dbHelper.getWritableDatabase();
        dbHelper.getReadableDatabase();
    }

    /**
     * Adds a full row, including the guiaID taken from the Banner; the result of db.insert is not
     * read and false is returned on every path.
     */
    @Override
    public boolean insert(Banner c)
    {
        ContentValues values = new ContentValues();


        // guiaID is written explicitly, which is what lets update, delete and incrementViews later
        // find the row by the same id.
        values.put("guiaID", c.getId());
        values.put("guiaCidade", c.getCity());
        values.put("guiaCodigo", c.getCode());
        values.put("guiaIDCategoria", c.getCategoryId());
        values.put("guiaLocal", c.getLocal());
        values.put("guiaNomeComercio", c.getName());

        values.put("guiaEndereco", c.getAddress());
        values.put("guiaNumero", c.getNumber());
        values.put("guiaComplento", c.getComplement());
        values.put("guiaBairro", c.getDistrict());
        values.put("guiaCidadeC", c.getAddressCity());
        values.put("guiaUf", c.getState());


        values.put("guiaTelefone0", c.getPhone0());
        values.put("guiaTelefone0Opcao1", c.getPhone0Option1());
        values.put("guiaTelefone0Opcao2", c.getPhone0Option2());

        values.put("guiaTelefone1", c.getPhone1());
        values.put("guiaTelefone1Opcao1", c.getPhone1Option1());
        values.put("guiaTelefone1Opcao2", c.getPhone1Option2());

        values.put("guiaTelefone2", c.getPhone2());
        values.put("guiaTelefone2Opcao1", c.getPhone2Option1());
        values.put("guiaTelefone2Opcao2", c.getPhone2Option2());

        values.put("guiaTelefone3", c.getPhone3());
        values.put("guiaTelefone3Opcao1", c.getPhone3Option1());
        values.put("guiaTelefone3Opcao2", c.getPhone3Option2());

        values.put("guiaTelefone4", c.getPhone4());
        values.put("guiaTelefone4Opcao1", c.getPhone4Option1());
        values.put("guiaTelefone4Opcao2", c.getPhone4Option2());


        values.put("guiaEmail0", c.getEmail0());
        values.put("guiaEmail1", c.getEmail1());
        values.put("guiaEmail2", c.getEmail2());
        values.put("guiaEmail3", c.getEmail3());
        values.put("guiaEmail4", c.getEmail4());

        values.put("guiaSite", c.getSite());
        values.put("guiaFace", c.getFacebook());
        values.put("guiaTwitter", c.getTwitter());
        values.put("guiaTelegram", c.getTelegram());
        values.put("guiaInstagram", c.getInstagram());

        values.put("guiaYouTube", c.getYouTube());

        // All three image blobs are stored, but the list methods below read only guiaImage1Blog
        // back as the shown image.
        values.put("guiaImage1Blog", c.getImage1());
        values.put("guiaImage2Blog", c.getImage2());
        values.put("guiaImage3Blog", c.getImage3());

        values.put("guiaTxt", c.getText());

        values.put("guiaStatus",c.getStatus());

        // The creation date is stored as whatever text String.valueOf produces for getCreatedAt.
        values.put("guiaDataCadastro",String.valueOf(c.getCreatedAt()));

        values.put("guiaAlteracao",c.getAltered());


        values.put("guiaLink",c.getLink());
        values.put("guiaBannerInicio",c.getHomeBanner());

        // Neither guiaVisualizacao nor guiaImpressao is put here, so a new row starts with the
        // table's default for those counter columns.
        db.insert("tb_clientesGuiaComercial", null, values);

        return false;
    }

    /**
     * Rewrites every column insert writes except guiaID, for the row whose guiaID equals the
     * Banner's id; if no row matches, nothing changes and no row is added.
     */
    @Override
    public boolean update(Banner c)
    {
        ContentValues values = new ContentValues();


        values.put("guiaCidade", c.getCity());
        values.put("guiaCodigo", c.getCode());
        values.put("guiaIDCategoria", c.getCategoryId());
        values.put("guiaLocal", c.getLocal());
        values.put("guiaNomeComercio", c.getName());

        values.put("guiaEndereco", c.getAddress());
        values.put("guiaNumero", c.getNumber());
        values.put("guiaComplento", c.getComplement());
        values.put("guiaBairro", c.getDistrict());
        values.put("guiaCidadeC", c.getAddressCity());
        values.put("guiaUf", c.getState());


        values.put("guiaTelefone0", c.getPhone0());
        values.put("guiaTelefone0Opcao1", c.getPhone0Option1());
        values.put("guiaTelefone0Opcao2", c.getPhone0Option2());

        values.put("guiaTelefone1", c.getPhone1());
        values.put("guiaTelefone1Opcao1", c.getPhone1Option1());
        values.put("guiaTelefone1Opcao2", c.getPhone1Option2());

        values.put("guiaTelefone2", c.getPhone2());
        values.put("guiaTelefone2Opcao1", c.getPhone2Option1());
        values.put("guiaTelefone2Opcao2", c.getPhone2Option2());

        values.put("guiaTelefone3", c.getPhone3());
        values.put("guiaTelefone3Opcao1", c.getPhone3Option1());
        values.put("guiaTelefone3Opcao2", c.getPhone3Option2());

        values.put("guiaTelefone4", c.getPhone4());
        values.put("guiaTelefone4Opcao1", c.getPhone4Option1());
        values.put("guiaTelefone4Opcao2", c.getPhone4Option2());


        values.put("guiaEmail0", c.getEmail0());
        values.put("guiaEmail1", c.getEmail1());
        values.put("guiaEmail2", c.getEmail2());
        values.put("guiaEmail3", c.getEmail3());
        values.put("guiaEmail4", c.getEmail4());

        values.put("guiaSite", c.getSite());
        values.put("guiaFace", c.getFacebook());
        values.put("guiaTwitter", c.getTwitter());
        values.put("guiaTelegram", c.getTelegram());
        values.put("guiaInstagram", c.getInstagram());

        values.put("guiaYouTube", c.getYouTube());

        values.put("guiaImage1Blog", c.getImage1());
        values.put("guiaImage2Blog", c.getImage2());
        values.put("guiaImage3Blog", c.getImage3());

        values.put("guiaTxt", c.getText());

        values.put("guiaStatus",c.getStatus());

        values.put("guiaDataCadastro",String.valueOf(c.getCreatedAt()));

        values.put("guiaAlteracao",c.getAltered());


        values.put("guiaLink",c.getLink());
        // guiaVisualizacao and guiaImpressao are left out of values, so the counters kept locally
        // survive an update from a Banner.
        values.put("guiaBannerInicio",c.getHomeBanner());


        String[] args =  {String.valueOf(c.getId())};

        // The number of rows changed is not read, and false is returned on every path.
        db.update("tb_clientesGuiaComercial", values,"guiaID = ?",args);



        return false;
    }
    /**
     * Removes the row whose guiaID equals the Banner's id; getId is the only Banner field read.
     */
    @Override
    public boolean delete(Banner c){

        String[] args = {String.valueOf(c.getId())};

        db.delete("tb_clientesGuiaComercial","guiaID = ?",args);

        return false;
    }



    /**
     * Lists active entries whose guiaLocal contains "tu" anywhere, sorted by guiaNomeComercio; a
     * value such as "tu" or "gctu" both match the pattern %tu%.
     */
    @Override
    public List<Banner> listTourism()
    {
        List<Banner> comerciantes = new ArrayList<>();

        String status ="A";
        String filtroLocal ="%tu%";
        String filtro =" guiaStatus = ? AND guiaLocal LIKE ? ORDER BY guiaNomeComercio ";

        String[] allColunas={  status,filtroLocal};
        String selectQuery = "SELECT * FROM tb_clientesGuiaComercial WHERE" + filtro;

        // The arguments are bound in the order of the ? marks: status first, then the guiaLocal
        // pattern.
        Cursor cursor = db.rawQuery(selectQuery,allColunas);

        while (cursor.moveToNext()){
            Banner banner = new Banner();

            // Only id, name, five phones, address parts and the first image are copied; email,
            // site, category and the other columns stay unset on the returned Banner.
            int idGuia = (int) cursor.getLong(cursor.getColumnIndex("guiaID"));

            String nomeCom=cursor.getString( cursor.getColumnIndex("guiaNomeComercio"));

            String phone0=cursor.getString( cursor.getColumnIndex("guiaTelefone0"));
            String phone1=cursor.getString( cursor.getColumnIndex("guiaTelefone1"));
            String phone2=cursor.getString( cursor.getColumnIndex("guiaTelefone2"));
            String phone3=cursor.getString( cursor.getColumnIndex("guiaTelefone3"));
            String phone4=cursor.getString( cursor.getColumnIndex("guiaTelefone4"));

            String end=cursor.getString( cursor.getColumnIndex("guiaEndereco"));
            String num=cursor.getString( cursor.getColumnIndex("guiaNumero"));
            String comp=cursor.getString( cursor.getColumnIndex("guiaComplento"));

            byte[] logo=cursor.getBlob( cursor.getColumnIndex("guiaImage1Blog"));

            banner.setId( idGuia);
            banner.setName( nomeCom);
            banner.setPhone0( phone0);
            banner.setPhone1( phone1);
            banner.setPhone2( phone2);
            banner.setPhone3( phone3);
            banner.setPhone4( phone4);
            banner.setAddress( end);
            banner.setNumber( num);
            banner.setComplement( comp);
            banner.setImage( logo);

            comerciantes.add(banner);
        }
        // With no matching rows the loop never runs and an empty list is returned.
        cursor.close();

        return comerciantes;
    }

    /**
     * Lists active entries whose guiaLocal is exactly "gc" and whose guiaIDCategoria contains the
     * given text. Matching is by substring, so a category of "3" also matches "13" or "30".
     */
    @Override
    public List<Banner> searchByCategory(String category)
    {

        List<Banner> comerciantes = new ArrayList<>();
        String parameter =  "'%" + category + "%'";

        Log.d("JOINNTESTE","S: "+category+" > C:"+parameter);

       try {
           // The % wildcards are added around the argument, so any % or _ inside category also
           // acts as a LIKE wildcard.
           String[] args = {"%" + category + "%"};
           // guiaLocal is compared with = here, whereas listHighlighted and BannerManager-style
           // filters use LIKE "%gc%", so a value that merely contains gc is left out by this
           // query.
           Cursor c = db.rawQuery( "select * from tb_clientesGuiaComercial WHERE guiaIDCategoria LIKE ? AND guiaStatus = 'A' AND guiaLocal = 'gc'  ",args);

           while (c.moveToNext()) {
               Banner banner = new Banner();

               int idC = (int) c.getLong(c.getColumnIndex("guiaID"));

               String nCom = c.getString(c.getColumnIndex("guiaNomeComercio"));
               String endC = c.getString(c.getColumnIndex("guiaEndereco"));

               String numC = c.getString(c.getColumnIndex("guiaNumero"));

               String cmpC = c.getString(c.getColumnIndex("guiaComplento"));


               String phone0 = c.getString(c.getColumnIndex("guiaTelefone0"));
               String phone1 = c.getString(c.getColumnIndex("guiaTelefone1"));
               String phone2 = c.getString(c.getColumnIndex("guiaTelefone2"));
               String phone3 = c.getString(c.getColumnIndex("guiaTelefone3"));
               String phone4 = c.getString(c.getColumnIndex("guiaTelefone4"));

               String local  = c.getString(c.getColumnIndex("guiaLocal"));

               byte[] logo = c.getBlob(c.getColumnIndex("guiaImage1Blog"));

               banner.setId( idC);
               banner.setName( nCom);
               banner.setAddress( endC);
               banner.setNumber( numC);
               banner.setComplement( cmpC);
               banner.setPhone0( phone0);
               banner.setPhone1( phone1);
               banner.setPhone2( phone2);
               banner.setPhone3( phone3);
               banner.setPhone4( phone4);
               banner.setLocal( local);
               banner.setImage( logo);
               comerciantes.add(banner);
           }
           c.close();
       }catch (Exception e)
       {
           // Any exception during the query or the row loop is logged and the rows gathered before
           // it are still returned.
           Log.d("regxp","regxp ERRO: "+ e.getMessage());
       }

        return comerciantes;
    }

    /**
     * Lists active entries whose guiaLocal contains gc, ag or tu, sorted by name. A row matching
     * more than one pattern still appears once, because the three tests sit inside a single WHERE.
     */
    @Override
    public List<Banner> listHighlighted()
    {
        List<Banner> comerciantes = new ArrayList<>();

        String status ="A";
        String filtroLocal1 ="%gc%";
        String filtroLocal2 ="%ag%";
        String filtroLocal3 ="%tu%";
        String filtro ="  guiaStatus = ? AND ( guiaLocal LIKE ? OR guiaLocal LIKE ? OR guiaLocal LIKE ? ) ORDER BY guiaNomeComercio ";

        // Bound in order: status, then the three patterns for the OR group in the same order as
        // the ? marks.
        String[] allColunas={  status,filtroLocal1,filtroLocal2,filtroLocal3};
        String selectQuery = "SELECT * FROM tb_clientesGuiaComercial WHERE" + filtro;

        // Unlike searchByCategory, no exception is caught here, so a query failure reaches the
        // caller.
        Cursor cursor = db.rawQuery(selectQuery,allColunas);

        while (cursor.moveToNext()){
            Banner banner = new Banner();


            int idGuia = (int) cursor.getLong(cursor.getColumnIndex("guiaID"));

            String nomeCom=cursor.getString( cursor.getColumnIndex("guiaNomeComercio"));
            String end=cursor.getString( cursor.getColumnIndex("guiaEndereco"));
            String num=cursor.getString( cursor.getColumnIndex("guiaNumero"));

            String comp=cursor.getString( cursor.getColumnIndex("guiaComplento"));


            String phone0=cursor.getString( cursor.getColumnIndex("guiaTelefone0"));
            String phone1=cursor.getString( cursor.getColumnIndex("guiaTelefone1"));
            String phone2=cursor.getString( cursor.getColumnIndex("guiaTelefone2"));
            String phone3=cursor.getString( cursor.getColumnIndex("guiaTelefone3"));
            String phone4=cursor.getString( cursor.getColumnIndex("guiaTelefone4"));

            String local=cursor.getString( cursor.getColumnIndex("guiaLocal"));

            byte[] logo=cursor.getBlob( cursor.getColumnIndex("guiaImage1Blog"));


            banner.setId( idGuia);
            banner.setName( nomeCom);
            banner.setAddress( end);
            banner.setNumber( num);
            banner.setComplement( comp);
            banner.setPhone0( phone0);
            banner.setPhone1( phone1);
            banner.setPhone2( phone2);
            banner.setPhone3( phone3);
            banner.setPhone4( phone4);
            banner.setLocal( local);
            banner.setImage( logo);

            comerciantes.add(banner);

        }
        cursor.close();

        return comerciantes;
    }

    /**
     * Working state shared by incrementViews and saveViews: guideId and newViews carry the target
     * row and the new total from one to the other, and step is the amount added per call.
     */
    private int guideId,views = 0 ,storedViews,newViews = 0, step = 1,increment;

    /**
     * Adds step (1) to the stored view count of one active row. Example: guiaVisualizacao 7 gives
     * newViews 8, which saveViews writes back. False is returned on every path.
     */
    @Override
    public boolean incrementViews(Banner c) {


        String idC = String.valueOf(c.getId());
        Log.d("LOGupdateGuia","updateContadorDBLocal idC: "+idC);

        String status="A";
        try {

            String[] args = {idC,status};
            // guideId is reset so a lookup that finds nothing does not reuse the id of an earlier
            // call; views is not reset, so it keeps the last count read.
            guideId = 0;

            Cursor cursor = db.rawQuery( "SELECT * FROM tb_clientesGuiaComercial WHERE guiaID = ? AND guiaStatus = ? ",  args);

            // If several rows came back, the values of the last one read would be the ones kept.
            while (cursor.moveToNext()) {

                guideId = (int) cursor.getLong(cursor.getColumnIndex("guiaID"));
                views = cursor.getInt( cursor.getColumnIndex("guiaVisualizacao"));

            }
            cursor.close();
            this.storedViews = views;

            this.increment= step;  // ADICIONAR VALOR AO CONTADOR NO APP

            // With no active row for the id, guideId stays 0 and saveViews then updates the row
            // with guiaID 0, if one exists.
            this.newViews = storedViews + increment;

            // saveViews reads only the fields set above, so it must run after guideId and newViews
            // are filled.
            saveViews();

            Log.d("LOGupdateGuia","updateContadorDBLocal: "+newViews);

        }catch (Exception e){
            Log.d("LOGupdateGuia","ERRO updateContadorDBLocal: " +guideId);
            Log.d("LOGupdateGuia","ERRO updateContadorDBLocal TOTAL: " +e.getMessage());
        }

        return false;
    }

    // grava o novo total de visualizações no registro do guia
    private void saveViews(){
        try {
            ContentValues values = new ContentValues();

            // Only the view column is written; every other column of the row keeps its value.
            values.put("guiaVisualizacao", newViews);

            // The id comes from the row read in incrementViews, not from the Banner passed to it.
            String[] args = {String.valueOf(guideId)};

            db.update("tb_clientesGuiaComercial", values,"guiaID = ?",args);

            Log.d("LOGupdateGuia","updateTabelaVisualizacao: "+views);

        }catch (Exception e){
            // Errors are logged here and not passed back, so incrementViews cannot tell whether
            // the write happened.
            Log.d("LOGupdateGuia","ERRO updateTabelaVisualizacao ID: " +guideId);
            Log.d("LOGupdateGuia","ERRO updateTabelaVisualizacao: " +e.getMessage());
        }
    }

}
