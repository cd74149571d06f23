package br.com.weldaren.novaolimpia.activities.ui.noticias;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.lifecycle.v;

import br.com.weldaren.novaolimpia.R;

import d.k.a.d_2;

/**
 * Inflates its layout and adds no behaviour of its own. The menus in the news list and the news
 * detail screen both navigate here.
 */
public class NoticiasVerMaisWebViewFragment extends d_2 {

    private View rootView;

    @Override
    public View a(LayoutInflater inflater,
                  ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.noticias_ver_mais_web_view_fragment, container, false);
        return rootView;
    }

    @Override
    public void b(Bundle savedInstanceState) {
        super.b(savedInstanceState);
        NoticiasVerMaisWebViewViewModel mViewModel = v.b(this).a(NoticiasVerMaisWebViewViewModel.class);
    }

}
