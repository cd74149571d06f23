/*
 * Shows the home screen and fills its logo image from the local SQLite configuration row whose
 * confCidade column matches the app's cidadeApp string resource. onCreateView inflates the layout
 * and stores the image view and a DatabaseHelper in fields, then calls loadLogo, which needs both
 * fields set first. If no row matches, or the matching row has no logo blob, a bundled grey icon
 * is shown instead.
 */
package br.com.weldaren.novaolimpia.activities.ui.home;

import android.annotation.SuppressLint;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.lifecycle.ViewModelProviders;

import br.com.weldaren.novaolimpia.R;

import androidx.fragment.app.Fragment;

import app.db.DatabaseHelper;

import app.model.AppConfig;

public class HomeFragment extends Fragment {

    /**
     * Set in onCreateView before loadLogo runs, since loadLogo writes the chosen image here.
     */
    private ImageView logoImageView;
    private DatabaseHelper dbHelper;

    @Override
    @SuppressLint("CommitPrefEdits")
    public View onCreateView(LayoutInflater inflater,
                  ViewGroup container, Bundle savedInstanceState) {
        HomeViewModel homeViewModel =
                ViewModelProviders.of(this).get(HomeViewModel.class);

        View root = inflater.inflate(R.layout.fragment_home, container, false);

        logoImageView = root.findViewById(R.id.imageView2);

        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(getContext()).edit();

        dbHelper = new DatabaseHelper(getContext());

        loadLogo();

        return root;
    }

    private void loadLogo() {
        AppConfig appConfig = null;
        byte[] retLogo = null;

        // An exception anywhere in this block, such as a missing table or column, ends the method
        // with the image view left as the layout inflated it.
        try {
            SQLiteDatabase db = dbHelper.getReadableDatabase();
            // The city name is passed as a bound argument rather than spliced into the SQL text.
            Cursor cursorApp = db.rawQuery("SELECT * FROM tb_configApp WHERE confCidade = ?", new String[]{getString(R.string.cidadeApp)});

            // Only the first matching row is read, and any further matches are ignored.
            if (cursorApp.moveToNext()) {
                appConfig = new AppConfig();
                byte[] logoByte = cursorApp.getBlob(cursorApp.getColumnIndex("confLogoIniciaBlob"));
                retLogo = cursorApp.getBlob(cursorApp.getColumnIndex("confLogoIniciaBlob"));
            }
            cursorApp.close();

            // retLogo stays null both when no row matched and when the column holds SQL NULL, so
            // both cases fall back to the grey icon.
            if (retLogo == null) {
                logoImageView.setImageResource(R.drawable.app_icon_grey);
            } else {
                Bitmap bitmapIcone = BitmapFactory.decodeByteArray(retLogo, 0, retLogo.length);
                logoImageView.setImageBitmap(bitmapIcone);
            }
        } catch (Exception e) {

        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        HomeViewModel homeViewModel =
                ViewModelProviders.of(this).get(HomeViewModel.class);
    }
}
