/*
 * Reads and writes news items in the local tb_Noticias table, one row per News keyed by notID. The
 * constructor opens the database handle held in db. listNews returns active items newest first,
 * while insert, update and delete map News fields one to one onto columns; null dates are stored
 * as empty text.
 */
package app.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import app.db.DatabaseHelper;
import app.model.News;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class NewsDao  implements Expandable {

    private SQLiteDatabase db;
    public NewsDao(Context context)
    {    SQLiteOpenHelper dbHelper = new DatabaseHelper(context);
        db = dbHelper.getWritableDatabase();
        dbHelper.getReadableDatabase();
    }



    @Override
    public List<News> listNews() {
        List<News> noticias = new ArrayList<>();

        String status ="A";
        // notDataCadastro is ordered as text, so the newest-first order holds only if the stored
        // date strings sort the same way as the times they hold.
        String filtro =" notStatus = ? ORDER BY notDataCadastro DESC ";
        String[] allColunas={  status};
        String selectQuery = "SELECT * FROM tb_Noticias WHERE" + filtro;

        Cursor cursor =db.rawQuery(selectQuery,allColunas );

        while (cursor.moveToNext()) {

            // notTxt, notViewsApp, notLink, notCategoria and the other columns not read below are
            // left unset, so listed items carry no body text.
            News n = new News();

            int idNews = (int) cursor.getLong(cursor.getColumnIndex("notID"));

            String tituloNews = cursor.getString(cursor.getColumnIndex("notTitulo"));
            String subTituloNews = cursor.getString(cursor.getColumnIndex("notSubTitulo"));
            byte[] imgNews = cursor.getBlob(cursor.getColumnIndex("notImgBlob"));
            String dtNewsCad = cursor.getString(cursor.getColumnIndex("notDataCadastro"));
            String dtNewsAlt = cursor.getString(cursor.getColumnIndex("notDataAlteracao"));

            String subCatConcur = cursor.getString(cursor.getColumnIndex("notSubCategoria"));

            n.setId(idNews);
            n.setTitle(tituloNews);
            n.setSubtitle(subTituloNews);
            n.setImage(imgNews);
            n.setCreatedAt(dtNewsCad);
            n.setUpdatedAt(dtNewsAlt);
            n.setSubcategory(subCatConcur);


            noticias.add(n);

        }
        // With no active rows the loop never runs and an empty list is returned.
        cursor.close();

        return noticias;
    }

    /**
     * Adds a row whose notID comes from the News; the result of db.insert is not read and false is
     * returned on every path.
     */
    @Override
    public boolean insert(News c) {
        ContentValues values = new ContentValues();

        values.put("notID", c.getId());
        values.put("notTitulo", c.getTitle());
        values.put("notSubTitulo", c.getSubtitle());
        values.put("notImgBlob", c.getImage());
        values.put("notTxt", c.getText());
        // Objects.toString turns a null date into an empty string, so these two columns get ""
        // rather than NULL.
        values.put("notDataCadastro", Objects.toString(c.getCreatedAt(), ""));
        values.put("notDataAlteracao", Objects.toString(c.getUpdatedAt(), ""));
        values.put("notViewsApp", c.getViews());
        values.put("notStatus", c.getStatus());
        values.put("notAlterado", c.getAltered());
        values.put("notCidade", c.getCity());
        values.put("notCategoria", c.getCategory());
        values.put("notSubCategoria", c.getSubcategory());
        values.put("notLink", c.getLink());

        db.insert("tb_Noticias", null, values);

        return false;
    }


    /**
     * Rewrites every column insert writes except notID, for the row matching the News id; if no
     * row matches, nothing changes and nothing is added.
     */
    @Override
    public boolean update(News c) {
        ContentValues values = new ContentValues();

        values.put("notTitulo", c.getTitle());
        values.put("notSubTitulo", c.getSubtitle());
        values.put("notImgBlob", c.getImage());
        values.put("notTxt", c.getText());
        values.put("notDataCadastro", Objects.toString(c.getCreatedAt(), ""));
        values.put("notDataAlteracao", Objects.toString(c.getUpdatedAt(), ""));
        values.put("notViewsApp", c.getViews());
        values.put("notStatus", c.getStatus());
        values.put("notAlterado", c.getAltered());
        values.put("notCidade", c.getCity());
        values.put("notCategoria", c.getCategory());
        values.put("notSubCategoria", c.getSubcategory());
        values.put("notLink", c.getLink());

        String[] args =  {String.valueOf(c.getId())};

        db.update("tb_Noticias", values,"notID = ?",args);


        return false;
    }

    /**
     * Deletes by notID only; the other News fields are ignored, and false is returned whether or
     * not a row was removed.
     */
    @Override
    public boolean delete(News c) {
        String[] args =  {String.valueOf(c.getId())};

        db.delete("tb_Noticias","notID = ?",args);

        return false;
    }



}
