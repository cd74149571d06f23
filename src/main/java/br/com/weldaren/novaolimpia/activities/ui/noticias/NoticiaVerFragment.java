/*
 * Shows one news item from the local tb_Noticias table, picked by the idNoticia integer in default
 * shared preferences, and records that it was viewed. onCreateView binds the widgets, queries the
 * row, and copies its columns into locals and into the idLocal, idNoticia and notViewsApp fields.
 * It then fills the widgets and calls recordView last, because recordView relies on those fields.
 * recordView adds one to the view count in the local row and passes the new count to SyncService.
 * The options menu leads to the web view fragment.
 */
package br.com.weldaren.novaolimpia.activities.ui.noticias;

import android.content.ContentValues;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.lifecycle.ViewModelProviders;

import br.com.weldaren.novaolimpia.R;

import androidx.fragment.app.Fragment;
import androidx.navigation.Navigation;

import app.db.DatabaseHelper;

import app.api.SyncService;

public class NoticiaVerFragment extends Fragment {

    View rootView;
    TextView txtTag, txtDataCadastro, txtDataAlteracao, txtTitulo, txtSubTitulo, txtTexto, txtTextoDataAlteracao;
    ImageView  imgImagemNoticia;

    private DatabaseHelper dbHelper;

    /**
     * These three fields are filled from the row and read by recordView; if no row matches they
     * stay 0, so the update targets notIdLocal 0 and the report sends ids 0 with count "1".
     */
    private int idLocal = 0;
    private int idNoticia = 0;
    private int notViewsApp = 0;

