/*
 * Lists the guide entries of the category picked on the categories screen, with a live name
 * search, and opens the detail screen for any tapped entry. onCreateView reads CategId from
 * default SharedPreferences, passes it to GuideDao.searchByCategory and fills filteredComercios,
 * the list given to ClientListAdapter. Searches and onResume clear and refill that list in place
 * from comercios, then invalidateViews redraws the rows. A tap stores the entry's name and id for
 * the detail screen before navigating. Unlike the full listing, every tap navigates whatever the
 * entry's local value.
 */
package br.com.weldaren.novaolimpia.activities.ui.guia_comercial;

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

public class ListaClientesCategoriaGuiaComercialFragment extends Fragment {

    private ClientListAdapter adapter;
    View rootView;
    ListView listView;
    private GuideDao dataSource;
    /**
     * The category's full result, loaded once; every filter starts again from it.
     */
    private List<Banner> comercios;
    /**
     * Shown rows; click positions index into this list.
     */
    private List<Banner> filteredComercios = new ArrayList<>();
    private String categoryId;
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
        // onResume needs comercios and listView, which onCreateView sets.
        super.onResume();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {


        rootView = inflater.inflate(R.layout.lista_clientes_categoria_guia_comercial_fragment, container, false);
        setHasOptionsMenu(true);

        // The id must exist in this fragment's layout, or listView is null and the next calls
        // fail.
        listView = rootView.findViewById(R.id.listViewComercio);


        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getContext());
        // The editor is kept for the click handler, which commits it.
        prefsEditor = prefs.edit();
        categoryTitle = prefs.getString("CategTitulo", "unknown");
        String idCateg = prefs.getString("CategId", "unknown");
        // With no stored CategId this is "unknown", and the search runs with that text as the id.
        categoryId = idCateg;


        Log.d("pref", "CategTitulo: " + categoryTitle);
        Log.d("pref", "CategId: " + idCateg);


        dataSource = new GuideDao(getContext());
        // Loaded once per view creation, so a category picked later needs a new view to show.
        comercios = dataSource.searchByCategory(categoryId);


        // The first fill shows every entry of the category before any search.
        filteredComercios.addAll(comercios);

        adapter = new ClientListAdapter(getContext(), filteredComercios);

        listView.setAdapter(adapter);


        return rootView;

    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Here the superclass runs before inflating the search menu, so its items are added first.
        super.onCreateOptionsMenu(menu, inflater);

        inflater.inflate(R.menu.menu_search, menu);

        MenuItem item = menu.findItem(R.id.btnBusca);
        // The btnBusca item must declare an androidx SearchView action view, or this cast fails.
        SearchView searchView = (SearchView) item.getActionView();
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextChange(String s) {

                Log.d("busca", "onQueryTextChange: " + s);

                // Filtering runs on every keystroke against the full list, so deleting characters
                // widens the results.
                filterComercios(s);

                return false;
            }

            @Override
            public boolean onQueryTextSubmit(String s) {
                return false;
            }
        });


    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);


        ListaClientesCategoriaViewModel listaClientesCategoriaViewModel =
                ViewModelProviders.of(this).get(ListaClientesCategoriaViewModel.class);

        // ItemClickCallback is accepted here as a ListView item listener, so ListView calls only
        // onItemClick.
        listView.setOnItemClickListener(new RecyclerItemClickListener.ItemClickCallback() {

            @Override
            public void onClick(View view, int position) {

            }

            @Override
            public void onLongClick(View view, int position) {

            }

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // position is the row in the filtered list, so the stored entry is the one the
                // user saw.
                Banner comercio = filteredComercios.get(position);
                prefsEditor.putString("NomeComercio", comercio.getName());
                prefsEditor.putInt("idComercio", comercio.getId());
                // commit writes to disk synchronously, so the preferences are written before
                // navigation starts.
                prefsEditor.commit();


                Navigation.findNavController(getActivity(), R.id.nav_host_fragment)
                        .navigate(R.id.clienteVerDetalhesFragment);

            }
        });


    }

    /**
     * Keeps entries whose name contains the query in any letter case, for example query "loja"
     * keeps "LOJA AZUL". An empty query keeps all entries.
     */
    public void filterComercios(String charText) {
        filteredComercios.clear();
        for (Banner comercio : comercios) {


            //For ignore case
            if (comercio.getName().toLowerCase().contains(charText.toLowerCase())) {
                filteredComercios.add(comercio);
            }


        }
        // The ListView is redrawn only after the list has been fully refilled.
        listView.invalidateViews();


    }


}
