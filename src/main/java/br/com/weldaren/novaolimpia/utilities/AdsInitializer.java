package br.com.weldaren.novaolimpia.utilities;

import android.app.Activity;

import com.google.android.gms.ads.MobileAds;

/**
 * Starts the ad SDK for the given screen.
 */
public class AdsInitializer {

    public static void initialize(Activity activity) {
        MobileAds.initialize(activity);
    }
}
