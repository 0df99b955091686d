/*
 * Stand-in for the Google Mobile Ads SDK, which no registry here serves. No ad server is reached:
 * loads never complete, nothing is ever loaded and no listener is ever called.
 */
package com.google.android.gms.ads;

import android.content.Context;

import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

public class MobileAds {

    /** Initialisation never completes, so the listener is not called. */
    public static void initialize(Context context, OnInitializationCompleteListener listener) {
    }
}
