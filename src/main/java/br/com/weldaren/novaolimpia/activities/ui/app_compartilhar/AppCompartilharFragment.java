/*
 * Shares an invitation to install the app. onCreateView inflates the layout into rootView.
 * onActivityCreated then attaches the tap listener and looks up the app's own PackageInfo. A tap
 * runs shareApp, which sends plain text ending in a Play Store link built from that package name.
 * The listener is attached before the lookup, and packageInfo stays null if the lookup throws.
 */
package br.com.weldaren.novaolimpia.activities.ui.app_compartilhar;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.lifecycle.ViewModelProviders;

import br.com.weldaren.novaolimpia.R;

import androidx.fragment.app.Fragment;

public class AppCompartilharFragment extends Fragment {


    public View rootView;
    /**
     * Set in onActivityCreated from the running app's own package; shareApp reads only its
     * packageName.
     */
    PackageInfo packageInfo = null;
    private ConstraintLayout shareLayout;

    /**
     * The store link is built from packageInfo, which is set only when the package lookup in
     * onActivityCreated succeeds.
     */
    private void shareApp() {
        Uri.parse("https://www.portal.example/img/share.jpg");


        Intent i = new Intent();
        // ACTION_SEND with a text extra is Android's standard share action; startActivity lets the
        // system resolve which app receives it.
        i.setAction(Intent.ACTION_SEND);

        // Message order: site link, greeting with the app_name string appended, download prompt,
        // then the Play Store details URL whose id parameter is this app's package name.
        i.putExtra(Intent.EXTRA_TEXT, "https://www.portal.example\n\n" +
                "Olá Gostaria de compartilhar esse aplicativo com você." + getString(R.string.app_name)
                + "\n\n" + "Você pode baixar na Play Store acessando link abaixo.\n\n"
                + "https://play.google.com/store/apps/details?id=" + packageInfo.packageName);

        // The text/plain type is what lets text-sharing apps match this intent.
        i.setType("text/plain");
        startActivity(i);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.app_compartilhar_fragment, container, false);

        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);


        AppCompartilharViewModel appCompartilharViewModel = ViewModelProviders.of(this).get(AppCompartilharViewModel.class);
        // rootView is assigned in onCreateView, which must have run before this lookup.
        shareLayout = rootView.findViewById(R.id.appCompartilhar);
        shareLayout.setOnClickListener(view -> shareApp());

        try {
            // Flags 0 requests only basic package data, which is enough for packageName.
            packageInfo = getActivity().getPackageManager().getPackageInfo(getActivity().getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

    }


}
