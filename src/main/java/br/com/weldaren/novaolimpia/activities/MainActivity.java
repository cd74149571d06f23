/*
 * Hosts the navigation drawer and the main content. On first creation it adds
 * CollapsingToolbarFragment to fragment_container and hides the social item; on recreation it only
 * re-checks the saved menu item, since the fragment manager restores the fragment. Drawer
 * selections either close the drawer or start other activities and external views. The back key
 * first closes an open drawer, then asks an optional BackPressHandler, and only then falls back to
 * the default behavior. The banner ad view is hidden before AdsInitializer runs.
 */
package br.com.weldaren.novaolimpia.activities;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.drawerlayout.widget.DrawerLayout;

import br.com.weldaren.novaolimpia.R;

import com.google.android.gms.ads.AdView;
import com.google.android.material.navigation.NavigationView;

import androidx.fragment.app.FragmentTransaction;

import app.common.base.core.fragments.CollapsingToolbarFragment;

public class MainActivity extends AppCompatActivity
        implements NavigationView.OnNavigationItemSelectedListener {

    // Views
    private NavigationView navigationView;
    private DrawerLayout drawerLayout;

    // Selected navigation item index
    private static int selectedIndex;

    /**
     * Lets a component consume the back key: returning true stops the activity's default back
     * handling, and false lets it proceed.
     */
    public interface BackPressHandler{

        boolean handleBackPress();
    }
    /**
     * While this is null, a back press that finds the drawer closed goes straight to the default
     * handling.
     */
    private BackPressHandler backPressHandler;

    private AdView adView;

    @Override
    public void onBackPressed(){

        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        // The order matters: an open drawer absorbs the back press, so neither the handler nor the
        // default behavior runs.
        if (drawer.isDrawerOpen(Gravity.START)){

            drawer.closeDrawer(Gravity.START);
        } else if (backPressHandler == null || !backPressHandler.handleBackPress()){

            super.onBackPressed();
        }
    }
    private void hideBannerAd(){
        // Hide Google Ad Banner

        adView =  findViewById(R.id.adView);
        // The final state is GONE, so the banner takes no layout space.
        adView.setVisibility(View.INVISIBLE);
        adView.setVisibility(View.GONE);

        Log.d("Log", "Admob Banner is Disabled");
    }
    private void logInterstitialDisabled(){
        Log.d("INFO", "AdMob Interstitial is Disabled");
    }

    private void logInterstitialDisabledOnNav(){
        Log.d("INFO", "AdMob Interstitial is Disabled");
    }
    @Override
    protected void onCreate(Bundle savedInstanceState){

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        logInterstitialDisabled();

        navigationView = findViewById(R.id.navigation_view);

        // Set navigation view navigation item selected listener
        navigationView.setNavigationItemSelectedListener(this);

        // Get the drawer layout
        drawerLayout = findViewById(R.id.drawer_layout);

        // On recreation, the saved item is re-checked and the default
        // fragment is therefore not added again.
        if (savedInstanceState != null){

            // Get restored selected item
            MenuItem selectedItem = navigationView.getMenu().getItem(savedInstanceState.getInt("selected_index"));

            // Set as checked
            selectedItem.setChecked(true);

        } else{

            // Hide the social item by default
            navigationView.getMenu().findItem(R.id.drawer_social).setVisible(false);

            // Index 0 is the first menu item, and nothing in this class changes it afterwards, so
            // this is the value onSaveInstanceState stores.
            selectedIndex = 0;

            // Set default fragment
            // Create a new Fragment to be placed in the activity layout
            FragmentTransaction trans =
                    getSupportFragmentManager().beginTransaction();

            // Add a fragment to 'fragment_container'
            trans.add(R.id.fragment_container, new CollapsingToolbarFragment()
                    , "collapsing_toolbar");

            // Commit the transaction
            trans.commit();
        }

        hideBannerAd();


        // This is called after the banner is hidden; what it sets up is defined in AdsInitializer.
        br.com.weldaren.novaolimpia.utilities.AdsInitializer.initialize(this);
    }

    // NavigationView item selection listener
    @Override
    public boolean onNavigationItemSelected(MenuItem menuItem) {

        // Returning true marks the item as handled, so the drawer shows it as selected; unknown
        // ids return false and leave the selection unchanged.
        switch (menuItem.getItemId()) {

            // Home only closes the drawer, because the home content is the fragment already in
            // place.
            case R.id.drawer_home: {

                // Selected home
                drawerLayout.closeDrawer(Gravity.START);
                break;
            }
            // The other destinations leave the drawer as it is and start a separate activity on
            // top of this one.
            case R.id.drawer_social: {

                // Starta activity social
                Intent intent = new Intent(getApplicationContext(), ActivitySocial.class);
                startActivity(intent);
                logInterstitialDisabledOnNav();
                break;
            }
            case R.id.drawer_about: {

                // Starta about activity
                Intent intent = new Intent(getApplicationContext(), ActivityAbout.class);
                startActivity(intent);
                logInterstitialDisabledOnNav();
                break;
            }

            case R.id.drawer_privacy: {
                // Open privacy policy URL
                Intent viewIntent =
                        new Intent("android.intent.action.VIEW", Uri.parse(getString(R.string.privacy_policy_url)));
                startActivity(viewIntent);
                logInterstitialDisabledOnNav();
                break;
            }
            case R.id.drawer_more: {
                // Start more apps
                Intent viewIntent = new Intent(
                        "android.intent.action.VIEW", Uri.parse(getString(R.string.play_more_apps)));
                startActivity(viewIntent);
                logInterstitialDisabledOnNav();
                break;
            }
            case R.id.drawer_rate: {
                //Start rate app
                String appPackageName = getPackageName();
                // market links need an app store to handle them; when none can, startActivity
                // throws ActivityNotFoundException, and the same package id is opened as a web
                // page instead.
                try {
                    Intent viewIntent = new Intent(
                            "android.intent.action.VIEW", Uri.parse("market://details?id=" + appPackageName));
                    startActivity(viewIntent);
                } catch (ActivityNotFoundException anfe) {
                    Intent viewIntent = new Intent("android.intent.action.VIEW",
                            Uri.parse("http://play.google.com/store/apps/details?id=" + appPackageName));
                    startActivity(viewIntent);
                }
                logInterstitialDisabledOnNav();
                break;
            }
            default:
                return false;
        }
        return true;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.main, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // No item is handled here; every option goes to the default handling.
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {

        // Save the currently selected item
        super.onSaveInstanceState(outState);
        // onCreate reads this value back from the restored bundle to check the same menu item
        // after recreation.
        outState.putInt("selected_index", selectedIndex);
    }
}
