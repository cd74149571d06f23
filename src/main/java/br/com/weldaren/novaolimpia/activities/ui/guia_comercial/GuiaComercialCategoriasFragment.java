/*
 * Shows the business-guide categories in a three-column grid read from the local CategoryDao, and
 * opens the client list for a tapped category. onCreateView shows the progress bar and fills the
 * RecyclerView from the database in the same call, then hides the bar. After that it asks
 * SyncService to sync categories and guide entries, so the grid is built from what the database
 * held before those sync calls. A tap stores the category's title and id in default
 * SharedPreferences under CategTitulo and CategId, which the client-list screen reads, then
 * navigates. The options menu leads to the full listing.
 */
package br.com.weldaren.novaolimpia.activities.ui.guia_comercial;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ProgressBar;

import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.adapter.CategoryAdapter;
import app.api.SyncService;
import app.dao.CategoryDao;
import app.shared.guide.core.listener.RecyclerItemClickListener;
import app.model.Category;

import br.com.weldaren.novaolimpia.R;

import androidx.fragment.app.Fragment;
import androidx.navigation.Navigation;

import java.util.ArrayList;
import java.util.List;

public class GuiaComercialCategoriasFragment extends Fragment {


    private RecyclerView recyclerView;
    private CategoryAdapter categoriesAdapter;
    /**
     * Tap positions index into this list, so it must be the same list the adapter was built from.
     */
    private List<Category> categorias = new ArrayList<>();
    private ProgressBar progressBar;

    public GuiaComercialCategoriasFragment() {
        categorias = new ArrayList<>();
    }

    private void setupRecyclerView() {

        // Replaces the constructor's empty list; the adapter is created after this so that both
        // use the loaded list.
        categorias = new CategoryDao(getContext()).loadCategories();


        categoriesAdapter = new CategoryAdapter(categorias);

        // Three columns: with 7 categories the grid shows rows of 3, 3 and 1.
        recyclerView.setLayoutManager(new GridLayoutManager(getContext(), 3));
        // Tells RecyclerView that adapter content changes do not change its own size, so it can
        // skip relayout of the parent.
        recyclerView.setHasFixedSize(true);
        recyclerView.setAdapter(categoriesAdapter);

        // Loading above finishes inside this method, so the bar is hidden as soon as the adapter
        // is set.
        progressBar.setVisibility(View.GONE);


    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.guia_comercial_categorias_fragment, container, false);
        // Without this call, onCreateOptionsMenu is never called for this fragment.
        setHasOptionsMenu(true);

        progressBar = view.findViewById(R.id.myProgressBar);
        GridView gridView = view.findViewById(R.id.myGridView);

        recyclerView = view.findViewById(R.id.recyclerView);

        progressBar.setVisibility(View.VISIBLE);


        // The views above must be found first, because setupRecyclerView uses recyclerView and
        // progressBar.
        setupRecyclerView();


        refreshData();

        return view;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, final MenuInflater inflater) {
        inflater.inflate(R.menu.menu_lista_telefonica, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);


        GuiaComercialCategoriasViewModel guiaComercialCategoriasViewModel = ViewModelProviders.of(this).get(GuiaComercialCategoriasViewModel.class);

        // recyclerView is assigned in onCreateView, which must run before this.
        recyclerView.addOnItemTouchListener(new RecyclerItemClickListener(getContext(), recyclerView, new RecyclerItemClickListener.ItemClickCallback() {
            @Override
            public void onClick(View view, int position) {


                SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getContext());
                SharedPreferences.Editor editor = prefs.edit();
                // RecyclerItemClickListener reports the adapter position, which matches the index
                // in categorias.
                Category categoria = categorias.get(position);
                editor.putString("CategTitulo", categoria.getTitle());
                editor.putString("CategId", categoria.getId());
                // apply updates the in-memory preferences at once and writes them to disk later,
                // so the next screen's getString already sees both keys.
                editor.apply();

                Navigation.findNavController(getActivity(), R.id.nav_host_fragment)
                        .navigate(R.id.listaClientesCategoriaGuiaComercialFragment);

            }

            @Override
            public void onLongClick(View view, int position) {

            }

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

            }
        }));

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.btnListaTelefonicaCompleta:
                Navigation.findNavController(getActivity(), R.id.nav_host_fragment)
                        .navigate(R.id.guiaComercialListaCompletaFragment);
                break;
        }
        // The superclass result is returned even after navigating, so the item is not marked as
        // consumed here.
        return super.onOptionsItemSelected(item);
    }



    /**
     * Starts the category sync first, then the guide sync, on a new SyncService for the current
     * context.
     */
    public void refreshData() {

        SyncService syncService = new SyncService(getContext());

        syncService.runCategorySync();
        syncService.runGuideSync();

    }
}
