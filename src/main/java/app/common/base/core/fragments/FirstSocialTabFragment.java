/*
 * Inflates fragment_first_social_tab and returns it unattached (false), because the fragment
 * manager puts the returned view into the container itself.
 */
package app.common.base.core.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import br.com.weldaren.novaolimpia.R;

/**
 * The first tab of ActivitySocial.
 */
public class FirstSocialTabFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_first_social_tab, container, false);
    }
}
