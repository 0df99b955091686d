/*
 * Stand-in for the Google Mobile Ads SDK, which no registry here serves. No ad server is reached:
 * loads never complete, nothing is ever loaded and no listener is ever called.
 */
package com.google.android.gms.ads;

import android.content.Context;

import com.google.android.gms.ads.nativead.NativeAd;

public class AdLoader {

    private final NativeAd.OnNativeAdLoadedListener listener;

    private AdLoader(NativeAd.OnNativeAdLoadedListener listener) {
        this.listener = listener;
    }

    /** No ad server is reached, so no native ad is ever handed to the listener. */
    public void loadAd(AdRequest adRequest) {
    }

    public static class Builder {

        private NativeAd.OnNativeAdLoadedListener listener;

        /**
         * Context and ad unit ID are ignored here; the SDK's builder uses them.
         */
        public Builder(Context context, String adUnitId) {
        }

        public Builder forNativeAd(NativeAd.OnNativeAdLoadedListener listener) {
            this.listener = listener;
            return this;
        }

        public AdLoader build() {
            return new AdLoader(listener);
        }
    }
}
