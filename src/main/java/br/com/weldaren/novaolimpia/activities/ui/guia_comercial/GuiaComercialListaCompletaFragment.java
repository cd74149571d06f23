/*
 * Lists highlighted guide entries from GuideDao.listHighlighted and filters them by name as the
 * user types in the search box. comercios keeps the full loaded list. filteredComercios is the
 * list handed to ClientListAdapter; filtering clears and refills it in place, then invalidateViews
 * redraws the rows. onResume refills it with every entry, so returning to the screen drops any
 * earlier filter. A tap stores the entry's name and id in SharedPreferences before the navigation
 * choice. The stored category title and id are read and logged only.
 */
package br.com.weldaren.novaolimpia.activities.ui.guia_comercial;

import android.annotation.SuppressLint;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import androidx.appcompat.widget.SearchView;
import androidx.lifecycle.ViewModelProviders;

import app.adapter.ClientListAdapter;
import app.dao.GuideDao;
import app.shared.guide.core.listener.RecyclerItemClickListener;
import app.model.Banner;

import br.com.weldaren.novaolimpia.R;

import androidx.fragment.app.Fragment;
import androidx.navigation.Navigation;

import java.util.ArrayList;
import java.util.List;

public class GuiaComercialListaCompletaFragment extends Fragment {

    private ClientListAdapter adapter;
    private View rootView;
    ListView listView;
    private GuideDao dataSource;
    /**
     * Full result of listHighlighted, never changed after onCreateView; every filter starts again
     * from it.
     */
    private List<Banner> comercios;
    /**
     * Shown rows; click positions index into this list, so it must reflect the current filter.
     */
    private List<Banner> filteredComercios = new ArrayList<>();
    private String categoryTitle;
    private SharedPreferences.Editor prefsEditor;

    @Override
    public void onResume() {
        filteredComercios.clear();
        for (Banner comercio : comercios) {


            //For ignore case
            if (comercio.getName().toLowerCase().contains("".toLowerCase())) {
                filteredComercios.add(comercio);
            }


        }
        listView.invalidateViews();
        // onResume reads comercios and listView, so onCreateView must already have set both.
        super.onResume();
    }


    @Override
    @SuppressLint("CommitPrefEdits")
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        rootView = inflater.inflate(R.layout.guia_comercial_lista_completa_fragment, container, false);

        listView = rootView.findViewById(R.id.listViewComercioCompeto);
        setHasOptionsMenu(true);

        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getContext());
        // The editor is kept in a field and committed later in the click handler, which is why
        // CommitPrefEdits is suppressed on this method.
        prefsEditor = prefs.edit();
        // Returns "unknown" when the categories screen has never stored a title.
        categoryTitle = prefs.getString("CategTitulo", "unknown");
        String idCateg = prefs.getString("CategId", "unknown");
        String.valueOf(idCateg);
        Log.d("pref", "CategTitulo: " + categoryTitle);
        Log.d("pref", "CategId: " + idCateg);


        dataSource = new GuideDao(getContext());
        comercios = dataSource.listHighlighted();


        // The first fill shows the whole list before any search.
        filteredComercios.addAll(comercios);

        adapter = new ClientListAdapter(getContext(), filteredComercios);

        listView.setAdapter(adapter);


        return rootView;

    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu_search, menu);

        MenuItem item = menu.findItem(R.id.btnBusca);
        // The btnBusca item in menu_search must declare an androidx SearchView action view, or
        // this cast fails.
        SearchView searchView = (SearchView) item.getActionView();
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextChange(String s) {

                Log.d("busca", "onQueryTextChange: " + s);

                // Each keystroke filters again from the full list, so deleting characters widens
                // the results.
                filterComercios(s);

                // Returning false leaves the search view's default handling in place.
                return false;
            }

            @Override
            public boolean onQueryTextSubmit(String s) {
                return false;
            }
        });

        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);


        ListaCompletaViewModel listaCompletaViewModel = ViewModelProviders.of(this).get(ListaCompletaViewModel.class);


        // ItemClickCallback is accepted here as a ListView item listener, so only onItemClick is
        // invoked on this path.
        listView.setOnItemClickListener(new RecyclerItemClickListener.ItemClickCallback() {
            @Override
            public void onClick(View view, int position) {

            }

            @Override
            public void onLongClick(View view, int position) {

            }

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // position refers to the visible filtered row, not to the full comercios list.
                Banner comercio = filteredComercios.get(position);
                prefsEditor.putString("NomeComercio", comercio.getName());
                prefsEditor.putInt("idComercio", comercio.getId());
                // commit writes to disk synchronously, before any navigation below runs.
                prefsEditor.commit();

                // Only entries of type "gc" open the detail screen
                switch (comercio.getLocal()) {
                    // Entries with local "ag" or "tu", and any value not listed, keep their stored
                    // preferences but stay on this screen.
                    case "ag": {
                        break;
                    }
                    case "tu": {


                        break;
                    }
                    // This is the last case, so no break is needed.
                    case "gc":
                        Navigation.findNavController(getActivity(), R.id.nav_host_fragment)
                                .navigate(R.id.clienteVerDetalhesFragment);
                }

            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return super.onOptionsItemSelected(item);
    }

    /**
     * Keeps entries whose name contains the query in any letter case, for example query "AZ" keeps
     * "Loja Azul". An empty query keeps every entry.
     */
    public void filterComercios(String charText) {
        filteredComercios.clear();
        for (Banner comercio : comercios) {


            //For ignore case
            if (comercio.getName().toLowerCase().contains(charText.toLowerCase())) {
                filteredComercios.add(comercio);
            }


        }
        listView.invalidateViews();

    }
}
