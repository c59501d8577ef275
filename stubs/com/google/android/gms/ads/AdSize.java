package com.google.android.gms.ads;

/** Stand-in for an ad size (ads are not rebuilt). */
public class AdSize {
    public static final AdSize MEDIUM_RECTANGLE = new AdSize();
}
