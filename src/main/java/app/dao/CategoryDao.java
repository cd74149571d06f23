/*
 * Reads the active categories from the local tb_guiacategoria table and turns each row into a
 * Category. The constructor opens the database once and keeps the handle in db. loadCategories
 * then runs one parameterised query, copies five columns from each row into a new Category and
 * closes the cursor before returning the list.
 */
package app.dao;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import app.db.DatabaseHelper;
import app.model.Category;

import java.util.ArrayList;
import java.util.List;

public class CategoryDao implements CategoryDataSource {
    private SQLiteDatabase db;
    public CategoryDao(Context context)
    {
        SQLiteOpenHelper dbHelper = new DatabaseHelper(context);
        db = dbHelper.getWritableDatabase();
        // The handle from getReadableDatabase replaces the writable one in db; the only use of db
        // in this class is a SELECT, so a read handle is enough.
        db = dbHelper.getReadableDatabase();
    }

    @Override
    public List<Category> loadCategories()
    {
        List<Category> categorias = new ArrayList<>();

        String status ="A";
        // Only rows whose gCatStatus equals the bound value "A" are returned, sorted by
        // gCatTituloOrdem rather than by title or id.
        String filtro =" gCatStatus = ? ORDER BY gCatTituloOrdem ASC";

        String[] allColunas={  status};
        String selectQuery = "SELECT * FROM tb_guiacategoria WHERE" + filtro;

        Cursor cursor = db.rawQuery(selectQuery,allColunas);

        // With no matching rows the loop never runs and an empty list is returned, never null.
        while (cursor.moveToNext()){

            Category category = new Category();

            // The id is read as a long and narrowed to int, which keeps only the low 32 bits.
            int idTblCat = (int) cursor.getLong(cursor.getColumnIndex("gCatID"));
            String codCat=cursor.getString( cursor.getColumnIndex("gCatCodigo"));
            String cat=cursor.getString( cursor.getColumnIndex("gCatTitulo"));

            byte[] logoCat=cursor.getBlob( cursor.getColumnIndex("gCatImagem"));

            String cstatus=cursor.getString( cursor.getColumnIndex("gCatStatus"));

            category.setId(idTblCat);
            category.setCode(codCat);
            category.setTitle(cat);
            category.setImage(logoCat);
            category.setStatus(cstatus);

            categorias.add(category);

            Log.d("DAO", "listarCategComercial: "+cat);

        }
        cursor.close();

        return categorias;
    }



}
