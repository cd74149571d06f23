/*
 * Shows the classifieds screen by inflating a static layout. onActivityCreated obtains a ViewModel
 * scoped to this fragment and reads nothing from it.
 */
package br.com.weldaren.novaolimpia.activities.ui.classificados;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.lifecycle.ViewModelProviders;

import br.com.weldaren.novaolimpia.R;

import androidx.fragment.app.Fragment;

public class ClassificadosFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {


        View root = inflater.inflate(R.layout.classificados_fragment, container, false);

        return root;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);


        // ViewModelProviders.of(this) scopes the instance to this fragment, so the same instance
        // is returned across configuration changes while the fragment lives.
        ClassificadosViewModel classificadosViewModel = ViewModelProviders.of(this).get(ClassificadosViewModel.class);


    }
}
