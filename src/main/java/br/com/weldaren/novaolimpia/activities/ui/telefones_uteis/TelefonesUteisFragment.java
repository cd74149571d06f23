package br.com.weldaren.novaolimpia.activities.ui.telefones_uteis;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.lifecycle.v;

import d.k.a.d_2;

import app.adapter.PhoneListAdapter;
import app.dao.GuideDao;
import app.main.core.common.model.Banner;
import br.com.weldaren.novaolimpia.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists phone entries from GuideDao and filters them by name as search text arrives.
 */
public class TelefonesUteisFragment extends d_2 {

    private PhoneListAdapter phonesAdapter ;
    private GuideDao telefonesRepository;
    private ListView phoneListView;
    /**
     * The adapter holds this very list, so filtering clears and refills it in place and then
     * invalidates the ListView. Replacing the list object would leave the adapter showing the old
     * one.
     */
    private List<Banner> visiblePhones = new ArrayList<>();
    private List<Banner> allPhones;
View rootView;

    @Override
    public void Z() {
        // Every name contains the empty string, so this loop always brings back the full list.
        visiblePhones.clear();
        for (Banner phone : allPhones) {
            if (phone.getName().toLowerCase().contains("".toLowerCase())) {
                visiblePhones.add(phone);
            }
        }

        phoneListView.invalidateViews();
        super.Z();
    }


    @Override
    public View a(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        rootView =
                inflater.inflate(R.layout.telefones_uteis_fragment, container, false);
        phoneListView = (ListView) rootView.findViewById(R.id.listViewComercioCompeto);
        TextView nomeDepartamento = rootView.findViewById(R.id.txtNomeDepartamento);

        f(true);

        telefonesRepository = new GuideDao(s());
        allPhones = telefonesRepository.getAll();
        // The first display is unfiltered. allPhones is never changed, so every filter starts from
        // the complete set.
        visiblePhones.addAll(allPhones);

        phonesAdapter = new PhoneListAdapter(s(), visiblePhones);
        phoneListView.setAdapter(phonesAdapter);

        return rootView;
    }

    @Override
    public void a(Menu menu, MenuInflater inflater) {
        super.a(menu, inflater);
        inflater.inflate(R.menu.menu_search, menu);
        SearchView searchView = (SearchView) menu.findItem(R.id.btnBusca).getActionView();
        searchView.setOnQueryTextListener(new SearchView.m() {
            @Override
            public boolean a(String s) {
                Log.d("busca", "onQueryTextChange: "+s);
                filterItems(s);
                return false;
            }

            @Override
            public boolean b(String s) {
                return false;
            }
        });
    }




    @Override
    public void b(Bundle savedInstanceState) {
        super.b(savedInstanceState);
        TelefonesUteisViewModel viewModel = v.b(this).a(TelefonesUteisViewModel.class);
    }



    /**
     * Case-insensitive substring match on each name. An empty filter shows everything. Every name
     * must be non-null.
     */
    public void filterItems(String filter) {
        visiblePhones.clear();
        for (Banner phone: this.allPhones) {
            if (phone.getName().toLowerCase().contains(filter.toLowerCase())) {
                visiblePhones.add(phone);
            }
        }

        phoneListView.invalidateViews();
    }

}
