/*
 * Shows banners from BannerManager in a vertical RecyclerView and, on a tap, saves the tapped
 * banner's id and name to default shared preferences before navigating to the client details
 * screen. onCreateView creates the preferences editor and attaches the touch listener first, then
 * loadBanners fills the banners field and builds the adapter from that same list. The click
 * handler reads positions from the banners field, so it stays correct only while that field is the
 * list the adapter displays.
 */
package br.com.weldaren.novaolimpia.activities.ui.home;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import br.com.weldaren.novaolimpia.R;

import androidx.fragment.app.Fragment;
import androidx.navigation.Navigation;

import app.shared.guide.core.listener.RecyclerItemClickListener;

import app.model.Banner;

import app.adapter.BannerAdapter;
import app.dao.BannerManager;

import java.util.ArrayList;
import java.util.List;

public class SlideBannerFragment extends Fragment {

    private View rootView;
    private RecyclerView recyclerView;
    private BannerAdapter adapter;
    /**
     * Replaced by loadBanners, and the adapter receives the same object, so tap positions line up
     * with the rows shown.
     */
    private List<Banner> banners = new ArrayList<>();
    private Banner selectedBanner;
    private SharedPreferences.Editor editor;
    /**
     * Assigned only inside the click handler, so the log in onCreateView shows 0 on a new fragment
     * instance.
     */
    private int selectedId;

    @Override
    public View onCreateView(LayoutInflater inflater,
                  ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.slide_banner_fragment, container, false);

        editor = PreferenceManager.getDefaultSharedPreferences(getContext()).edit();

        recyclerView = rootView.findViewById(R.id.recyclerview);

        // Only onClick acts on a tap, while onItemClick and onLongClick are left empty.
        recyclerView.addOnItemTouchListener(new RecyclerItemClickListener(getContext(), recyclerView, new RecyclerItemClickListener.ItemClickCallback() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {

            }

            @Override
            public void onClick(View view, int position) {
                selectedBanner = banners.get(position);

                // apply() puts both values into the in-memory preferences at once and writes them
                // to disk in the background, so the next screen can already read them.
                editor.putInt("idComercio", selectedBanner.getId());
                editor.putString("NomeComercio", selectedBanner.getName());
                editor.apply();

                selectedId = selectedBanner.getId();

                Navigation.findNavController(getActivity(), R.id.nav_host_fragment)
                        .navigate(R.id.clienteVerDetalhesFragment);
            }

            @Override
            public void onLongClick(View view, int position) {

            }
        }));

        Log.d("TrocaBanner" , "idUpdate: " + selectedId);

        loadBanners();

        return rootView;
    }

    private void loadBanners() {
        BannerManager bannerManager = new BannerManager(getContext());
        // The returned list replaces the field, keeping the click handler and the adapter on the
        // same data.
        banners = bannerManager.loadRandomBanner();
        adapter = new BannerAdapter(banners);
        LinearLayoutManager layoutManager
                = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(layoutManager);
        // This tells RecyclerView that adapter changes will not change the RecyclerView's own
        // size, so it can skip a full layout pass.
        recyclerView.setHasFixedSize(true);
        recyclerView.setAdapter(adapter);
        Log.d("TrocaBanner" , "Chamou adapter");
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        SlideBannerViewModel mViewModel = ViewModelProviders.of(this).get(SlideBannerViewModel.class);
    }

}
