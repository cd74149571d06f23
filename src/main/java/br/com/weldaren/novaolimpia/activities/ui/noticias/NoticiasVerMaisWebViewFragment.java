/*
 * Inflates the layout for the screen opened from the news menus' web view item and, once the
 * activity is created, obtains its view model. Nothing else is set up in code, so the layout alone
 * decides what the screen shows.
 */
package br.com.weldaren.novaolimpia.activities.ui.noticias;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.lifecycle.ViewModelProviders;

import br.com.weldaren.novaolimpia.R;

import androidx.fragment.app.Fragment;

public class NoticiasVerMaisWebViewFragment extends Fragment {

    private View rootView;

    @Override
    public View onCreateView(LayoutInflater inflater,
                  ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.noticias_ver_mais_web_view_fragment, container, false);
        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        NoticiasVerMaisWebViewViewModel mViewModel = ViewModelProviders.of(this).get(NoticiasVerMaisWebViewViewModel.class);
    }

}
