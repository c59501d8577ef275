package com.google.android.gms.ads;

import android.content.Context;

/** Stand-in for the ads SDK (ads are not rebuilt): initializing does nothing. */
public class MobileAds {
    public static void initialize(Context context, String applicationCode) {
    }
}
