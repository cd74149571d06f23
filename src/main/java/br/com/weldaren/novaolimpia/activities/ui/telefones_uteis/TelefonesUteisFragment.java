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
import androidx.lifecycle.ViewModelProviders;

import androidx.fragment.app.Fragment;

import app.adapter.PhoneListAdapter;
import app.dao.GuideDao;
import app.model.Banner;
import br.com.weldaren.novaolimpia.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists phone entries from GuideDao and filters them by name as search text arrives.
 */
public class TelefonesUteisFragment extends Fragment {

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
    public void onResume() {
        // Every name contains the empty string, so this loop always brings back the full list.
        visiblePhones.clear();
        for (Banner phone : allPhones) {
            if (phone.getName().toLowerCase().contains("".toLowerCase())) {
                visiblePhones.add(phone);
            }
        }

        phoneListView.invalidateViews();
        super.onResume();
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        rootView =
                inflater.inflate(R.layout.telefones_uteis_fragment, container, false);
        phoneListView = rootView.findViewById(R.id.listViewComercioCompeto);
        TextView nomeDepartamento = rootView.findViewById(R.id.txtNomeDepartamento);

        setHasOptionsMenu(true);

        telefonesRepository = new GuideDao(getContext());
        allPhones = telefonesRepository.listTourism();
        // The first display is unfiltered. allPhones is never changed, so every filter starts from
        // the complete set.
        visiblePhones.addAll(allPhones);

        phonesAdapter = new PhoneListAdapter(getContext(), visiblePhones);
        phoneListView.setAdapter(phonesAdapter);

        return rootView;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.menu_search, menu);
        SearchView searchView = (SearchView) menu.findItem(R.id.btnBusca).getActionView();
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextChange(String s) {
                Log.d("busca", "onQueryTextChange: "+s);
                filterItems(s);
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
        TelefonesUteisViewModel viewModel = ViewModelProviders.of(this).get(TelefonesUteisViewModel.class);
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
