/*
 * Writes the app configuration row to the local tb_configApp table. The constructor opens a
 * writable handle kept in db. insert adds a row carrying its own confID, while update rewrites the
 * other six columns of the row whose confID matches.
 */
package app.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import app.db.DatabaseHelper;
import app.model.AppConfig;

public class ConfigDao  implements Selectable {
    private SQLiteDatabase db;
    public ConfigDao(Context context)
    {   SQLiteOpenHelper dbHelper = new DatabaseHelper(context);
        db = dbHelper.getWritableDatabase();
        dbHelper.getReadableDatabase();
    }


    @Override
    public boolean update(AppConfig c) {
        ContentValues values = new ContentValues();


        values.put("confTitulo", c.getTitle());
        values.put("confCidade", c.getCity());
        values.put("confLogoDesenvBlob",c.getDeveloperLogo());
        values.put("confLogoIniciaBlob", c.getSplashLogo());
        values.put("confAlteracao",c.getAltered());
        values.put("confVersao",c.getVersion());

        // The id is turned to text because update binds its where arguments as strings.
        String[] args =  {String.valueOf(c.getId())};

        db.update("tb_configApp", values,"confID = ?",args);



        return false;
    }

    @Override
    public boolean insert(AppConfig c) {
        ContentValues values = new ContentValues();

        // Unlike update, insert writes confID itself, so the row's id comes from the AppConfig and
        // not from the table.
        values.put("confID", c.getId());
        values.put("confTitulo", c.getTitle());
        values.put("confCidade", c.getCity());
        values.put("confLogoDesenvBlob",c.getDeveloperLogo());
        values.put("confLogoIniciaBlob", c.getSplashLogo());
        values.put("confAlteracao",c.getAltered());
        values.put("confVersao",c.getVersion());

        db.insert("tb_configApp", null, values);

        return false;
    }
}
