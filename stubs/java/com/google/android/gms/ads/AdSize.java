/*
 * Stand-in for the Google Mobile Ads SDK, which no registry here serves. No ad server is reached:
 * loads never complete, nothing is ever loaded and no listener is ever called.
 */
package com.google.android.gms.ads;

import android.content.Context;

public class AdSize {

    public static final AdSize BANNER = new AdSize(320, 50);

    private final int width;
    private final int height;

    public AdSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    /** An anchored adaptive banner: the given width in dp, the standard banner's height. */
    public static AdSize getCurrentOrientationBannerAdSizeWithWidth(Context context, int width) {
        // The SDK computes an adaptive height per device; here it is always 50.
        return new AdSize(width, BANNER.height);
    }
}
