/*
 * Starts a native ad request with the app's native unit id and passes the loaded ad to the given
 * template view through a method reference; only the success callback is wired.
 */
package com.lorlerel.highlowscanner.AdsService;

import android.content.Context;

import com.google.android.ads.nativetemplates.TemplateView;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.lorlerel.highlowscanner.R;

/**
 * Fills a native ad template once a native ad has loaded.
 */
public class TemplateAd {

    public void LoadTemplateAd(Context context, TemplateView templateView) {
        AdLoader adLoader = new AdLoader.Builder(context, context.getString(R.string.Add_native))
                .forNativeAd(templateView::setNativeAd)
                .build();
        adLoader.loadAd(new AdRequest.Builder().build());
    }
}
