package br.com.weldaren.novaolimpia.activities.ui.classificados;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.lifecycle.ViewModelProviders;

import br.com.weldaren.novaolimpia.R;

import d.k.a.d_2;

/**
 * Inflates its layout and fetches a ViewModel that it never uses.
 */
public class ClassificadosFragment extends d_2 {

    @Override
    public View a(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {


        View root = inflater.inflate(R.layout.classificados_fragment, container, false);

        return root;
    }

    @Override
    public void b(Bundle savedInstanceState) {
        super.b(savedInstanceState);


        // The result is unused; the call still creates or reuses a ViewModel scoped to this
        // fragment.
        ClassificadosViewModel classificadosViewModel = ViewModelProviders.of(this).get(ClassificadosViewModel.class);


    }
}
