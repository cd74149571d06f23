// Stand-in for Google Mobile Ads' MobileAds (the ad service can't be had here): initialize only
// records which context started the ad SDK; no ad is ever requested.
package com.google.android.gms.ads;

import android.content.Context;

public class MobileAds {

    private static Context initializedWith;

    public static void initialize(Context context) {
        initializedWith = context;
    }

    /** Stand-in only: the context last given to initialize, or null. */
    public static Context getInitializedContext() {
        return initializedWith;
    }
}