    public NoticiaVerFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                  Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.noticia_ver_fragment, container, false);
        setHasOptionsMenu(true);

        imgImagemNoticia = rootView.findViewById(R.id.imgImagemNoticia);
        txtTag = rootView.findViewById(R.id.txtTag);
        txtDataCadastro = rootView.findViewById(R.id.txtDataCadastro);
        txtDataAlteracao = rootView.findViewById(R.id.txtDataAlteracao);
        txtTitulo = rootView.findViewById(R.id.txtTitulo);
        txtSubTitulo = rootView.findViewById(R.id.txtSubTitulo);
        txtTexto = rootView.findViewById(R.id.txtTexto);
        txtTextoDataAlteracao = rootView.findViewById(R.id.txtTextoDataAlteracao);

        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getContext());
        String titulo = prefs.getString("notTitulo", "unknown");

        // Falls back to 0 when the key has never been written.
        int idNoticiaPrefs = prefs.getInt("idNoticia", 0);

        dbHelper = new DatabaseHelper(getContext());
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        Cursor cursorNoticia = db.rawQuery("SELECT * FROM tb_Noticias WHERE notID = ? ", new String[]{String.valueOf(idNoticiaPrefs)});

        // The fields are reset here so that, when the query finds no row, values left from an
        // earlier view of this fragment are not reused.
        idLocal = 0;
        idNoticia = 0;
        notViewsApp = 0;

        byte[] imgNoticia = null;
        // Empty defaults leave the text widgets blank when no row matches.
        String tag = "", datacadastro = "", dataalteracao = "", titulonoticia = "", subtitulo = "", textonoticia = "";

        // Only the first row with this notID is used.
        if (cursorNoticia.moveToNext()) {
            idLocal = cursorNoticia.getInt(cursorNoticia.getColumnIndex("notIdLocal"));
            idNoticia = cursorNoticia.getInt(cursorNoticia.getColumnIndex("notID"));

            titulonoticia = "";
            titulonoticia = cursorNoticia.getString(cursorNoticia.getColumnIndex("notTitulo"));

            subtitulo = "";
            subtitulo = cursorNoticia.getString(cursorNoticia.getColumnIndex("notSubTitulo"));

            imgNoticia = cursorNoticia.getBlob(cursorNoticia.getColumnIndex("notImgBlob"));
            String urlIMG = cursorNoticia.getString(cursorNoticia.getColumnIndex("notImg"));

            textonoticia = "";
            textonoticia = cursorNoticia.getString(cursorNoticia.getColumnIndex("notTxt"));

            datacadastro = "";
            datacadastro = cursorNoticia.getString(cursorNoticia.getColumnIndex("notDataCadastro"));

            dataalteracao = "";
            dataalteracao = cursorNoticia.getString(cursorNoticia.getColumnIndex("notDataAlteracao"));

            notViewsApp = cursorNoticia.getInt(cursorNoticia.getColumnIndex("notViewsApp"));

            String categoria = cursorNoticia.getString(cursorNoticia.getColumnIndex("notCategoria"));

            tag = "";
            tag = cursorNoticia.getString(cursorNoticia.getColumnIndex("notSubCategoria"));

            String link = cursorNoticia.getString(cursorNoticia.getColumnIndex("notLink"));

        }

        cursorNoticia.close();

        // Without a blob the image view keeps whatever the layout set.
        if (imgNoticia != null) {
            Bitmap bitmapNotImg = BitmapFactory.decodeByteArray(imgNoticia, 0, imgNoticia.length);

            imgImagemNoticia.setImageBitmap(bitmapNotImg);
        }
        txtTag.setText(tag);
        txtTitulo.setText(titulonoticia);
        txtSubTitulo.setText(subtitulo);
        // formatDate needs text shaped like yyyy-mm-dd, so an empty datacadastro (no row) shows no date.
        txtDataCadastro.setText(datacadastro.isEmpty() ? "" : formatDate(datacadastro));

        // The all-zero timestamp and an empty string both mean no change date, so the date and its
        // label are hidden; any other value shows both, with the date reformatted.
        if(dataalteracao.equalsIgnoreCase("0000-00-00 00:00:00") || dataalteracao.equalsIgnoreCase("") || dataalteracao.length() <= 0){
            txtDataAlteracao.setText("");
            txtDataAlteracao.setVisibility(View.GONE);
            txtTextoDataAlteracao.setVisibility(View.GONE);
        } else {
            txtDataAlteracao.setText(formatDate(dataalteracao));
            txtDataAlteracao.setVisibility(View.VISIBLE);
            txtTextoDataAlteracao.setVisibility(View.VISIBLE);
        }

        // Html.fromHtml renders notTxt as HTML, so tags in the stored text become styling instead
        // of literal characters.
        txtTexto.setText(Html.fromHtml(textonoticia));

        recordView();

        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        NoticiaVerViewModel mViewModel = ViewModelProviders.of(this).get(NoticiaVerViewModel.class);
    }

    /**
     * Keeps the text before the first space and swaps the dash-separated parts, so a value shaped
     * yyyy-mm-dd hh:mm:ss becomes dd/mm/yyyy. Input with fewer than three dash parts before the
     * space throws ArrayIndexOutOfBoundsException.
     */
    private String formatDate(String dateTime) {
        String dateOnly = dateTime.split(" ")[0];
        String[] dateParts = dateOnly.split("-");
        return dateParts[2] + "/" + dateParts[1] + "/" + dateParts[0];
    }

    /**
     * Uses the count read when the item was shown: a stored notViewsApp of 4 is written back to
     * the notIdLocal row as 5, and "5" is sent to SyncService.reportNewsView together with both
     * ids.
     */
    private void recordView() {
        int newViews = notViewsApp + 1;

        ContentValues values = new ContentValues();
        values.put("notViewsApp", newViews);

        String whereClause = "notIdLocal = ?";
        String[] whereArgs = {String.valueOf(idLocal)};

        SQLiteDatabase db = dbHelper.getWritableDatabase();
        db.update("tb_Noticias", values, whereClause, whereArgs);

        SyncService syncService = new SyncService(getContext());
        syncService.reportNewsView(idLocal, idNoticia, String.valueOf(newViews));
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);

        // Both menu resources are inflated into the same menu, the same pair NoticiasFragment
        // uses.
        inflater.inflate(R.menu.menu_search, menu);
        inflater.inflate(R.menu.outras_noticias, menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // Only the web view item is acted on here, and every item is still passed to the
        // superclass afterwards.
        if (id == R.id.menuNoticiaWebView) {
            Navigation.findNavController(getActivity(),
                    R.id.nav_host_fragment)
                    .navigate(R.id.noticiasVerMaisWebViewFragment);
        }

        return super.onOptionsItemSelected(item);
    }
}
